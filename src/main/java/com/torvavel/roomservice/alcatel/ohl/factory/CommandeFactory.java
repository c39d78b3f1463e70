/*
 * Builds a Commande from a received frame. For frames of three or more characters, the second
 * character selects the implementation, each built with the room extension length, and traiter is
 * then called so the returned command has already parsed the frame. A one-character frame holding
 * control value 6 or 21 yields a command that gets no traiter call. Any other input yields null,
 * so callers must test the result.
 */
package com.torvavel.roomservice.alcatel.ohl.factory;

import com.torvavel.roomservice.alcatel.ohl.commandes.Commande;
import com.torvavel.roomservice.alcatel.ohl.commandes.impl.CheckIn;
import com.torvavel.roomservice.alcatel.ohl.commandes.impl.GuestTelephoneAccount;
import com.torvavel.roomservice.alcatel.ohl.commandes.impl.Project;
import com.torvavel.roomservice.alcatel.ohl.commandes.impl.SMDR;
import com.torvavel.roomservice.alcatel.ohl.commandes.impl.RoomStatusCommand;
import com.torvavel.roomservice.alcatel.ohl.commandes.impl.RoomCommandD;
import com.torvavel.roomservice.alcatel.ohl.commandes.impl.RoomCommandR;
import com.torvavel.roomservice.alcatel.ohl.commandes.impl.WakeUpCommand;
import com.torvavel.roomservice.alcatel.ohl.commandes.impl.RoomCommandZ;
import com.torvavel.roomservice.alcatel.ohl.commandes.impl.FrameCommand;
import com.torvavel.roomservice.alcatel.ohl.commandes.impl.ScaleCommand;
import com.torvavel.roomservice.alcatel.ohl.commandes.impl.ControlCommand;
import com.torvavel.roomservice.alcatel.ohl.commandes.impl.DollarCommand;
import com.torvavel.roomservice.alcatel.ohl.commandes.impl.LongCommand;
import com.torvavel.roomservice.alcatel.ohl.commandes.impl.AddressedCommand;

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

		// Stays null for a null frame, a frame of exactly two characters, an unknown letter or an
		// unknown single control character.
		Commande cde = null;

		// les commandes valides contiennent au moins 3 caractères
		if ((trame != null) && (trame.length() > 2)) {
			// A partir du 2eme caractère, on détermine le type de commande
			char action = trame.charAt(1);
			// Only the second character counts here, so the first character of the frame can be
			// anything.
			switch (action) {
			
			case '$':
				cde = new DollarCommand();
				break;

			case 'A':
				cde = new CheckIn(roomExtensionLongueur);
				break;

			case 'B':
				// Several letters come in pairs on one class (A/B, M/N, R/S, U/V); the second of
				// each pair passes an extra argument 6 to the same constructor.
				cde = new CheckIn(roomExtensionLongueur, 6);
				break;

			case 'C':
				cde = new ScaleCommand(roomExtensionLongueur);
				break;

			case 'D':
				cde = new RoomCommandD(roomExtensionLongueur);
				break;

			case 'H':
				cde = new AddressedCommand(roomExtensionLongueur);
				break;

			case 'I':
				cde = new Project(roomExtensionLongueur);
				break;
				
			case 'J':
				cde = new SMDR(roomExtensionLongueur);
				break;

			case 'M':
				cde = new WakeUpCommand(roomExtensionLongueur);
				break;

			case 'N':
				cde = new WakeUpCommand(roomExtensionLongueur, 6);
				break;
				
			case 'P':
				cde = new LongCommand(roomExtensionLongueur);
				break;

			case 'R':
				cde = new RoomCommandR(roomExtensionLongueur);
				break;

			case 'S':
				cde = new RoomCommandR(roomExtensionLongueur, 6);
				break;

			case 'T':
				cde = new GuestTelephoneAccount(roomExtensionLongueur);
				break;

			case 'U':
				// 'U' is split by length: a 27-character frame gives RoomStatusCommand, a
				// 26-character one gives FrameCommand.
				if (trame.length() > 26) {
					cde = new RoomStatusCommand(roomExtensionLongueur);

				} else {
					cde = new FrameCommand(roomExtensionLongueur);
				}
				break;

			case 'V':
				// Same split for 'V' with a higher limit: 29 characters or more gives
				// RoomStatusCommand, 28 or fewer gives FrameCommand.
				if (trame.length() > 28) {
					cde = new RoomStatusCommand(roomExtensionLongueur, 6);

				} else {
					cde = new FrameCommand(roomExtensionLongueur, 6);
				}
				break;

			case 'Z':
				cde = new RoomCommandZ(roomExtensionLongueur);
				break;

			default:
				break;
			}

			if (cde != null) {
				// Parsing is done here, so a command from this branch is never handed out without
				// traiter having been called on the frame.
				cde.traiter(trame);
			}

			// traitement des commandes demandant une émission sans autre trame
			// dérivée :
		} else if ((trame != null) && (trame.length() == 1)) {
			// A one-character frame is read from index 0, as there is no second character.
			char action = trame.charAt(0);

			// Compared as raw control character values; any other single character leaves the
			// result null.
			if (action == (char) 6) {
				cde = new com.torvavel.roomservice.alcatel.ohl.commandes.impl.NoOpCommande();

			} else if (action == (char) 21) {
				cde = new ControlCommand();
			}

		}
		return cde;
	}
}
