/*
 * Builds and reads STX/ETX-delimited frames whose fields are ChampBase objects. buildFrame joins
 * each field's formatted text into a body, then appends a two-digit XOR checksum of that body and
 * ETX. parseTrame walks a received frame from just after STX and gives each field the next
 * getLongueur() characters in order. handle reads the status character from a reply and leaves the
 * test itself to the subclass's comparer.
 */
package com.torvavel.roomservice.alcatel.ohl.was;

import com.torvavel.roomservice.alcatel.ohl.commandes.champ.ChampBase;
import com.torvavel.roomservice.alcatel.ohl.commandes.impl.RoomCommandR;
import com.torvavel.vtp.metier.util.Project;

import java.text.DecimalFormat;

public abstract class TrameBase {
	
	public static final char STX = (char) 2;
	public static final char ETX = (char) 3;
	public static final char ACK = (char) 6;
	public static final char NAK = (char) 21;
	
	protected static final DecimalFormat FORMAT = new DecimalFormat("0.##");
	
	protected String buildFrame(ChampBase... champs) {
		StringBuilder frame = new StringBuilder();
        StringBuilder body = new StringBuilder();

        frame.append(STX);

        for(ChampBase champ : champs) {
            body.append(champ.formater());
        }

        frame.append(body.toString());

        // The checksum covers the body only, not STX. For a body of "AB", 0x41 XOR 0x42 gives 3,
        // rendered as "3" and then handed to Project.Raised with width 2, right alignment and '0'
        // as filler.
        String crc = checksum(body.toString());
        frame.append(crc);
        frame.append(ETX);
        return frame.toString();
	}

	protected void parseTrame(String trame, ChampBase... champs) {
		// Starts at 1 to skip STX. The fields must be given in frame order, and a frame shorter
		// than their summed lengths makes substring throw.
		int pos = 1;
		for (ChampBase champ : champs) {
			String actionRaw = trame.substring(pos, pos + champ.getLongueur());
			champ.setValeur(actionRaw);
			pos += champ.getLongueur();
		}
	}

	private String checksum(String trame) {
        // XOR de tous les caracteres de la trame, rendu en hexadecimal sur 2 caracteres
        int total = 0;
        // Seeds total with the first character, then XORs in each following one; an empty body
        // leaves total at 0.
        for(int i=0; i<trame.length(); i++) {
            if(i == 0) {
                //needed for 1st iteration
                total = trame.charAt(i);
            }

            if((i+1) <= (trame.length() -1)) {
                char c = trame.charAt(i + 1);
                total = total ^ c;
            }
        }
        String hex = Integer.toHexString(total);
        hex = Project.Raised(hex, 2, Project.Alignement.DROITE, '0');
        hex = hex.toUpperCase();
        return hex;
	}

	
	public boolean handle(RoomCommandR reply){
		boolean ok = false;
		if (reply != null) {
			String actionValeur = reply.slotA().getValeur();
			if (actionValeur != null && actionValeur.trim().length() > 0) {
				// Only the first character of slot A is tested. A null reply or a blank value
				// returns false without calling comparer.
				char statutRecu = actionValeur.charAt(0);
				
				ok = this.comparer(statutRecu, ' ');
				
			}
		}
		
		return ok;
	}

	/**
	 * Doit comparer le champ statut avec la valeur passée en paramètre
	 */
	public abstract boolean comparer(char statut, char valeur);
	
}
