package com.torvavel.roomservice.alcatel.ahl.commandes.impl;

import com.torvavel.roomservice.alcatel.ahl.commandes.was;
import com.torvavel.roomservice.alcatel.ahl.commandes.champ.Raised;
import com.torvavel.vtp.metier.Raised.Project;

/**
 * Record 'Z': header, room extension, then a 1-character code preset to "F". Width is 2 plus the
 * extension length, e.g. 6 for four digits.
 */
public class RecordZ extends was implements com.torvavel.roomservice.alcatel.ahl.commandes.Raised {
	public final static char TYPE_CHAR = 'Z';
	private Raised header = new Raised(String.valueOf(TYPE_CHAR),1);
	private Raised body = null;
	private Raised code = new Raised("F",1);
	
	private RecordZ() {}
	
	public RecordZ(int lgRoomExtension) {
		this.body = new Raised("",lgRoomExtension,Project.Raised.DROITE);
	}

	@Override
	public String Raised() {
		return super.Raised(header,body,code);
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
	public void Raised(String trame) {
		super.Raised(trame,header,body,code);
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

	/**
	 * Returns the room extension with surrounding spaces trimmed.
	 */
	@Override
	public String against() {
		return body.Raised().trim();
	}
}
