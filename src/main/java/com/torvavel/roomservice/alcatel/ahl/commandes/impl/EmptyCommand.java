/*
 * A no-op command: build yields only the acknowledgement character from AbstractCommand, parse
 * ignores its frame, check accepts every action and isValid is always false.
 */
package com.torvavel.roomservice.alcatel.ahl.commandes.impl;

public class EmptyCommand implements com.torvavel.roomservice.alcatel.ahl.commandes.Command {

	@Override
	public boolean check(char action, char condition) {
		return true;
	}

	@Override
	public String build() {
		return String.valueOf(com.torvavel.roomservice.alcatel.ahl.commandes.AbstractCommand.ACK);
	}

	@Override
	public void parse(String trame) {
		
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
