/*
 * Creates and parses the Command matching a received frame's action character, for a wider set of
 * codes than CommandParser. Frames longer than two characters pick a class from the character
 * after STX, and the chosen command then parses the whole frame. Single-character frames map ACK
 * and NAK to commands that are not parsed. Unknown codes, 'F' frames and two-character frames all
 * give null.
 */
package com.torvavel.roomservice.alcatel.ahl.factory;

import com.torvavel.roomservice.alcatel.ahl.commandes.AbstractCommand;
import com.torvavel.roomservice.alcatel.ahl.commandes.Command;
import com.torvavel.roomservice.alcatel.ahl.commandes.impl.CheckIn;
import com.torvavel.roomservice.alcatel.ahl.commandes.impl.GuestTelephoneAccount;
import com.torvavel.roomservice.alcatel.ahl.commandes.impl.Modification;
import com.torvavel.roomservice.alcatel.ahl.commandes.impl.Interrogation;
import com.torvavel.roomservice.alcatel.ahl.commandes.impl.RoomStatusChange;
import com.torvavel.roomservice.alcatel.ahl.commandes.impl.SMDR;
import com.torvavel.roomservice.alcatel.ahl.commandes.impl.SMDRExtended;
import com.torvavel.roomservice.alcatel.ahl.commandes.impl.When;
import com.torvavel.roomservice.alcatel.ahl.commandes.impl.against;
import com.torvavel.roomservice.alcatel.ahl.commandes.impl.experiments;
import com.torvavel.roomservice.alcatel.ahl.commandes.impl.RecordR;
import com.torvavel.roomservice.alcatel.ahl.commandes.impl.RecordZ;
import com.torvavel.roomservice.alcatel.ahl.commandes.impl.RecordP;
import com.torvavel.roomservice.alcatel.ahl.commandes.impl.RecordU;
import com.torvavel.roomservice.alcatel.ahl.commandes.impl.RecordDollar;
import com.torvavel.roomservice.alcatel.ahl.commandes.impl.RecordBase;

public class CommandFactory {

	public static Command create(String trame, int roomExtensionLongueur) {
		
		Command command = null;
		// Length above 2 means STX, an action character and at least one more character.
		if (trame != null && trame.length() > 2) {
			
			// Index 1 follows STX. The codes I, T, J, K and P exist only here, and 'F' has no
			// case.
			char action = trame.charAt(1);
			
			switch (action) {
			case 'A' :
				command = new CheckIn(roomExtensionLongueur);
				break;
			case 'Z' :
				command = new RecordZ(roomExtensionLongueur);
				break;
			case 'M' :
				command = new Modification (roomExtensionLongueur);
				break;
			case 'H' :
				command = new RecordBase(roomExtensionLongueur);
				break;
			case 'C' :
				command = new RoomStatusChange(roomExtensionLongueur);
				break;
			case 'D' :
				command = new against(roomExtensionLongueur);
				break;
			case 'U' :
				//Accusé de reception ou pas
				if (trame.length() > 26) {
					command = new When(roomExtensionLongueur);
				}else {
					command = new RecordU(roomExtensionLongueur);
				}
				break;
			case 'I' :
				command = new Interrogation(roomExtensionLongueur);
				break;
			case 'T' :
				command = new GuestTelephoneAccount(roomExtensionLongueur);
				break;
			case 'J' :
				command = new SMDR(roomExtensionLongueur);
				break;
				case 'K' :
					command = new SMDRExtended(roomExtensionLongueur);
					break;
			case 'P' :
				command = new RecordP(roomExtensionLongueur);
				break;
			case '$' :
				command = new RecordDollar();
				break;
			case 'R' :
				command = new RecordR(roomExtensionLongueur);
				break;
			}
			
			// Parsing runs only for a recognised code, so an unknown code returns null without
			// touching the frame.
			if (command != null) {
				//Parse si il y a une commande
				command.parse(trame);
			}
		}else {
			// ACK gives an EmptyCommand and NAK an experiments instance. Any other single
			// character gives null.
			if (trame != null && trame.length() == 1) {
				char action = trame.charAt(0);
				if (action == AbstractCommand.ACK) {
					command = new com.torvavel.roomservice.alcatel.ahl.commandes.impl.EmptyCommand();
				} else  {
					if (action == AbstractCommand.NAK) {
						command = new experiments();
					}
				}
			}
		}
		
		return command;
	}
}
