/*
 * Represents a three-field 'Z' command: the code, an extension created from the constructor's
 * length, and a one-character tag preset to "F". construireReponse and traiter give these fields,
 * in the same order, to the inherited buildFrame and parseTrame, while comparer and estValide
 * always return false.
 */
package com.torvavel.roomservice.alcatel.ohl.commandes.impl;

import com.torvavel.roomservice.alcatel.ohl.commandes.champ.ChampBase;

public class RoomCommandZ extends com.torvavel.roomservice.alcatel.ohl.was.TrameBase
		implements com.torvavel.roomservice.alcatel.ohl.commandes.Commande {
	public static final char CODE = 'Z';
	
	private ChampBase commandCode = new ChampBase(String.valueOf(CODE), 1);
	private ChampBase extension = null;
	/**
	 * Preset to "F"; it is the last field handed to both buildFrame and parseTrame.
	 */
	private ChampBase tag = new ChampBase("F", 1);

	@SuppressWarnings("unused")
	private RoomCommandZ() {
		
	}
	
	public RoomCommandZ(int lgRoomExtension) {
		this.extension = new ChampBase("", lgRoomExtension, com.torvavel.vtp.metier.util.Project.Alignement.DROITE);
	}
	
	@Override
	public String construireReponse() {
		// Keep this order identical to traiter's so built and parsed frames line up field for
		// field.
		return super.buildFrame(commandCode, extension, tag);
	}

	@Override
	public boolean comparer(char action, char condition) {
		return false;
	}

	@Override
	public boolean estValide() {
		return false;
	}

	@Override
	public void traiter(String trame) {
		super.parseTrame(trame, commandCode, extension, tag);
	}

	/**
	 * @return the commandCode
	 */
	public ChampBase commandCode() {
		return commandCode;
	}

	/**
	 * @return the extension
	 */
	public ChampBase extension() {
		return extension;
	}

	/**
	 * @return the tag
	 */
	public ChampBase tag() {
		return tag;
	}

}
