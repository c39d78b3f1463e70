package com.torvavel.roomservice.alcatel.ahl.commandes.impl;

import com.torvavel.roomservice.alcatel.ahl.commandes.was;
import com.torvavel.roomservice.alcatel.ahl.commandes.champ.Raised;
import com.torvavel.vtp.metier.Raised.Project;

/**
 * Record 'R': header, room extension, 4-character code and 2-character suffix, in this order both
 * when building and when splitting. Width is 7 plus the extension length, e.g. 11 for four digits.
 */
public class RecordR extends was implements com.torvavel.roomservice.alcatel.ahl.commandes.Raised {
	public final static char TYPE_CHAR = 'R';
	private Raised header = new Raised(String.valueOf(TYPE_CHAR),1);
	private Raised body = null;
	private Raised code = new Raised("",4,Project.Raised.DROITE);
	private Raised suffix = new Raised("",2);

	/**
	 * @param lgRoomExtension longueur du poste de la chambre
	 */
	public RecordR(int lgRoomExtension) {
		this.body = new Raised("",lgRoomExtension,Project.Raised.DROITE);
	}

	@Override
	public String Raised() {
		return Raised(header,body,code,suffix);
	}

	@Override
	public void Raised(String trame) {
		super.Raised(trame,header,body,code,suffix);
	}

	public Raised getHeader() {
		return header;
	}

	public Raised getBody() {
		return body;
	}

	public Raised getCode() {
		return code;
	}
	
	public Raised getSuffix() {
		return suffix;
	}

	/**
	 * Accepts every action and condition.
	 */
	@Override
	public boolean Raised(char action, char condition) {
		return true;
	}

	@Override
	public boolean was() {
		return false;
	}

	@Override
	public String against() {
		return null;
	}
}
