/*
 * Describes a 'J' command of ten fixed-width fields: after the code and extension come start time,
 * call type, calling and called numbers, trunk, cost, account code and remark. build and parse
 * hand the same ten fields, in one order, to the inherited AbstractCommand methods. check never
 * accepts a response and isValid is always false. getValue returns the trimmed extension, and
 * setCost can swap the cost field object.
 */
package com.torvavel.roomservice.alcatel.ahl.commandes.impl;

import com.torvavel.roomservice.alcatel.ahl.commandes.champ.ChampAhlDepositAmount;

public class SMDR extends com.torvavel.roomservice.alcatel.ahl.commandes.AbstractCommand implements com.torvavel.roomservice.alcatel.ahl.commandes.Command {

	public static final char CODE = 'J';

	private com.torvavel.roomservice.alcatel.ahl.commandes.champ.Champ code = new com.torvavel.roomservice.alcatel.ahl.commandes.champ.Champ(String.valueOf(CODE), 1);
	private com.torvavel.roomservice.alcatel.ahl.commandes.champ.Champ extension = null;
	/**
	 * The widths after the extension add up to 61 (4+1+8+11+5+8+4+20), so with the code the fixed
	 * part is 62 characters plus the extension width, e.g. 67 for a width of 5.
	 */
	private com.torvavel.roomservice.alcatel.ahl.commandes.champ.Champ startTime = new com.torvavel.roomservice.alcatel.ahl.commandes.champ.Champ(" ", 4, com.torvavel.vtp.metier.util.Project.Alignement.DROITE);
	private com.torvavel.roomservice.alcatel.ahl.commandes.champ.Champ callType = new com.torvavel.roomservice.alcatel.ahl.commandes.champ.Champ(" ", 1);
	private com.torvavel.roomservice.alcatel.ahl.commandes.champ.Champ callingNumber = new com.torvavel.roomservice.alcatel.ahl.commandes.champ.Champ(" ", 8, com.torvavel.vtp.metier.util.Project.Alignement.DROITE);
	private com.torvavel.roomservice.alcatel.ahl.commandes.champ.Champ calledNumber = new com.torvavel.roomservice.alcatel.ahl.commandes.champ.Champ(" ", 11, com.torvavel.vtp.metier.util.Project.Alignement.GAUCHE);
	private com.torvavel.roomservice.alcatel.ahl.commandes.champ.Champ trunk = new com.torvavel.roomservice.alcatel.ahl.commandes.champ.Champ(" ", 5, com.torvavel.vtp.metier.util.Project.Alignement.DROITE);
	/**
	 * Cost reuses the deposit-amount field type, but with width 8 and left alignment, unlike the
	 * right-aligned width-9 deposit field in Modification.
	 */
	private ChampAhlDepositAmount cost = new ChampAhlDepositAmount(" ", 8, com.torvavel.vtp.metier.util.Project.Alignement.GAUCHE);
	private com.torvavel.roomservice.alcatel.ahl.commandes.champ.Champ accountCode = new com.torvavel.roomservice.alcatel.ahl.commandes.champ.Champ(" ", 4, com.torvavel.vtp.metier.util.Project.Alignement.DROITE);
	private com.torvavel.roomservice.alcatel.ahl.commandes.champ.Champ remark = new com.torvavel.roomservice.alcatel.ahl.commandes.champ.Champ(" ", 20, com.torvavel.vtp.metier.util.Project.Alignement.GAUCHE);

	/**
	 * Empty entry point; running the class does nothing.
	 */
	public static void main(String[] args) {
				
	}
	/**
	 * The width sizes the extension field; all other fields keep their declared defaults until
	 * parse fills them.
	 */
	public SMDR(int lgRoomExtension) {
		super();
		extension = new com.torvavel.roomservice.alcatel.ahl.commandes.champ.Champ("", lgRoomExtension, com.torvavel.vtp.metier.util.Project.Alignement.DROITE);
	}
	
	@Override
	public String build() {
		// The order here must match parse; both read the current cost reference, so a field set
		// through setCost is used by later calls.
		return super.build(code, extension, startTime, callType, callingNumber, calledNumber, trunk, cost, accountCode, remark);
	}

	@Override
	public void parse(String trame) {
		super.parse(trame, code, extension, startTime, callType, callingNumber, calledNumber, trunk, cost, accountCode, remark);
	}


	@Override
	public boolean check(char action, char condition) {
		// Always false, whatever the action and condition.
		return false;
	}

	@Override
	public boolean isValid() {
		return false;
	}

	@Override
	public String getValue() {
		return this.extension.getValeur().trim();
	}
	
	public ChampAhlDepositAmount getCost() {
		return cost;
	}
	/**
	 * Replaces the field object rather than its value; later build and parse calls use whichever
	 * object was set last.
	 */
	public void setCost(ChampAhlDepositAmount cost) {
		this.cost = cost;
	}
	public com.torvavel.roomservice.alcatel.ahl.commandes.champ.Champ getCode() {
		return code;
	}
	public com.torvavel.roomservice.alcatel.ahl.commandes.champ.Champ getExtension() {
		return extension;
	}
	public com.torvavel.roomservice.alcatel.ahl.commandes.champ.Champ getStartTime() {
		return startTime;
	}
	public com.torvavel.roomservice.alcatel.ahl.commandes.champ.Champ getCallType() {
		return callType;
	}
	public com.torvavel.roomservice.alcatel.ahl.commandes.champ.Champ getCallingNumber() {
		return callingNumber;
	}
	public com.torvavel.roomservice.alcatel.ahl.commandes.champ.Champ getCalledNumber() {
		return calledNumber;
	}
	public com.torvavel.roomservice.alcatel.ahl.commandes.champ.Champ getTrunk() {
		return trunk;
	}
	public com.torvavel.roomservice.alcatel.ahl.commandes.champ.Champ getAccountCode() {
		return accountCode;
	}
	public com.torvavel.roomservice.alcatel.ahl.commandes.champ.Champ getRemark() {
		return remark;
	}

	
}
