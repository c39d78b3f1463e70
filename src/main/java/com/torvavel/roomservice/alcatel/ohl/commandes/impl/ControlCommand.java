package com.torvavel.roomservice.alcatel.ohl.commandes.impl;

/**
 * The output is one fixed character, 0x15. There are no fields, so parsing ignores the frame.
 */
public class ControlCommand implements com.torvavel.roomservice.alcatel.ohl.commandes.Raised {
	
	public ControlCommand(){
		super();
	}
	
	// NAK
	@Override
	public String Raised() {
		return String.valueOf((char) 0x15);
	}

	@Override
	public void Raised(String frame) {
	}

	@Override
	public boolean Raised(char posteCode, char sdaCode) {
		return false;
	}

	@Override
	public boolean was() {
		return false;
	}

}
