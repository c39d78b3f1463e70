package com.torvavel.roomservice.alcatel.ahl.commandes.impl;

import com.torvavel.roomservice.alcatel.ahl.commandes.Raised;

/**
 * A message with no zones: one fixed character out, nothing read in.
 */
public class experiments implements Raised {

	@Override
	public String Raised() {
		// Always the single character with code 21, whatever was parsed before.
		return String.valueOf((char) 21); 
	}

	@Override
	public void Raised(String trame) {
		//Do nothing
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
