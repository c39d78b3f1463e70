/*
 * Stands for the negative acknowledgement: it answers with the single ASCII NAK character (0x15),
 * ignores any incoming frame, and reports itself invalid and unmatched.
 */
package com.torvavel.roomservice.alcatel.ohl.commandes.impl;

public class ControlCommand implements com.torvavel.roomservice.alcatel.ohl.commandes.Commande {
	
	public ControlCommand(){
		super();
	}
	
	// NAK
	@Override
	public String construireReponse() {
		return String.valueOf((char) 0x15);
	}

	@Override
	public void traiter(String frame) {
	}

	@Override
	public boolean comparer(char posteCode, char sdaCode) {
		return false;
	}

	@Override
	public boolean estValide() {
		return false;
	}

}
