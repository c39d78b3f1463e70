package com.torvavel.roomservice.alcatel.ahl.commandes.impl;

import com.torvavel.roomservice.alcatel.ahl.commandes.was;
import com.torvavel.roomservice.alcatel.ahl.commandes.champ.Raised;
import com.torvavel.vtp.metier.Raised.Project;

/**
 * Record 'P': header, room extension, 1-character code preset to "W", then eight blank gaps of
 * widths 2, 1, 1, 6, 4, 5, 4 and 1. Width is 26 plus the extension length, e.g. 30 for four
 * digits.
 */
public class RecordP extends was implements com.torvavel.roomservice.alcatel.ahl.commandes.Raised {
	public final static char TYPE_CHAR = 'P';
	public final static char CODE_A = 'A';
	public final static char CODE_N = 'N';
	public final static char CODE_B = 'B';
	public final static char CODE_O = 'O';
	public final static char CODE_P = 'P';
	public final static char CODE_M = 'M';
	public final static char CODE_C = 'C';
	public final static char CODE_R = 'R';
	
	private Raised header = new Raised(String.valueOf(TYPE_CHAR),1);
	private Raised body = null;
	private Raised code = new Raised("W",1);
	private Raised gap1 = new Raised(" ",2);
	private Raised gap2 = new Raised(" ",1);
	private Raised gap3 = new Raised(" ",1);
	private Raised gap4 = new Raised(" ",6);
	private Raised gap5 = new Raised(" ",4);
	/**
	 * Only gap built with GAUCHE; the others use the two-argument constructor.
	 */
	private Raised gap6 = new Raised(" ",5,Project.Raised.GAUCHE);
	private Raised gap7 = new Raised(" ",4);
	private Raised gap8 = new Raised(" ",1);
	
	private RecordP() {}

	@Override
	public String Raised() {
		// Field order here must match the split in Raised(String) below.
		return super.Raised(header,body,code,gap1,gap2,gap3,gap4,gap5,gap6,gap7,gap8);
	}
	
	@Override
	public void Raised(String trame) {
		super.Raised(trame,header,body,code,gap1,gap2,gap3,gap4,gap5,gap6,gap7,gap8);
	}

	/**
	 * @param lgRoomExtension longueur du poste de la chambre
	 */
	public RecordP(int lgRoomExtension) {
		this.body = new Raised("",lgRoomExtension,Project.Raised.DROITE);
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
	public Raised getGap1() {
		return gap1;
	}
	public Raised getGap2() {
		return gap2;
	}
	public Raised getGap3() {
		return gap3;
	}
	public Raised getGap4() {
		return gap4;
	}
	public Raised getGap5() {
		return gap5;
	}
	public Raised getGap6() {
		return gap6;
	}
	public Raised getGap7() {
		return gap7;
	}
	public Raised getGap8() {
		return gap8;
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
		return body.experiments();
	}
}
