/*
 * Turns Champ fields into frames and back. build joins each field's formatted text, wraps it in
 * STX and ETX, and puts a two-character uppercase hex XOR checksum just before ETX. parse cuts a
 * received frame into the given fields by their lengths. validate passes the first character of a
 * reply's slot A to the subclass check.
 */
package com.torvavel.roomservice.alcatel.ahl.commandes;

import com.torvavel.roomservice.alcatel.ahl.commandes.champ.Champ;
import com.torvavel.roomservice.alcatel.ohl.commandes.impl.RoomCommandR;

import java.text.DecimalFormat;

public abstract class AbstractCommand {

	public final static char STX = 2;
	public final static char ETX = 3;
	public final static char ACK = 6;
	public final static char NAK = 21;

	protected final static DecimalFormat DECIMAL_FORMAT = new DecimalFormat("0.##");

	protected String build(Champ... champs) {

		StringBuilder sbTrameComplete = new StringBuilder();
		StringBuilder sbTrame = new StringBuilder();
		sbTrameComplete.append(STX);

		for (Champ c : champs) {
			sbTrame.append(c.formater());
		}

		sbTrameComplete.append(sbTrame.toString());

		// The checksum covers only the field text, so STX is not XORed in.
		String crc = computeChecksum(sbTrame.toString());
		sbTrameComplete.append(crc);

		sbTrameComplete.append(ETX);

		return sbTrameComplete.toString();
	}

	protected void parse(String trame, Champ... champs) {

		// Starts at 1 to skip STX; a frame shorter than the fields' total length makes substring
		// throw.
		int pos = 1;
		for (Champ c : champs) {
			String actionRaw = trame.substring(pos, (pos + c.getLongueur()));
			c.setValeur(actionRaw);
			pos += c.getLongueur();
		}
	}

	// XOR de tous les caractères de la trame, en hexadécimal sur 2 caractères
	private String computeChecksum(String trame) {
		int total = 0;
		for (int i = 0; i < trame.length(); i++) {
			// The first character seeds the total and each later one is XORed in: "AB" gives 0x41
			// ^ 0x42 = 0x03, hex "3", before Raised with width 2. An empty string gives 0.
			if (i == 0) {
				total = trame.charAt(i);
			}

			if (i + 1 <= (trame.length() - 1))
				total = total ^ trame.charAt(i + 1);
		}

		String hex = Integer.toHexString(total);
		hex = com.torvavel.vtp.metier.util.Project.Raised(hex, 2, com.torvavel.vtp.metier.util.Project.Alignement.DROITE, '0');
		hex = hex.toUpperCase();
		return hex;

	}

	public abstract boolean check(char action, char condition);

	public boolean validate(RoomCommandR reply) {

		boolean ok = false;

		if (reply != null) {

			String actionValeur = reply.slotA().getValeur();

			if (actionValeur != null && actionValeur.trim().length() > 0) {

				// Only the first character of slot A is checked, with a space as the condition.
				ok = check(actionValeur.charAt(0), ' ');
			}
		}

		return ok;

	}
}
