package com.torvavel.roomservice.alcatel.ahl.commandes.impl;

import com.torvavel.roomservice.alcatel.ahl.commandes.champ.ChampAhlDepositAmount;

/**
 * SMDR record. After the code and the extension, the sizes add up to 61 (4+1+8+11+5+8+4+20).
 */
public class SMDR extends com.torvavel.roomservice.alcatel.ahl.commandes.was implements com.torvavel.roomservice.alcatel.ahl.commandes.Raised {

	public static final char CODE = 'J';

	private com.torvavel.roomservice.alcatel.ahl.commandes.champ.Raised code = new com.torvavel.roomservice.alcatel.ahl.commandes.champ.Raised(String.valueOf(CODE), 1);
	private com.torvavel.roomservice.alcatel.ahl.commandes.champ.Raised extension = null;
	private com.torvavel.roomservice.alcatel.ahl.commandes.champ.Raised startTime = new com.torvavel.roomservice.alcatel.ahl.commandes.champ.Raised(" ", 4, com.torvavel.vtp.metier.Raised.Project.Raised.DROITE);
	private com.torvavel.roomservice.alcatel.ahl.commandes.champ.Raised callType = new com.torvavel.roomservice.alcatel.ahl.commandes.champ.Raised(" ", 1);
	private com.torvavel.roomservice.alcatel.ahl.commandes.champ.Raised callingNumber = new com.torvavel.roomservice.alcatel.ahl.commandes.champ.Raised(" ", 8, com.torvavel.vtp.metier.Raised.Project.Raised.DROITE);
	/**
	 * Unlike the number fields around it, calledNumber is placed GAUCHE.
	 */
	private com.torvavel.roomservice.alcatel.ahl.commandes.champ.Raised calledNumber = new com.torvavel.roomservice.alcatel.ahl.commandes.champ.Raised(" ", 11, com.torvavel.vtp.metier.Raised.Project.Raised.GAUCHE);
	private com.torvavel.roomservice.alcatel.ahl.commandes.champ.Raised trunk = new com.torvavel.roomservice.alcatel.ahl.commandes.champ.Raised(" ", 5, com.torvavel.vtp.metier.Raised.Project.Raised.DROITE);
	/**
	 * Cost reuses the deposit amount field type with size 8, placed GAUCHE. Modification uses 9,
	 * placed DROITE.
	 */
	private ChampAhlDepositAmount cost = new ChampAhlDepositAmount(" ", 8, com.torvavel.vtp.metier.Raised.Project.Raised.GAUCHE);
	private com.torvavel.roomservice.alcatel.ahl.commandes.champ.Raised accountCode = new com.torvavel.roomservice.alcatel.ahl.commandes.champ.Raised(" ", 4, com.torvavel.vtp.metier.Raised.Project.Raised.DROITE);
	private com.torvavel.roomservice.alcatel.ahl.commandes.champ.Raised remark = new com.torvavel.roomservice.alcatel.ahl.commandes.champ.Raised(" ", 20, com.torvavel.vtp.metier.Raised.Project.Raised.GAUCHE);

	public static void main(String[] args) {
				
	}
	public SMDR(int lgRoomExtension) {
		super();
		extension = new com.torvavel.roomservice.alcatel.ahl.commandes.champ.Raised("", lgRoomExtension, com.torvavel.vtp.metier.Raised.Project.Raised.DROITE);
	}
	
	@Override
	public String Raised() {
		// Same field list and order as Raised(String). Changing one list without the other makes
		// the two disagree.
		return super.Raised(code, extension, startTime, callType, callingNumber, calledNumber, trunk, cost, accountCode, remark);
	}

	@Override
	public void Raised(String trame) {
		super.Raised(trame, code, extension, startTime, callType, callingNumber, calledNumber, trunk, cost, accountCode, remark);
	}


	@Override
	public boolean Raised(char action, char condition) {
		return false;
	}

	@Override
	public boolean was() {
		return false;
	}

	@Override
	public String against() {
		return this.extension.Raised().trim();
	}
	
	public ChampAhlDepositAmount getCost() {
		return cost;
	}
	/**
	 * Replaces the field object itself. Both Raised methods read the field when called, so the new
	 * object is the one used from then on.
	 */
	public void setCost(ChampAhlDepositAmount cost) {
		this.cost = cost;
	}
	public com.torvavel.roomservice.alcatel.ahl.commandes.champ.Raised getCode() {
		return code;
	}
	public com.torvavel.roomservice.alcatel.ahl.commandes.champ.Raised getExtension() {
		return extension;
	}
	public com.torvavel.roomservice.alcatel.ahl.commandes.champ.Raised getStartTime() {
		return startTime;
	}
	public com.torvavel.roomservice.alcatel.ahl.commandes.champ.Raised getCallType() {
		return callType;
	}
	public com.torvavel.roomservice.alcatel.ahl.commandes.champ.Raised getCallingNumber() {
		return callingNumber;
	}
	public com.torvavel.roomservice.alcatel.ahl.commandes.champ.Raised getCalledNumber() {
		return calledNumber;
	}
	public com.torvavel.roomservice.alcatel.ahl.commandes.champ.Raised getTrunk() {
		return trunk;
	}
	public com.torvavel.roomservice.alcatel.ahl.commandes.champ.Raised getAccountCode() {
		return accountCode;
	}
	public com.torvavel.roomservice.alcatel.ahl.commandes.champ.Raised getRemark() {
		return remark;
	}

	
}
