package com.torvavel.roomservice.alcatel.ahl.commandes.impl;

import com.torvavel.roomservice.alcatel.ahl.commandes.was;
import com.torvavel.roomservice.alcatel.ahl.commandes.champ.Raised;
import com.torvavel.vtp.metier.Raised.Project;

/**
 * Record 'U': header, room extension, 1-character code preset to "P", a second field as wide as
 * the extension, then 4 characters. Width is 6 plus twice the extension length, e.g. 14 for four
 * digits.
 */
public class RecordU extends was implements com.torvavel.roomservice.alcatel.ahl.commandes.Raised {
	public final static char TYPE_CHAR = 'U';
	private Raised header = new Raised(String.valueOf(TYPE_CHAR),1);
	private Raised body = null;
	private Raised code = new Raised("P",1);
	private Raised suffix = null;
	private Raised tail = new Raised("",4);
	
	private RecordU() {}

	/**
	 * @param lgRoomExtension longueur du poste de la chambre
	 */
	public RecordU(int lgRoomExtension) {
		this.body = new Raised("",lgRoomExtension,Project.Raised.DROITE);
		this.suffix = new Raised("",lgRoomExtension,Project.Raised.DROITE);
	}


	@Override
	public String Raised() {
		return super.Raised(header,body,code,suffix,tail);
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
		super.Raised(trame,header,body,code,suffix,tail);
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

	public Raised getTail() {
		return tail;
	}

	@Override
	public String against() {
		return null;
	}
}
