/*
 * Holds the 'P' record. Its frame has the type character, a right-aligned room extension whose
 * width is set at construction, a one-character code preset to "W", and eight filler fields. build
 * and parse pass the same eleven fields in the same order, so the two lists must be edited
 * together.
 */
package com.torvavel.roomservice.alcatel.ahl.commandes.impl;

import com.torvavel.roomservice.alcatel.ahl.commandes.AbstractCommand;
import com.torvavel.roomservice.alcatel.ahl.commandes.champ.Champ;
import com.torvavel.vtp.metier.util.Project;

public class RecordP extends AbstractCommand implements com.torvavel.roomservice.alcatel.ahl.commandes.Command {
	public final static char TYPE_CHAR = 'P';
	public final static char CODE_A = 'A';
	public final static char CODE_N = 'N';
	public final static char CODE_B = 'B';
	public final static char CODE_O = 'O';
	public final static char CODE_P = 'P';
	public final static char CODE_M = 'M';
	public final static char CODE_C = 'C';
	public final static char CODE_R = 'R';
	
	private Champ header = new Champ(String.valueOf(TYPE_CHAR),1);
	private Champ body = null;
	private Champ code = new Champ("W",1);
	private Champ gap1 = new Champ(" ",2);
	private Champ gap2 = new Champ(" ",1);
	private Champ gap3 = new Champ(" ",1);
	private Champ gap4 = new Champ(" ",6);
	private Champ gap5 = new Champ(" ",4);
	/**
	 * This is the only filler that is given an explicit alignment.
	 */
	private Champ gap6 = new Champ(" ",5,Project.Alignement.GAUCHE);
	private Champ gap7 = new Champ(" ",4);
	private Champ gap8 = new Champ(" ",1);
	
	/**
	 * This constructor is private, so each instance comes through the length constructor and has a
	 * non-null body.
	 */
	private RecordP() {}

	@Override
	public String build() {
		// The fillers add 2+1+1+6+4+5+4+1 = 24 characters. With a room extension length of 4, the
		// declared widths sum to 1+4+1+24 = 30.
		return super.build(header,body,code,gap1,gap2,gap3,gap4,gap5,gap6,gap7,gap8);
	}
	
	@Override
	public void parse(String trame) {
		super.parse(trame,header,body,code,gap1,gap2,gap3,gap4,gap5,gap6,gap7,gap8);
	}

	/**
	 * @param lgRoomExtension longueur du poste de la chambre
	 */
	public RecordP(int lgRoomExtension) {
		this.body = new Champ("",lgRoomExtension,Project.Alignement.DROITE);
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
	public Champ getGap1() {
		return gap1;
	}
	public Champ getGap2() {
		return gap2;
	}
	public Champ getGap3() {
		return gap3;
	}
	public Champ getGap4() {
		return gap4;
	}
	public Champ getGap5() {
		return gap5;
	}
	public Champ getGap6() {
		return gap6;
	}
	public Champ getGap7() {
		return gap7;
	}
	public Champ getGap8() {
		return gap8;
	}

	/**
	 * check and isValid always return false, whatever action or condition is given.
	 */
	@Override
	public boolean check(char action, char condition) {
		return false;
	}

	@Override
	public boolean isValid() {
		return false;
	}

	@Override
	public String getValue() {
		// The value is the room extension held in body, read through getValeurTrimee.
		return body.getValeurTrimee();
	}
}
