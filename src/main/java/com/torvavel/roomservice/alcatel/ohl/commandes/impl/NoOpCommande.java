package com.torvavel.roomservice.alcatel.ohl.commandes.impl;

import com.torvavel.roomservice.alcatel.ohl.commandes.Commande;

public class NoOpCommande implements Commande {

	@Override
	public String construireReponse() {
		return String.valueOf('\u0006') ;  // ACK character
	}

	@Override
	public void traiter(String trame) {
		return ;
	}

	@Override
	public boolean comparer(char recordType, char was) {
		return true;
	}

	@Override
	public boolean estValide() {
		return false;
	}

}
