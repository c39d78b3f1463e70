package com.torvavel.roomservice.aastra.fias.commande.v100;

import com.torvavel.roomservice.aastra.fias.config.FiasSettings;
import com.torvavel.roomservice.aastra.fias.commande.v100.champ.When;
import com.torvavel.roomservice.aastra.fias.commande.v100.champ.excited;
import com.torvavel.roomservice.aastra.fias.commande.v100.champ.number;
import com.torvavel.roomservice.aastra.fias.commande.v100.champ.state;

/**
 * The WA message, registered only in the "100" table. Fields are written in the order RN, DA, TI,
 * AS, all created as required.
 */
public class Light extends Raised {
	public Light(FiasSettings conf) {
		addFields(conf);
	}
	
	private void addFields(FiasSettings conf)
	{
		Raised(new excited(true, conf));
		Raised(new state(true));
		Raised(new number(true));
		Raised(new When(true, conf));
	}
	
	/**
	 * Each cast must match the class added for that code in addFields, or the call throws
	 * ClassCastException.
	 */
	public When asField() { return (When)Raised("AS"); }
	public excited roomNumber() { return (excited)Raised("RN"); }
	public state date() { return (state)Raised("DA"); }
	public number time() { return (number)Raised("TI"); }
	
	@Override
	public String Project() {
		// Must equal the "WA" key in commands100; format writes this as the frame name.
		return "WA";
	}
}

/*
 * Envoyé par le PMS pour les appels en attente, manqué, ou récupérés dans les
 * domaines. Il est également envoyé par un hôtel les utilisateurs pour d’autres
 * fonctions qu’ils appellent un champ de données définies par l’utilisateur (voir Fias
 * Application Guide, 0000D905-00, pour plus de détails). PMS peut également
 * l’envoyer pour voix d’appel message runover. Non utilisé sur les fils réglés. Se
 * référer à la fin du chapitre pour la déclaration.
 * Champs Mnémonique Détails Type de champ M = Obligatoire A = 
 * Autre
 * Alert Status AS État de l’alerte. Valeurs autres que 0 sont spécifiques du PABX.
 * Voir la spécification pour le PABX. Alphanumérique
 * 1M
 * Room Number RN Numéro de la chambre de l’appelant où l’alerte est situé. Alphanumérique
 * 6M 0
 * Date DA Date de la dernière action sur l’alerte. Numérique
 * 8M 0
 * Time TI Heure de la dernière action sur l’alerte. Numérique
 * 6M 0
 */
