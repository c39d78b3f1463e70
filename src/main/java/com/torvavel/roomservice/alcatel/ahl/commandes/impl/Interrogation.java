/*
 * Holds a one-character 'I' code and a right-aligned extension field whose width the constructor
 * sets. build and parse hand both fields, code first, to the inherited AbstractCommand methods,
 * and getValue returns the extension trimmed.
 */
package com.torvavel.roomservice.alcatel.ahl.commandes.impl;

public class Interrogation extends com.torvavel.roomservice.alcatel.ahl.commandes.AbstractCommand implements com.torvavel.roomservice.alcatel.ahl.commandes.Command{
	public static final char CODE = 'I';
	private com.torvavel.roomservice.alcatel.ahl.commandes.champ.Champ code = new com.torvavel.roomservice.alcatel.ahl.commandes.champ.Champ(String.valueOf(CODE), 1);
	private com.torvavel.roomservice.alcatel.ahl.commandes.champ.Champ extension = null;

	/**
	 * lgRoomExtension fixes the extension width; the value starts empty until parse or a caller
	 * fills it.
	 */
	public Interrogation(int lgRoomExtension) {
		super();
		extension = new com.torvavel.roomservice.alcatel.ahl.commandes.champ.Champ("", lgRoomExtension, com.torvavel.vtp.metier.util.Project.Alignement.DROITE);
	}

	@Override
	public String build() {
		return super.build(code, extension);
	}

	@Override
	public void parse(String trame) {
		super.parse(trame, code, extension);
	}

	@Override
	public boolean check(char action, char condition) {
		if(action == 'Q'){ /** toute reponse 'Q' est acceptee, sans tenir compte de la condition */
			return true;
		}
		else
			return false;
	}

	@Override
	public boolean isValid() {
		return false;
	}

	public com.torvavel.roomservice.alcatel.ahl.commandes.champ.Champ getCode() {
		return code;
	}

	public com.torvavel.roomservice.alcatel.ahl.commandes.champ.Champ getExtension() {
		return extension;
	}
	
	@Override
	public String getValue() {
		// String.trim strips surrounding spaces, so a stored value such as "   42" comes back as
		// "42".
		return extension.getValeur().trim();
	}
}
