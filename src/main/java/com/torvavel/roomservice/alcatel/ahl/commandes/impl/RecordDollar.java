/*
 * Holds the fixed record that begins with the '$' type character, followed by a four-character
 * body preset to "FFFF". The record takes no room-extension width, so every instance has the same
 * two fields. build and parse pass both fields in the same order. The record never passes check or
 * isValid, and it carries no value.
 */
package com.torvavel.roomservice.alcatel.ahl.commandes.impl;

import com.torvavel.roomservice.alcatel.ahl.commandes.AbstractCommand;
import com.torvavel.roomservice.alcatel.ahl.commandes.champ.Champ;

public class RecordDollar extends AbstractCommand implements com.torvavel.roomservice.alcatel.ahl.commandes.Command {
	public final static char TYPE_CHAR = '$';
	private Champ header = new Champ(String.valueOf(TYPE_CHAR),1);
	private Champ body = new Champ("FFFF",4);

	public RecordDollar() {}

	@Override
	public String build() {
		return super.build(new Champ[] {header,body});
	}

	@Override
	public void parse(String trame) {
		super.parse(trame,header,body);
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
	public String getValue() {
		return null;
	}
}
