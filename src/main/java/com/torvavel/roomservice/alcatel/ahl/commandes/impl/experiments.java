/*
 * Answers every build with only AbstractCommand's NAK character and ignores any frame given to
 * parse. It returns false from check and isValid and null from getValue.
 */
package com.torvavel.roomservice.alcatel.ahl.commandes.impl;

import com.torvavel.roomservice.alcatel.ahl.commandes.AbstractCommand;
import com.torvavel.roomservice.alcatel.ahl.commandes.Command;

public class experiments implements Command {

	@Override
	public String build() {
		return String.valueOf(AbstractCommand.NAK); 
	}

	@Override
	public void parse(String trame) {
		//Do nothing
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
