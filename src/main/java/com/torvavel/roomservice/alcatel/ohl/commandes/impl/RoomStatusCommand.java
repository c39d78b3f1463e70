package com.torvavel.roomservice.alcatel.ohl.commandes.impl;

import com.torvavel.roomservice.alcatel.ohl.commandes.champ.ChampBase;

/**
 * Fixed-width field layout. Both Raised overloads receive the same field sequence, so a field
 * added here must go into both lists at the same position.
 */
public class RoomStatusCommand extends com.torvavel.roomservice.alcatel.ohl.was.TrameBase
		implements com.torvavel.roomservice.alcatel.ohl.commandes.Commande {
	public static final char CODE_PRIMARY = 'U';
	public static final char CODE_SECONDARY = 'V';//command code used when the password is longer than 4 digits
	
	/**
	 * Starts as CODE_PRIMARY; only the two-argument constructor can switch it to CODE_SECONDARY.
	 */
	private ChampBase commandCode = new ChampBase(String.valueOf(CODE_PRIMARY), 1);
	private ChampBase extension = null;
	private ChampBase tag = new ChampBase("F", 1);
	private ChampBase extensionCopy = null;
	private ChampBase slotA = new ChampBase("", 1);
	private ChampBase slotB = new ChampBase("", 10);
	private ChampBase slotC = new ChampBase("", 8);
	private ChampBase slotD = new ChampBase("", 2);
	private ChampBase slotE = new ChampBase("", 1);
	private ChampBase slotF = new ChampBase("", 4);
	private ChampBase passwordField = new ChampBase("", 4);
	private ChampBase slotG = new ChampBase("", 2);
	private ChampBase slotH = new ChampBase("", 9);
	private ChampBase slotI = new ChampBase("", 1);
	private ChampBase slotJ = new ChampBase("", 4);
	private ChampBase slotK = new ChampBase("", 1);
	private ChampBase slotL = new ChampBase("", 1);
	private ChampBase slotM = new ChampBase("", 1);
	private ChampBase slotN = new ChampBase("", 1);
	private ChampBase slotO = new ChampBase("", 4);
	private ChampBase slotP = new ChampBase("", 5);
	private ChampBase slotQ = new ChampBase("", 1);
	private ChampBase slotR = new ChampBase("", 3);
	private ChampBase slotS = new ChampBase("", 11);
	
	/**
	 * Private, so every instance goes through a public constructor and gets sized extension
	 * fields.
	 */
	@SuppressWarnings("unused")
	private RoomStatusCommand() {
		
	}
	
	public RoomStatusCommand(int lgRoomExtension) {
		// Both extension fields take lgRoomExtension as their width.
		this.extensionCopy = new ChampBase("", lgRoomExtension, com.torvavel.vtp.metier.util.Project.Alignement.DROITE);
		this.extension = new ChampBase("", lgRoomExtension, com.torvavel.vtp.metier.util.Project.Alignement.DROITE);
	}
	
	public RoomStatusCommand (int lgRoomExtension, Integer pwdLength) {
		this(lgRoomExtension);
		// A null pwdLength keeps the default 4-wide password field and CODE_PRIMARY.
		if(pwdLength != null) {
			//setting password digits number
			this.passwordField = new ChampBase("", pwdLength);
			//whether password length is greater than 4 digits, command code will become 'V'
			if (pwdLength > 4) {
				// Changes the existing commandCode object through its accessor rather than
				// replacing the field.
				this.commandCode().setValeur(String.valueOf(CODE_SECONDARY));
			}
		}
	}
	
	@Override
	public String construireReponse() {
		// Declared widths add up to 72, plus twice lgRoomExtension, plus the password width. With
		// a 4-digit extension and the default 4-wide password, that is 84.
		return super.buildFrame(commandCode, extension, tag, extensionCopy, slotA, slotB, slotC, slotD, slotE, slotF, passwordField, slotG, slotH, slotI, slotJ, slotK, slotL, slotM, slotN, slotO, slotP, slotQ, slotR, slotS);
	}
	
	@Override
	public void traiter(String trame) {
		// Same field order as in Raised() above; the two lists must stay in step.
		super.parseTrame(trame, commandCode, extension, tag, extensionCopy, slotA, slotB, slotC, slotD, slotE, slotF, passwordField, slotG, slotH, slotI, slotJ, slotK, slotL, slotM, slotN, slotO, slotP, slotQ, slotR, slotS);
	}

	@Override
	public boolean comparer(char action, char condition) {
		// Always false, whatever the action and condition.
		return false;
	}

	@Override
	public boolean estValide() {
		return false;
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
		return this.extension;
	}

	/**
	 * @return the tag
	 */
	public ChampBase tag() {
		return tag;
	}

	/**
	 * @return the extensionCopy
	 */
	public ChampBase extensionCopy() {
		return extensionCopy;
	}

	/**
	 * @return the slotA
	 */
	public ChampBase slotA() {
		return slotA;
	}

	/**
	 * @return the slotB
	 */
	public ChampBase slotB() {
		return slotB;
	}

	/**
	 * @return the slotC
	 */
	public ChampBase slotC() {
		return slotC;
	}

	/**
	 * @return the slotD
	 */
	public ChampBase slotD() {
		return slotD;
	}

	/**
	 * @return the slotE
	 */
	public ChampBase slotE() {
		return slotE;
	}

	/**
	 * @return the slotF
	 */
	public ChampBase slotF() {
		return slotF;
	}

	/**
	 * @return the passwordField
	 */
	public ChampBase passwordField() {
		return passwordField;
	}

	/**
	 * @return the slotG
	 */
	public ChampBase slotG() {
		return slotG;
	}

	/**
	 * @return the slotH
	 */
	public ChampBase slotH() {
		return slotH;
	}

	/**
	 * @return the slotI
	 */
	public ChampBase slotI() {
		return slotI;
	}

	/**
	 * @return the slotJ
	 */
	public ChampBase slotJ() {
		return slotJ;
	}

	/**
	 * @return the slotK
	 */
	public ChampBase slotK() {
		return slotK;
	}

	/**
	 * @return the slotL
	 */
	public ChampBase slotL() {
		return slotL;
	}

	/**
	 * @return the slotM
	 */
	public ChampBase slotM() {
		return slotM;
	}

	/**
	 * @return the slotN
	 */
	public ChampBase slotN() {
		return slotN;
	}

	/**
	 * @return the slotO
	 */
	public ChampBase slotO() {
		return slotO;
	}

	/**
	 * @return the slotP
	 */
	public ChampBase slotP() {
		return slotP;
	}

	/**
	 * @return the slotQ
	 */
	public ChampBase slotQ() {
		return slotQ;
	}

	/**
	 * @return the slotR
	 */
	public ChampBase slotR() {
		return slotR;
	}

	/**
	 * @return the slotS
	 */
	public ChampBase slotS() {
		return slotS;
	}

}
