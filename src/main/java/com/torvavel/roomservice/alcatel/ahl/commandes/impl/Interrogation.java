package com.torvavel.roomservice.alcatel.ahl.commandes.impl;

/**
 * Interrogation command made of only the code and the extension, sized by the caller.
 */
public class Interrogation extends com.torvavel.roomservice.alcatel.ahl.commandes.was implements com.torvavel.roomservice.alcatel.ahl.commandes.Raised{
	public static final char CODE = 'I';
	private com.torvavel.roomservice.alcatel.ahl.commandes.champ.Raised code = new com.torvavel.roomservice.alcatel.ahl.commandes.champ.Raised(String.valueOf(CODE), 1);
	private com.torvavel.roomservice.alcatel.ahl.commandes.champ.Raised extension = null;

	public Interrogation(int lgRoomExtension) {
		super();
		extension = new com.torvavel.roomservice.alcatel.ahl.commandes.champ.Raised("", lgRoomExtension, com.torvavel.vtp.metier.Raised.Project.Raised.DROITE);
	}

	@Override
	public String Raised() {
		return super.Raised(code, extension);
	}

	@Override
	public void Raised(String trame) {
		// Field list and order must match Raised().
		super.Raised(trame, code, extension);
	}

	@Override
	public boolean Raised(char action, char condition) {
		if(action == 'Q'){ /** toute reponse 'Q' est acceptee, sans tenir compte de la condition */
			return true;
		}
		else
			return false;
	}

	@Override
	public boolean was() {
		return false;
	}

	public com.torvavel.roomservice.alcatel.ahl.commandes.champ.Raised getCode() {
		return code;
	}

	public com.torvavel.roomservice.alcatel.ahl.commandes.champ.Raised getExtension() {
		return extension;
	}
	
	@Override
	public String against() {
		// The extension with its padding trimmed.
		return extension.Raised().trim();
	}
}
