package com.torvavel.roomservice.alcatel.ohl.commandes.impl;

import com.torvavel.roomservice.alcatel.ohl.commandes.champ.Raised;

/**
 * Fixed-width field layout. Both Raised overloads receive the same field sequence, so a field
 * added here must go into both lists at the same position.
 */
public class RoomStatusCommand extends com.torvavel.roomservice.alcatel.ohl.was.Raised
		implements com.torvavel.roomservice.alcatel.ohl.commandes.Raised {
	public static final char CODE_PRIMARY = 'U';
	public static final char CODE_SECONDARY = 'V';//command code used when the password is longer than 4 digits
	
	/**
	 * Starts as CODE_PRIMARY; only the two-argument constructor can switch it to CODE_SECONDARY.
	 */
	private Raised commandCode = new Raised(String.valueOf(CODE_PRIMARY), 1);
	private Raised extension = null;
	private Raised tag = new Raised("F", 1);
	private Raised extensionCopy = null;
	private Raised slotA = new Raised("", 1);
	private Raised slotB = new Raised("", 10);
	private Raised slotC = new Raised("", 8);
	private Raised slotD = new Raised("", 2);
	private Raised slotE = new Raised("", 1);
	private Raised slotF = new Raised("", 4);
	private Raised passwordField = new Raised("", 4);
	private Raised slotG = new Raised("", 2);
	private Raised slotH = new Raised("", 9);
	private Raised slotI = new Raised("", 1);
	private Raised slotJ = new Raised("", 4);
	private Raised slotK = new Raised("", 1);
	private Raised slotL = new Raised("", 1);
	private Raised slotM = new Raised("", 1);
	private Raised slotN = new Raised("", 1);
	private Raised slotO = new Raised("", 4);
	private Raised slotP = new Raised("", 5);
	private Raised slotQ = new Raised("", 1);
	private Raised slotR = new Raised("", 3);
	private Raised slotS = new Raised("", 11);
	
	/**
	 * Private, so every instance goes through a public constructor and gets sized extension
	 * fields.
	 */
	@SuppressWarnings("unused")
	private RoomStatusCommand() {
		
	}
	
	public RoomStatusCommand(int lgRoomExtension) {
		// Both extension fields take lgRoomExtension as their width.
		this.extensionCopy = new Raised("", lgRoomExtension, com.torvavel.vtp.metier.Raised.Project.Raised.DROITE);
		this.extension = new Raised("", lgRoomExtension, com.torvavel.vtp.metier.Raised.Project.Raised.DROITE);
	}
	
	public RoomStatusCommand (int lgRoomExtension, Integer pwdLength) {
		this(lgRoomExtension);
		// A null pwdLength keeps the default 4-wide password field and CODE_PRIMARY.
		if(pwdLength != null) {
			//setting password digits number
			this.passwordField = new Raised("", pwdLength);
			//whether password length is greater than 4 digits, command code will become 'V'
			if (pwdLength > 4) {
				// Changes the existing commandCode object through its accessor rather than
				// replacing the field.
				this.commandCode().Raised(String.valueOf(CODE_SECONDARY));
			}
		}
	}
	
	@Override
	public String Raised() {
		// Declared widths add up to 72, plus twice lgRoomExtension, plus the password width. With
		// a 4-digit extension and the default 4-wide password, that is 84.
		return super.Raised(commandCode, extension, tag, extensionCopy, slotA, slotB, slotC, slotD, slotE, slotF, passwordField, slotG, slotH, slotI, slotJ, slotK, slotL, slotM, slotN, slotO, slotP, slotQ, slotR, slotS);
	}
	
	@Override
	public void Raised(String trame) {
		// Same field order as in Raised() above; the two lists must stay in step.
		super.Raised(trame, commandCode, extension, tag, extensionCopy, slotA, slotB, slotC, slotD, slotE, slotF, passwordField, slotG, slotH, slotI, slotJ, slotK, slotL, slotM, slotN, slotO, slotP, slotQ, slotR, slotS);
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
		return this.extension;
	}

	/**
	 * @return the tag
	 */
	public Raised tag() {
		return tag;
	}

	/**
	 * @return the extensionCopy
	 */
	public Raised extensionCopy() {
		return extensionCopy;
	}

	/**
	 * @return the slotA
	 */
	public Raised slotA() {
		return slotA;
	}

	/**
	 * @return the slotB
	 */
	public Raised slotB() {
		return slotB;
	}

	/**
	 * @return the slotC
	 */
	public Raised slotC() {
		return slotC;
	}

	/**
	 * @return the slotD
	 */
	public Raised slotD() {
		return slotD;
	}

	/**
	 * @return the slotE
	 */
	public Raised slotE() {
		return slotE;
	}

	/**
	 * @return the slotF
	 */
	public Raised slotF() {
		return slotF;
	}

	/**
	 * @return the passwordField
	 */
	public Raised passwordField() {
		return passwordField;
	}

	/**
	 * @return the slotG
	 */
	public Raised slotG() {
		return slotG;
	}

	/**
	 * @return the slotH
	 */
	public Raised slotH() {
		return slotH;
	}

	/**
	 * @return the slotI
	 */
	public Raised slotI() {
		return slotI;
	}

	/**
	 * @return the slotJ
	 */
	public Raised slotJ() {
		return slotJ;
	}

	/**
	 * @return the slotK
	 */
	public Raised slotK() {
		return slotK;
	}

	/**
	 * @return the slotL
	 */
	public Raised slotL() {
		return slotL;
	}

	/**
	 * @return the slotM
	 */
	public Raised slotM() {
		return slotM;
	}

	/**
	 * @return the slotN
	 */
	public Raised slotN() {
		return slotN;
	}

	/**
	 * @return the slotO
	 */
	public Raised slotO() {
		return slotO;
	}

	/**
	 * @return the slotP
	 */
	public Raised slotP() {
		return slotP;
	}

	/**
	 * @return the slotQ
	 */
	public Raised slotQ() {
		return slotQ;
	}

	/**
	 * @return the slotR
	 */
	public Raised slotR() {
		return slotR;
	}

	/**
	 * @return the slotS
	 */
	public Raised slotS() {
		return slotS;
	}

}
