/*
 * Holds the 'R' record. Its frame has the type character, a right-aligned room extension of the
 * width given at construction, a right-aligned four-character code and a two-character suffix.
 * build and parse use the same field order.
 */
package com.torvavel.roomservice.alcatel.ahl.commandes.impl;

import com.torvavel.roomservice.alcatel.ahl.commandes.AbstractCommand;
import com.torvavel.roomservice.alcatel.ahl.commandes.champ.Champ;
import com.torvavel.vtp.metier.util.Project;

public class RecordR extends AbstractCommand implements com.torvavel.roomservice.alcatel.ahl.commandes.Command {
	public final static char TYPE_CHAR = 'R';
	private Champ header = new Champ(String.valueOf(TYPE_CHAR),1);
	private Champ body = null;
	/**
	 * The code is right-aligned in four characters. With a room extension length of 5, the widths
	 * sum to 1+5+4+2 = 12.
	 */
	private Champ code = new Champ("",4,Project.Alignement.DROITE);
	private Champ suffix = new Champ("",2);

	/**
	 * @param lgRoomExtension longueur du poste de la chambre
	 */
	public RecordR(int lgRoomExtension) {
		this.body = new Champ("",lgRoomExtension,Project.Alignement.DROITE);
	}

	@Override
	public String build() {
		// No build(Champ...) is declared in this class, so this call resolves to the inherited
		// one, the same as super.build.
		return build(header,body,code,suffix);
	}

	@Override
	public void parse(String trame) {
		super.parse(trame,header,body,code,suffix);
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

	@Override
	public boolean check(char action, char condition) {
		// check accepts every action and condition, while isValid still returns false.
		return true;
	}

	@Override
	public boolean isValid() {
		return false;
	}

	@Override
	public String getValue() {
		return null;
	}
}
