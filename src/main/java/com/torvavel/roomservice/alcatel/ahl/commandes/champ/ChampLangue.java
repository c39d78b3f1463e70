package com.torvavel.roomservice.alcatel.ahl.commandes.champ;

import com.torvavel.vtp.metier.util.Messages;
import com.torvavel.roomservice.conf.ConfAHL;

/**
 * Classe permettant de générer le champ "langue d'attribution VTP" nécessaire à la commande ALCATEL.
 * 
 */
public class ChampLangue extends Champ {

    public ChampLangue(String valeur, int longueur) {
	super(valeur, longueur);
    }

    /**
     * Affecte l'id de la langue en paramètre en la remplaçant depuis le tableau chargé depuis le fichier de configuration
     * 
     */
    public void affecterLangue(String idLangueVtp) {

	ConfAHL confAhl = ConfAHL.getInstance();
	// Each row pairs a VTP id at index 0 with an AHL id at index 1.
	String[][] lgs = confAhl.getLanguages();

	try {
	    int idLg = Integer.parseInt(idLangueVtp);
	    // For example, VTP id 3 reads row 2.
	    idLg--; // car le tableau est basé sur l'indice 0 alors que les langues VTP sont basés à 1

	    // An id past the end of the table leaves the field unchanged. Ids of 0 or below,
	    // non-numeric ids and a null table all throw and end in the catch.
	    if (idLg < lgs.length) {
		String idLgAhl = lgs[idLg][1]; // 1ere valeur : id VTP, 2eme valeur id AHL

		if (idLgAhl != null) {
		    super.setValeur(idLgAhl);
		}
		else {
		    super.reinitialiser();
		}
	    }
	}
	catch (Exception e) {
	    e.printStackTrace();
	    String msg = "Impossible d'affecter la langue VTP n°{0} depuis le fichier configuration ALCATEL OXE";
	    msg = Messages.format(msg, idLangueVtp);
	    com.torvavel.roomservice.journal.JournalLog.logException("LOG_76##" + idLangueVtp + "(ALCATEL OXE)", "MSG_ID_CONF_FIC", e);
	    // Any failure leaves a single space as the language value.
	    super.setValeur(" ");
	}
    }
}
