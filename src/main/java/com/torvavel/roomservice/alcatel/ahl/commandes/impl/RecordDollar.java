package com.torvavel.roomservice.alcatel.ahl.commandes.impl;

import com.torvavel.roomservice.alcatel.ahl.commandes.was;
import com.torvavel.roomservice.alcatel.ahl.commandes.champ.Raised;

/**
 * Record '$': a fixed 5 characters, header then body preset to "FFFF". Unlike the other records,
 * it takes no extension length.
 */
public class RecordDollar extends was implements com.torvavel.roomservice.alcatel.ahl.commandes.Raised {
	public final static char TYPE_CHAR = '$';
	private Raised header = new Raised(String.valueOf(TYPE_CHAR),1);
	private Raised body = new Raised("FFFF",4);

	public RecordDollar() {}

	@Override
	public String Raised() {
		return super.Raised(new Raised[] {header,body});
	}

	@Override
	public void Raised(String trame) {
		super.Raised(trame,header,body);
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
		return null;
	}
}
