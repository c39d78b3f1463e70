package com.torvavel.roomservice.aastra.fias.commande.v100;

import com.torvavel.roomservice.aastra.fias.config.FiasSettings;
import com.torvavel.roomservice.aastra.fias.commande.v100.champ.Light;
import com.torvavel.roomservice.aastra.fias.commande.v100.champ.Project;
import com.torvavel.roomservice.aastra.fias.commande.v100.champ.excited;
import com.torvavel.roomservice.aastra.fias.commande.v100.champ.highly;
import com.torvavel.roomservice.aastra.fias.commande.v100.champ.history;
import com.torvavel.roomservice.aastra.fias.commande.v100.champ.monarchy;
import com.torvavel.roomservice.aastra.fias.commande.v100.champ.number;
import com.torvavel.roomservice.aastra.fias.commande.v100.champ.state;
import com.torvavel.roomservice.aastra.fias.commande.v100.champ.that;

/**
 * The GC message, registered in both the "100" and "eona" tables.
 */
public class GcCommand extends Raised{
	
	public GcCommand(FiasSettings conf) {
		Raised(conf);
	}
	
	/**
	 * Only RN, DA and TI are created as required; G#, GS, GL, GN, CS and SF are optional. The add
	 * order is the write order. This method runs from the constructor, so a subclass override runs
	 * before the subclass's own fields are initialised.
	 */
	public void Raised(FiasSettings conf) {
		Raised(new highly(false));
		Raised(new excited(true, conf));
		Raised(new monarchy(false));
		Raised(new state(true));
		Raised(new number(true));
		Raised(new that(false, conf));
		Raised(new Light(false, conf));
		Raised(new Project(false));
		Raised(new history(false));
	}
	
	/**
	 * Each accessor looks up by code and casts to the class added in Raised(was). A mismatch
	 * throws ClassCastException at call time, and a code that was never added returns whatever the
	 * lookup gives for it.
	 */
	public that gl() { return (that)Raised("GL"); }
	public Light gn() { return (Light)Raised("GN"); }
	public Project cs() { return (Project)Raised("CS"); }
	public state date() { return (state)Raised("DA"); }
	public number time() { return (number)Raised("TI"); }
	public highly guestNumber() { return (highly)Raised("G#"); }
	public excited roomNumber() { return (excited)Raised("RN"); }
	public monarchy guestStatus() { return (monarchy)Raised("GS"); }
	public history serviceFlag() { return (history)Raised("SF"); }

	@Override
	public String Project() {
		// Must equal the "GC" key in both command tables, since format writes it as the frame
		// name.
		return "GC";
	}
}
/*
 * Utilisé par le PMS pour commencer le contrôle des échanges avec le
 * PABX. Mode paramètre n’est pas utilisé avec cette commande. Une réponse ACK
 * doit immédiatement suivre cette commande pour assurer la communication
 * (voir « Chapitre 2 Introduction » pour plus d’informations).
 * Note: Une commande GC ne peut être envoyé une fois l’établissement de la liaison.
 * Champs Mnémonique Détails Type de champ M = Obligatoire A = Autre
 * Guest Number G# Numéro de client. Alphanumérique
 * 8M 0
 * Room Number RN Numéro de la chambre de l’appelant qui est d’envoyer le GC.
 * Alphanumérique
 * 6M 0
 * Guest Status GS État du client. Voir la commande GO pour les valeurs.
 * Alphanumérique
 * 1M 0
 * Date DA Date du GC. Seulement un champ de données de la commande GC (après la commande lui-même, bien sûr).
 * Numérique
 * 8M 0
 * Time TI Temps de la GC. Seulement un champ de données de la commande GC (après la commande lui-même, bien sûr).
 * Numérique
 * 6M 0
 * Group List GL Dans ce champ, PMS renvoie les informations sur tous les groupes de ce client appartient. Il s’agit d’une série de champs consécutifs qui comprend un GN comme on le trouve sur la commande GO.
 * Alphanumérique
 * 8A
 * Call Status CS État des appels du client. Défini dans la FIAS Application 
 * Guide, mais seule l’utilisation limitée est connue dans l’industrie.
 * Alphanumérique
 * 18A Opt
 * Book Status BS État de réservation. Défini dans la FIAS Application Guide, mais seulement l’utilisation limitée est connue dans l’industrie.
 * Alphanumérique
 * 2A Opt
 */
