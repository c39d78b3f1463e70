/*
 * Picks a Command class from the action character of a received frame, then lets that command
 * parse the whole frame. Frames longer than two characters are read by action code.
 * Single-character frames are handled as ACK or NAK. Any other frame, any unknown code, or an 'F'
 * frame with an unknown status gives null.
 */
package com.torvavel.roomservice.alcatel.ahl.commandes;

import com.torvavel.roomservice.alcatel.ahl.commandes.impl.CheckIn;
import com.torvavel.roomservice.alcatel.ahl.commandes.impl.Modification;
import com.torvavel.roomservice.alcatel.ahl.commandes.impl.RoomStatusChange;
import com.torvavel.roomservice.alcatel.ahl.commandes.impl.experiments;
import com.torvavel.roomservice.alcatel.ahl.commandes.impl.RecordR;
import com.torvavel.roomservice.alcatel.ahl.commandes.impl.RecordZ;
import com.torvavel.roomservice.alcatel.ahl.commandes.impl.RecordU;
import com.torvavel.roomservice.alcatel.ahl.commandes.impl.RecordDollar;

public class CommandParser {

	public static Command parse(String trame, int roomExtensionLongueur) {
		
		Command command = null;
		// Length above 2 means STX, an action character and at least one more character.
		if (trame != null && trame.length() > 2) {
			
			// Index 1 is the character right after STX.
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
				command = new com.torvavel.roomservice.alcatel.ahl.commandes.impl.RecordBase(roomExtensionLongueur);
				break;
			case 'C' :
				command = new RoomStatusChange(roomExtensionLongueur);
				break;
			case 'D' :
				command = new com.torvavel.roomservice.alcatel.ahl.commandes.impl.against(roomExtensionLongueur);
				break;
			case 'U' :
				//Accuse de reception ou pas
				if (trame.length() > 26) {
					command = new com.torvavel.roomservice.alcatel.ahl.commandes.impl.When(roomExtensionLongueur);
				}else {
					command = new RecordU(roomExtensionLongueur);
				}
				break;
			case 'F' :
				// The frame is parsed once here just to read its status. "P" keeps this Project,
				// which is parsed again below. "M" creates this package's When. Any other status
				// leaves command null.
				Project p = new Project(roomExtensionLongueur);
				p.parse(trame);
				if ("P".equals(p.getStatus().getValeur())){
					command = p;
				} else if ("M".equals(p.getStatus().getValeur())){
					command = new When(roomExtensionLongueur);
				}
				break;
			case 'R' :
				command = new RecordR(roomExtensionLongueur);
				break;
			case '$' :
				command = new RecordDollar();
				break;
			}
			
			if (command != null) {
				//Parse si il y a une commande
				command.parse(trame);
			}
		}else {
			// ACK gives an EmptyCommand and NAK an experiments instance, neither of them parsed.
			// Any other single character, or a two-character frame, gives null.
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
