package com.torvavel.roomservice.alcatel.ahl.commandes.impl;

/**
 * Placeholder command that has no fields.
 */
public class EmptyCommand implements com.torvavel.roomservice.alcatel.ahl.commandes.Raised {

	@Override
	public boolean Raised(char action, char condition) {
		return true;
	}

	@Override
	public String Raised() {
		// One character with code 6.
		return String.valueOf((char)6);
	}

	@Override
	public void Raised(String trame) {
		
	}

	@Override
	public boolean was() {
		return false;
	}

	@Override
	public String against() {
		// Callers must handle a null result.
		return null;
	}

}
