/*
 * Frame command whose code field is "F" and whose default status is "M". Its fields are laid out
 * as code(1), room extension of the given width, status(1), separator(1) and data(5). getValue
 * returns the trimmed room extension. Only a 'V' action passes check.
 */
package com.torvavel.roomservice.alcatel.ahl.commandes;

import com.torvavel.roomservice.alcatel.ahl.commandes.champ.Champ;

public class When extends AbstractCommand implements Command {

	private When() {
		
	}
	
	public When(int lgRoomExtension) {
		roomExtension = new Champ("", lgRoomExtension, com.torvavel.vtp.metier.util.Project.Alignement.DROITE);
	}
	
	private Champ code = new Champ("F",1);
	/**
	 * The null initializer runs before the constructor body, so the public constructor's
	 * assignment is kept. The private constructor leaves this field null.
	 */
	private Champ roomExtension = null;
	private Champ status = new Champ("M",1);
	private Champ separator = new Champ(" ",1);
	private Champ data = new Champ("",5);

	
	public Champ getRoomExtension() {
		return roomExtension;
	}

	public Champ getStatus() {
		return status;
	}

	public Champ getSeparator() {
		return separator;
	}

	public Champ getData() {
		return data;
	}
	
	@Override
	public void parse(String trame) {
		// The order of the arguments fixes both the frame layout and the offsets.
		super.parse(trame, code, roomExtension, status, separator, data);
	}

	@Override
	public String build() {
		return super.build(code, roomExtension, status, separator, data);

	}

	@Override
	public boolean check(char action, char condition) {
		if (action == 'V') {
			return true;
		}
		return false;
	}

	public Champ getCode() {
		return code;
	}

	@Override
	public boolean isValid() {
		return true;
	}

	@Override
	public String getValue() {
		// Throws if the private constructor was used, because roomExtension is then null.
		return roomExtension.getValeur().trim();
	}

}
