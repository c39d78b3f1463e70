/*
 * Holds the 'Z' record. Its frame has the type character, a right-aligned room extension of the
 * width given at construction, and a one-character code preset to "F". build and parse share that
 * field order, and getValue returns the extension with surrounding whitespace removed.
 */
package com.torvavel.roomservice.alcatel.ahl.commandes.impl;

import com.torvavel.roomservice.alcatel.ahl.commandes.AbstractCommand;
import com.torvavel.roomservice.alcatel.ahl.commandes.champ.Champ;
import com.torvavel.vtp.metier.util.Project;

public class RecordZ extends AbstractCommand implements com.torvavel.roomservice.alcatel.ahl.commandes.Command {
	public final static char TYPE_CHAR = 'Z';
	private Champ header = new Champ(String.valueOf(TYPE_CHAR),1);
	private Champ body = null;
	private Champ code = new Champ("F",1);
	
	private RecordZ() {}
	
	/**
	 * The room extension length sets the body width. A length of 4 gives declared widths that sum
	 * to 1+4+1 = 6.
	 */
	public RecordZ(int lgRoomExtension) {
		this.body = new Champ("",lgRoomExtension,Project.Alignement.DROITE);
	}

	@Override
	public String build() {
		return super.build(header,body,code);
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
		super.parse(trame,header,body,code);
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

	@Override
	public String getValue() {
		// trim strips leading and trailing whitespace from the body value, such as padding around
		// the extension.
		return body.getValeur().trim();
	}
}
