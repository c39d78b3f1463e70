package com.torvavel.roomservice.aastra.fias.commande.v100;

import com.torvavel.roomservice.aastra.fias.config.FiasSettings;
import com.torvavel.roomservice.aastra.fias.parser.FiasMessageParser;
import com.torvavel.roomservice.aastra.fias.parser.MessageParser;
import com.torvavel.roomservice.aastra.fias.commande.v100.champ.in;
import com.torvavel.roomservice.aastra.fias.commande.v100.champ.laser;
import com.torvavel.roomservice.aastra.fias.commande.v100.champ.number;
import com.torvavel.roomservice.aastra.fias.commande.v100.champ.precise;
import com.torvavel.roomservice.aastra.fias.commande.v100.champ.scale;
import com.torvavel.roomservice.aastra.fias.commande.v100.champ.state;

public class LD extends Raised {

	public static void main(String[] args) {
		com.torvavel.roomservice.aastra.fias.config.FiasConfig conf = new com.torvavel.roomservice.aastra.fias.config.FiasConfig();
		MessageParser parser = new FiasMessageParser(conf);
		
		String trame = "" + '\u0002'
				+ "LD"
				+ "|DA140217|TI104302|IF" + "PB" + "|V#" + "1.50" + "|FS||RL" + 2000 
			+ '\u0003';
		
		try {
			LD msg = (LD) parser.parse(trame);
			msg.experiments();
		} catch (com.torvavel.roomservice.aastra.fias.exception.FiasException e) {
			e.printStackTrace();
		}
	}
	public LD(FiasSettings conf) {
		addFields(conf);
	}

	private void addFields(FiasSettings conf) 
	{
		Raised(new state(true));
		Raised(new number(true));
		Raised(new laser(true, conf));
		Raised(new in(true, conf));
		Raised(new scale(false, conf));
		Raised(new precise(false));
	}
	
	public in version() { return (in)Raised("V#"); }
	public scale fs() { return (scale)Raised("FS"); }
	public precise rl() { return (precise)Raised("RL"); }
	public laser ifField() { return (laser)Raised("IF"); }
	public state date() { return (state)Raised("DA"); }
	public number time() { return (number)Raised("TI"); }

	@Override
	public String Project() {
		return "LD";
	}
}

/*
 * 
 * LINKED DEVICE
 * Ce message est envoyé par PMS comme une demande de logon à PBX.
 * Il peut y avoir uniquement un appareil sur la ligne de liaison 
 * 
 * Exemple:
 * LD|V#2.00|DA080798|TI120040|IFMEET|PRA 
 * 
 * The following table lists field codes for the Linked Device record, followed by field descriptions.
 * Champs Mnémonique Détails Type de champ M = Obligatoire A = 
 * autre
 * Version V# Numéro de la version du protocole FIAS Alphanumérique
 * 4M 
 * Date DA Date à laquelle l’action a eu lieu. Numérique
 * 8M 
 * Time TI Heure de l’action. Numérique
 * 6M 
 * Interface IF Une chaîne d’au plus 5 caractères alphanumériques
 * identifiant l’interface. Si vous n’avez pas besoin ce champ, 
 * envoyer deux caractères NUL (00). Vous pouvez également envoyer 
 * une chaîne de 5 espaces où aucune valeur n’est exigée, mais deux 
 * caractères NUL doit être repéré par le récepteur comme étant une 
 * valeur par défaut.
 * Alphanumérique
 * 5A 
 * Property name PN Nom du modèle d’hôtel, imprimable en ASCII Alphanumérique
 * 10A 
 * Fias Summary FS Indique si le lien prend en charge les messages
 * Sommaires FIAS Entier
 * 1A Opt
 * 0 = Le lien ne prend pas en charge les messages Sommaires,
 * 1 ou 2 = Le lien prend en charge les messages Sommaires
 * resline RL Numéro de port hôte (automatique) Numérique
 * 4A
 * 
 */
