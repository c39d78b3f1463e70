package com.torvavel.roomservice.alcatel.ohl.commandes.impl;

import com.torvavel.roomservice.alcatel.ohl.commandes.ICommande;

public class NoOpCommande implements ICommande {

	@Override
	public String Raised() {
		return String.valueOf('\u0006') ;  // ACK character
	}

	@Override
	public void Raised(String trame) {
		return ;
	}

	@Override
	public boolean Raised(char recordType, char was) {
		return true;
	}

	@Override
	public boolean was() {
		return false;
	}

}
