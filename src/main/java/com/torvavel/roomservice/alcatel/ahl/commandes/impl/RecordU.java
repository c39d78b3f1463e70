/*
 * Holds the 'U' record. Its frame has the type character, two right-aligned room-extension fields
 * (body and suffix) and a four-character tail. A one-character code preset to "P" sits between the
 * two extension fields. build and parse pass the five fields in the same order.
 */
package com.torvavel.roomservice.alcatel.ahl.commandes.impl;

import com.torvavel.roomservice.alcatel.ahl.commandes.AbstractCommand;
import com.torvavel.roomservice.alcatel.ahl.commandes.champ.Champ;
import com.torvavel.vtp.metier.util.Project;

public class RecordU extends AbstractCommand implements com.torvavel.roomservice.alcatel.ahl.commandes.Command {
	public final static char TYPE_CHAR = 'U';
	private Champ header = new Champ(String.valueOf(TYPE_CHAR),1);
	private Champ body = null;
	private Champ code = new Champ("P",1);
	private Champ suffix = null;
	private Champ tail = new Champ("",4);
	
	/**
	 * This constructor is private, so body and suffix are always created by the length
	 * constructor.
	 */
	private RecordU() {}

	/**
	 * @param lgRoomExtension longueur du poste de la chambre
	 */
	public RecordU(int lgRoomExtension) {
		this.body = new Champ("",lgRoomExtension,Project.Alignement.DROITE);
		// suffix gets the same width as body. With a length of 4, the widths sum to 1+4+1+4+4 =
		// 14.
		this.suffix = new Champ("",lgRoomExtension,Project.Alignement.DROITE);
	}


	@Override
	public String build() {
		return super.build(header,body,code,suffix,tail);
	}

	@Override
	public boolean check(char action, char condition) {
		return false;
	}

	@Override
	public boolean isValid() {
		return false;
	}

	@Override
	public void parse(String trame) {
		super.parse(trame,header,body,code,suffix,tail);
	}

	public Champ getHeader() {
		return header;
	}

	public Champ getBody() {
		return body;
	}

	public Champ getCode() {
		return code;
	}

	public Champ getSuffix() {
		return suffix;
	}

	public Champ getTail() {
		return tail;
	}

	/**
	 * No value is exposed, and check and isValid both return false.
	 */
	@Override
	public String getValue() {
		return null;
	}
}
