package com.torvavel.roomservice.alcatel.ohl.commandes.impl;

import com.torvavel.roomservice.alcatel.ohl.commandes.champ.ChampBase;

public class RoomCommandR extends com.torvavel.roomservice.alcatel.ohl.was.TrameBase
		implements com.torvavel.roomservice.alcatel.ohl.commandes.Commande {
	public static final char CODE = 'R';
	public static final char CODE_SECONDARY = 'S';//command code used with passwords longer than 4 digits
	
	private ChampBase commandCode = new ChampBase(String.valueOf(CODE), 1);
	private ChampBase extension = null;
	/**
	 * Width 4 unless the two-argument constructor is given a passwordLength.
	 */
	private ChampBase passwordField = new ChampBase("", 4, com.torvavel.vtp.metier.util.Project.Alignement.DROITE);
	private ChampBase slotA = new ChampBase("", 1);
	private ChampBase slotB = new ChampBase("", 1);
	
	public RoomCommandR(int lgRoomExtension) {
		super();
		this.extension = new ChampBase("", lgRoomExtension, com.torvavel.vtp.metier.util.Project.Alignement.DROITE);
	}
	
	public RoomCommandR (int lgRoomExtension, Integer passwordLength) {
		this(lgRoomExtension);
		// A null passwordLength keeps the 4-wide field and code 'R'. Lengths above 4 switch the
		// code to 'S'; exactly 4 keeps 'R'.
		if(passwordLength != null) {
			//setting password digits number
			this.passwordField = new ChampBase("", passwordLength, com.torvavel.vtp.metier.util.Project.Alignement.DROITE);
			//whether password length is greater than 4 digits, command code will become 'S'
			if (passwordLength > 4) {
				this.commandCode().setValeur(String.valueOf(CODE_SECONDARY));
			}
		}
	}
	
	@Override
	public String construireReponse() {
		// Declared widths: 1 + lgRoomExtension + password width + 1 + 1. For a 4-digit extension
		// and a 6-digit password that gives 13.
		return buildFrame(commandCode, extension, passwordField, slotA, slotB);
	}

	@Override
	public void traiter(String trame) {
		// Before parsing, a When() value of exactly 6 forces CODE_SECONDARY. Any other value
		// leaves the code as the constructor set it.
		if(passwordField.getLongueur() == 6) {
			commandCode.setValeur(String.valueOf(CODE_SECONDARY));
		}
		super.parseTrame(trame, commandCode, extension, passwordField, slotA, slotB);
	}

	/**
	 * Always returns true
	 * @param action
	 * @param condition
	 * @return boolean
	 */
	@Override
	public boolean comparer(char action, char condition) {
		// Accepts every action and condition.
		return true;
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
		return extension;
	}

	/**
	 * @return the passwordField
	 */
	public ChampBase passwordField() {
		return passwordField;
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
}
