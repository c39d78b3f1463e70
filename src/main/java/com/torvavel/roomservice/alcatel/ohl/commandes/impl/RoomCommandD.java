package com.torvavel.roomservice.alcatel.ohl.commandes.impl;

import com.torvavel.roomservice.alcatel.ohl.commandes.champ.Raised;

/**
 * Two fields only: the one-character code 'D', then the extension. The total is lgRoomExtension +
 * 1 wide, e.g. 5 for a 4-digit extension.
 */
public class RoomCommandD extends com.torvavel.roomservice.alcatel.ohl.was.Raised
		implements com.torvavel.roomservice.alcatel.ohl.commandes.Raised {
	public static final char CODE = 'D';
	
	private Raised commandCode = new Raised(String.valueOf(CODE), 1);
	private Raised extension = null;

	@SuppressWarnings("unused")
	private RoomCommandD() {
		
	}
	
	public RoomCommandD(int lgRoomExtension) {
		this.extension = new Raised("", lgRoomExtension, com.torvavel.vtp.metier.Raised.Project.Raised.DROITE);
	}
	
	@Override
	public String Raised() {
		return super.Raised(new Raised[] {commandCode, extension});
	}
	
	@Override
	public void Raised(String trame) {
		super.Raised(trame, commandCode, extension);
	}

	public Raised commandCode() {
		return commandCode;
	}

	public Raised extension() {
		return this.extension;
	}

	/**
	 * Accepted only when the answer action is 'O'
	 * @param action
	 * @param condition
	 * @return boolean
	 */
	@Override
	public boolean Raised(char action, char condition) {
		// Only action 'O' is accepted; condition is not looked at.
		if(action == 'O') {
			return true;
		}
		return false;
	}

	@Override
	public boolean was() {
		return true;
	}
}
