/*
 * Describes an eleven-field frame that opens with P and a field sized by the extension length.
 * These are followed by W, a two-wide spacer, two one-character flags, fields of width 6, 4, 5 and
 * 4, and a final one-character field. Every field but lengthField has a fixed width and a default
 * value, so the public constructor only has to create lengthField, right-aligned.
 * construireReponse and traiter hand the same list to TrameBase in the same order. Each field has
 * an accessor, so callers can read or set values before building or after parsing. comparer and
 * estValide always return false.
 */
package com.torvavel.roomservice.alcatel.ohl.commandes.impl;

public class LongCommand  extends com.torvavel.roomservice.alcatel.ohl.was.TrameBase implements com.torvavel.roomservice.alcatel.ohl.commandes.Commande{

	public static final char CODE_P = 'P';
	public static final char CODE_A = 'A';
	public static final char CODE_N = 'N';
	public static final char CODE_B = 'B';
	public static final char CODE_O = 'O';
	public static final char CODE_P_ALT = 'P';
	public static final char CODE_M = 'M';
	public static final char CODE_C = 'C';
	public static final char CODE_R = 'R';
	

	private com.torvavel.roomservice.alcatel.ohl.commandes.champ.ChampBase startCode = new com.torvavel.roomservice.alcatel.ohl.commandes.champ.ChampBase(String.valueOf(CODE_P), 1);		// P
	

	/**
	 * Null until the public constructor sizes it; the private constructor leaves it null.
	 */
	private com.torvavel.roomservice.alcatel.ohl.commandes.champ.ChampBase lengthField = null;
	private com.torvavel.roomservice.alcatel.ohl.commandes.champ.ChampBase modeCode 	= new com.torvavel.roomservice.alcatel.ohl.commandes.champ.ChampBase("W", 1);		//modeCode   		W
	private com.torvavel.roomservice.alcatel.ohl.commandes.champ.ChampBase spacer 		= new com.torvavel.roomservice.alcatel.ohl.commandes.champ.ChampBase(" ", 2);		// [space] espace space
	private com.torvavel.roomservice.alcatel.ohl.commandes.champ.ChampBase flagOne 		= new com.torvavel.roomservice.alcatel.ohl.commandes.champ.ChampBase(" ", 1) ;
	private com.torvavel.roomservice.alcatel.ohl.commandes.champ.ChampBase flagTwo 		= new com.torvavel.roomservice.alcatel.ohl.commandes.champ.ChampBase(" ", 1) ;
	private com.torvavel.roomservice.alcatel.ohl.commandes.champ.ChampBase payload6 	= new com.torvavel.roomservice.alcatel.ohl.commandes.champ.ChampBase(" ", 6);
	private com.torvavel.roomservice.alcatel.ohl.commandes.champ.ChampBase payload4 	= new com.torvavel.roomservice.alcatel.ohl.commandes.champ.ChampBase(" ", 4);
	/**
	 * The only field here given GAUCHE alignment; the others use the ChampBase default or, for
	 * lengthField, DROITE.
	 */
	private com.torvavel.roomservice.alcatel.ohl.commandes.champ.ChampBase alignedField 	= new com.torvavel.roomservice.alcatel.ohl.commandes.champ.ChampBase(" ", 5, com.torvavel.vtp.metier.util.Project.Alignement.GAUCHE);
	private com.torvavel.roomservice.alcatel.ohl.commandes.champ.ChampBase padding 		= new com.torvavel.roomservice.alcatel.ohl.commandes.champ.ChampBase(" ", 4);
	private com.torvavel.roomservice.alcatel.ohl.commandes.champ.ChampBase endField	= new com.torvavel.roomservice.alcatel.ohl.commandes.champ.ChampBase(" ", 1);
	
	private LongCommand() {
		super();
	}

	/**
	 * Genere la trame.
	 */
	@Override
	public String construireReponse() {
		// Field widths total 26 plus the extension length, e.g. 30 for 4-digit extensions; this
		// list must match the one in traiter.
		return super.buildFrame(startCode ,lengthField, modeCode, spacer, flagOne, flagTwo, payload6, payload4, alignedField, padding, endField);
	}


	/**
	 * utilise pour parser au retour.
	 */
	@Override
	public void traiter(String frame) {
		// Uses the same eleven fields in the same order as construireReponse; a change to one list
		// needs the same change to the other.
		super.parseTrame(frame, startCode, lengthField, modeCode, spacer, flagOne, flagTwo, payload6, payload4, alignedField, padding, endField);
		
	}


	public LongCommand(int lgRoomExtension) {
		super();
		// lgRoomExtension sets the width of this second field only; the other ten widths are
		// fixed.
		this.lengthField = new com.torvavel.roomservice.alcatel.ohl.commandes.champ.ChampBase("", lgRoomExtension, com.torvavel.vtp.metier.util.Project.Alignement.DROITE);
	}


	public com.torvavel.roomservice.alcatel.ohl.commandes.champ.ChampBase startCode() {
		return startCode;
	}


	public com.torvavel.roomservice.alcatel.ohl.commandes.champ.ChampBase lengthField() {
		return lengthField;
	}


	public com.torvavel.roomservice.alcatel.ohl.commandes.champ.ChampBase modeCode() {
		return modeCode;
	}


	public com.torvavel.roomservice.alcatel.ohl.commandes.champ.ChampBase spacer() {
		return spacer;
	}


	public com.torvavel.roomservice.alcatel.ohl.commandes.champ.ChampBase flagOne() {
		return flagOne;
	}


	public com.torvavel.roomservice.alcatel.ohl.commandes.champ.ChampBase flagTwo() {
		return flagTwo;
	}


	public com.torvavel.roomservice.alcatel.ohl.commandes.champ.ChampBase payload6() {
		return payload6;
	}


	public com.torvavel.roomservice.alcatel.ohl.commandes.champ.ChampBase payload4() {
		return payload4;
	}


	public com.torvavel.roomservice.alcatel.ohl.commandes.champ.ChampBase alignedField() {
		return alignedField;
	}


	public com.torvavel.roomservice.alcatel.ohl.commandes.champ.ChampBase padding() {
		return padding;
	}


	public com.torvavel.roomservice.alcatel.ohl.commandes.champ.ChampBase endField() {
		return endField;
	}


	@Override
	public boolean comparer(char posteCode, char sdaCode) {
		return false;
	}


	@Override
	public boolean estValide() {
		return false;
	}
}
