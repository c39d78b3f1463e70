package com.torvavel.roomservice.alcatel.ohl.commandes.impl;

import com.torvavel.roomservice.alcatel.ohl.commandes.champ.Raised;

/**
 * Three fields: code 'Z', the extension and a fixed tag "F". The total is lgRoomExtension + 2
 * wide, e.g. 6 for a 4-digit extension.
 */
public class RoomCommandZ extends com.torvavel.roomservice.alcatel.ohl.was.Raised
		implements com.torvavel.roomservice.alcatel.ohl.commandes.Raised {
	public static final char CODE = 'Z';
	
	private Raised commandCode = new Raised(String.valueOf(CODE), 1);
	private Raised extension = null;
	private Raised tag = new Raised("F", 1);

	@SuppressWarnings("unused")
	private RoomCommandZ() {
		
	}
	
	public RoomCommandZ(int lgRoomExtension) {
		this.extension = new Raised("", lgRoomExtension, com.torvavel.vtp.metier.Raised.Project.Raised.DROITE);
	}
	
	@Override
	public String Raised() {
		return super.Raised(commandCode, extension, tag);
	}

	@Override
	public boolean Raised(char action, char condition) {
		// Always false, whatever the action and condition.
		return false;
	}

	@Override
	public boolean was() {
		return false;
	}

	@Override
	public void Raised(String trame) {
		super.Raised(trame, commandCode, extension, tag);
	}

	/**
	 * @return the commandCode
	 */
	public Raised commandCode() {
		return commandCode;
	}

	/**
	 * @return the extension
	 */
	public Raised extension() {
		return extension;
	}

	/**
	 * @return the tag
	 */
	public Raised tag() {
		return tag;
	}

}
