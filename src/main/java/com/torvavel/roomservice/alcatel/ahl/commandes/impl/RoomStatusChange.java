/*
 * Describes a 'C' command of four fields: the one-character code, an extension sized by the
 * constructor, a four-character room status starting at "0" and a one-character guest name field.
 * build and parse pass these four, in the same order, to the inherited AbstractCommand methods.
 * check accepts any action, isValid is always false and getValue returns the trimmed extension.
 */
package com.torvavel.roomservice.alcatel.ahl.commandes.impl;

import com.torvavel.roomservice.alcatel.ahl.commandes.champ.ChampAhlGuestName;

public class RoomStatusChange extends com.torvavel.roomservice.alcatel.ahl.commandes.AbstractCommand implements com.torvavel.roomservice.alcatel.ahl.commandes.Command {

	public static final char CODE = 'C';

	private com.torvavel.roomservice.alcatel.ahl.commandes.champ.Champ code = new com.torvavel.roomservice.alcatel.ahl.commandes.champ.Champ(String.valueOf(CODE), 1);
	private com.torvavel.roomservice.alcatel.ahl.commandes.champ.Champ extension = null;
	private com.torvavel.roomservice.alcatel.ahl.commandes.champ.Champ roomStatus = new com.torvavel.roomservice.alcatel.ahl.commandes.champ.Champ("0", 4);
	private ChampAhlGuestName guestName = new ChampAhlGuestName("", 1);
	
	/**
	 * Demonstration entry point that fills the extension, status and name, builds the frame and
	 * prints it.
	 */
	public static void main(String[] args) {
		RoomStatusChange c = new RoomStatusChange(5);
		c.getExtension().setValeur("12345678");
		c.getRoomStatus().setValeur("1234");
		c.getGuestName().setValeur("0");
		String t = c.build();
		System.out.println("\n"+t);
		
	}
	/**
	 * Leaves extension null; build, parse and getValue need an instance from the width
	 * constructor.
	 */
	private RoomStatusChange(){

	}
	
	public RoomStatusChange(int lgRoomExtension) {
		super();
		extension = new com.torvavel.roomservice.alcatel.ahl.commandes.champ.Champ("", lgRoomExtension, com.torvavel.vtp.metier.util.Project.Alignement.DROITE);
	}

	@Override
	public void parse(String trame) {
		super.parse(trame, code, extension, roomStatus, guestName);
	}
	
	@Override
	public String build() {
		return super.build(code, extension, roomStatus, guestName);
	}

	public com.torvavel.roomservice.alcatel.ahl.commandes.champ.Champ getCode() {
		return code;
	}

	public com.torvavel.roomservice.alcatel.ahl.commandes.champ.Champ getExtension() {
		return extension;
	}

	@Override
	public boolean check(char action, char condition) {
		// Every action and condition is accepted.
		return true;
	}

	@Override
	public boolean isValid() {
		return false;
	}

	@Override
	public String getValue() {
		return this.extension.getValeur().trim();
	}
	
	public com.torvavel.roomservice.alcatel.ahl.commandes.champ.Champ getRoomStatus() {
		return roomStatus;
	}
	public ChampAhlGuestName getGuestName() {
		return guestName;
	}

}
