/*
 * Handles a four-field frame: the C start code, a field sized by the extension length, a fixed 0
 * and a three-wide payload. The public constructor creates the sized field, right-aligned. traiter
 * and construireReponse pass the four fields to TrameBase in the same order.
 */
package com.torvavel.roomservice.alcatel.ohl.commandes.impl;

public class ScaleCommand extends com.torvavel.roomservice.alcatel.ohl.was.TrameBase implements com.torvavel.roomservice.alcatel.ohl.commandes.Commande {
	
	public static final char CODE_C  = 'C';

	private com.torvavel.roomservice.alcatel.ohl.commandes.champ.ChampBase startCode 	= new com.torvavel.roomservice.alcatel.ohl.commandes.champ.ChampBase(String.valueOf(CODE_C), 1);			// [startCode] C
	private com.torvavel.roomservice.alcatel.ohl.commandes.champ.ChampBase lengthField 	= null;
	private com.torvavel.roomservice.alcatel.ohl.commandes.champ.ChampBase fixedZero 	= new com.torvavel.roomservice.alcatel.ohl.commandes.champ.ChampBase("0", 1);							// [fixedZero] 0
	private com.torvavel.roomservice.alcatel.ohl.commandes.champ.ChampBase payload 		= new com.torvavel.roomservice.alcatel.ohl.commandes.champ.ChampBase("", 3);

	/**
	 * Leaves lengthField null; only the public constructor creates it.
	 */
	private ScaleCommand() {
		super();
	}

	public ScaleCommand(int lgRoomExtension) {
		super();
		// Widths total 5 plus the extension length, e.g. 9 for 4-digit extensions.
		this.lengthField = new com.torvavel.roomservice.alcatel.ohl.commandes.champ.ChampBase("", lgRoomExtension, com.torvavel.vtp.metier.util.Project.Alignement.DROITE);
	}

	@Override
	public void traiter(String frame) {
		super.parseTrame(frame, startCode, lengthField, fixedZero, payload);
	}
	
	@Override
	public String construireReponse() {
		return super.buildFrame(startCode, lengthField, fixedZero, payload);
	}
	
	public com.torvavel.roomservice.alcatel.ohl.commandes.champ.ChampBase startCode() {
		return startCode;
	}

	public com.torvavel.roomservice.alcatel.ohl.commandes.champ.ChampBase lengthField() {
		return lengthField;
	}

	@Override
	public boolean comparer(char posteCode, char sdaCode) {
		// Unlike AddressedCommand, which requires 'A', this accepts any posteCode and sdaCode,
		// while estValide still reports false.
		return true;
	}

	@Override
	public boolean estValide() {
		return false;
	}

	public com.torvavel.roomservice.alcatel.ohl.commandes.champ.ChampBase fixedZero() {
		return fixedZero;
	}

	public com.torvavel.roomservice.alcatel.ohl.commandes.champ.ChampBase payload() {
		return payload;
	}

}
