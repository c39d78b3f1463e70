package com.torvavel.roomservice.alcatel.ohl.Raised;

import com.torvavel.roomservice.alcatel.ohl.commandes.Commande;
import com.torvavel.roomservice.alcatel.ohl.commandes.impl.CheckIn;
import com.torvavel.roomservice.alcatel.ohl.commandes.impl.GuestTelephoneAccount;
import com.torvavel.roomservice.alcatel.ohl.commandes.impl.Project;
import com.torvavel.roomservice.alcatel.ohl.commandes.impl.SMDR;
import com.torvavel.roomservice.alcatel.ohl.commandes.impl.When;
import com.torvavel.roomservice.alcatel.ohl.commandes.impl.against;
import com.torvavel.roomservice.alcatel.ohl.commandes.impl.controlled;
import com.torvavel.roomservice.alcatel.ohl.commandes.impl.experiments;
import com.torvavel.roomservice.alcatel.ohl.commandes.impl.is;
import com.torvavel.roomservice.alcatel.ohl.commandes.impl.of;
import com.torvavel.roomservice.alcatel.ohl.commandes.impl.scale;
import com.torvavel.roomservice.alcatel.ohl.commandes.impl.state;
import com.torvavel.roomservice.alcatel.ohl.commandes.impl.the;
import com.torvavel.roomservice.alcatel.ohl.commandes.impl.two;
import com.torvavel.roomservice.alcatel.ohl.commandes.impl.was;

public class CommandeFactory {
	
	/**
	 * Crée une instance d'une commande implémentant l'interface Commande
	 * 
	 * @param trame
	 *            La trame à traiter.
	 * 
	 * @param roomExtensionLongueur
	 *            Le nombre de caractères dédiés à l'extension.
	 * 
	 * @return une instance de commande
	 */
	public static Commande createCommande(String trame, int roomExtensionLongueur) {

		// Returned as null for a null frame, one of length 0 or 2, or an unknown type code.
		Commande cde = null;

		// les commandes valides contiennent au moins 3 caractères
		if ((trame != null) && (trame.length() > 2)) {
			// A partir du 2eme caractère, on détermine le type de commande
			char action = trame.charAt(1);
			// The type code is the second character; B, N, S and V use the same classes as A, M, R
			// and U, with 6 as the second argument.
			switch (action) {
			
			case '$':
				cde = new the();
				break;

			case 'A':
				cde = new CheckIn(roomExtensionLongueur);
				break;

			case 'B':
				cde = new CheckIn(roomExtensionLongueur, 6);
				break;

			case 'C':
				cde = new scale(roomExtensionLongueur);
				break;

			case 'D':
				cde = new against(roomExtensionLongueur);
				break;

			case 'H':
				cde = new was(roomExtensionLongueur);
				break;

			case 'I':
				cde = new Project(roomExtensionLongueur);
				break;
				
			case 'J':
				cde = new SMDR(roomExtensionLongueur);
				break;

			case 'M':
				cde = new experiments(roomExtensionLongueur);
				break;

			case 'N':
				cde = new experiments(roomExtensionLongueur, 6);
				break;
				
			case 'P':
				cde = new two(roomExtensionLongueur);
				break;

			case 'R':
				cde = new controlled(roomExtensionLongueur);
				break;

			case 'S':
				cde = new controlled(roomExtensionLongueur, 6);
				break;

			case 'T':
				cde = new GuestTelephoneAccount(roomExtensionLongueur);
				break;

			case 'U':
				// For U the frame length picks the class: 27 characters or more gives When,
				// otherwise of.
				if (trame.length() > 26) {
					cde = new When(roomExtensionLongueur);

				} else {
					cde = new of(roomExtensionLongueur);
				}
				break;

			case 'V':
				// V uses a threshold two characters higher than U: 29 characters or more gives
				// When.
				if (trame.length() > 28) {
					cde = new When(roomExtensionLongueur, 6);

				} else {
					cde = new of(roomExtensionLongueur, 6);
				}
				break;

			case 'Z':
				cde = new is(roomExtensionLongueur);
				break;

			default:
				break;
			}

			// Only frames of three or more characters are passed to traiter.
			if (cde != null) {
				cde.traiter(trame);
			}

			// traitement des commandes demandant une émission sans autre trame
			// dérivée :
		} else if ((trame != null) && (trame.length() == 1)) {
			char action = trame.charAt(0);

			// A one-character frame is matched on its character code, 6 or 21; any other gives
			// null, and traiter is not called.
			if (action == (char) 6) {
				cde = new com.torvavel.roomservice.alcatel.ohl.commandes.impl.Raised();

			} else if (action == (char) 21) {
				cde = new state();
			}

		}
		return cde;
	}
}
