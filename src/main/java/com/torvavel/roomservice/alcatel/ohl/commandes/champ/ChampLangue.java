package com.torvavel.roomservice.alcatel.ohl.commandes.champ;

import com.torvavel.roomservice.conf.ConfOHL;
import com.torvavel.vtp.metier.util.Messages;

/**
 * Représente un champ LANGUE de la trame OHL
 * 
 */
public class ChampLangue extends ChampBase {

	/**
	 * Constructeur
	 * 
	 * @param valeur
	 *            La valeur du champ
	 * 
	 * @param longueur
	 *            La longueur du champ
	 */
	public ChampLangue(String valeur, int longueur) {
		super(valeur, longueur);
	}

	/**
	 * Affecte la langue de la trame OHL depuis l'id langue VTP contenu dans la
	 * configuration du pilote.
	 * 
	 * @param idLangueVtp
	 *            L'identifiant VTP de la langue de présentation du LOG.
	 */
	public void affecterLangue(String idLangueVtp) {
		ConfOHL conf = ConfOHL.getInstance();
		String lgs[][] = conf.getLanguages();

		// on vérifie si on peut correctement convertir l'id langue VTP en int
		// pour vérifier sa validité
		try {
			int idLg = Integer.parseInt(idLangueVtp);
			// The id is one-based: "2" reads row 1, column 1 of the table.
			idLg--;

			// An id beyond the table leaves the value unchanged; 0 or below throws and reaches the
			// catch.
			if (idLg < lgs.length) {
				String idLgStr = lgs[idLg][1];

				if (idLgStr != null) {
					super.setValeur(idLgStr);
				} else {
					// si elle n'a pas été configurée, on utilise la langue par défaut.
					super.restaurer();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			String msg = "Impossible d'affecter la langue VTP n°{0} depuis le fichier configuration ALCATEL OXO";
			msg = Messages.format(msg, idLangueVtp);
			com.torvavel.roomservice.journal.JournalLog.logException("LOG_76##" + idLangueVtp + "(ALCATEL OXO)", "MSG_ID_CONF_FIC", e);
			// On any failure, including a non-numeric id, the field is set to a space.
			super.setValeur(" ");
		}
	}
}
