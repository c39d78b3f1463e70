/*
 * Represents a two-field 'D' command. construireReponse passes the code and the extension to the
 * inherited buildFrame in that order, and traiter hands a frame and the same fields to parseTrame.
 * comparer accepts only action 'O', and estValide always returns true.
 */
package com.torvavel.roomservice.alcatel.ohl.commandes.impl;

import com.torvavel.roomservice.alcatel.ohl.commandes.champ.ChampBase;

public class RoomCommandD extends com.torvavel.roomservice.alcatel.ohl.was.TrameBase
		implements com.torvavel.roomservice.alcatel.ohl.commandes.Commande {
	public static final char CODE = 'D';
	
	private ChampBase commandCode = new ChampBase(String.valueOf(CODE), 1);
	private ChampBase extension = null;

	/**
	 * Private, so callers must supply an extension length; an instance made here would keep
	 * extension null.
	 */
	@SuppressWarnings("unused")
	private RoomCommandD() {
		
	}
	
	public RoomCommandD(int lgRoomExtension) {
		this.extension = new ChampBase("", lgRoomExtension, com.torvavel.vtp.metier.util.Project.Alignement.DROITE);
	}
	
	@Override
	public String construireReponse() {
		return super.buildFrame(new ChampBase[] {commandCode, extension});
	}
	
	@Override
	public void traiter(String trame) {
		super.parseTrame(trame, commandCode, extension);
	}

	public ChampBase commandCode() {
		return commandCode;
	}

	public ChampBase extension() {
		return this.extension;
	}

	/**
	 * Accepted only when the answer action is 'O'
	 * @param action
	 * @param condition
	 * @return boolean
	 */
	@Override
	public boolean comparer(char action, char condition) {
		// The condition is ignored: ('O', 'x') gives true and ('D', 'O') gives false.
		if(action == 'O') {
			return true;
		}
		return false;
	}

	@Override
	public boolean estValide() {
		return true;
	}
}
