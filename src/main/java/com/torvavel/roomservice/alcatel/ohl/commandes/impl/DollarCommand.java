/*
 * Builds and parses a fixed five-character frame, a '$' followed by the constant "FFFF", using the
 * default constructor since neither field depends on the extension length. traiter and
 * construireReponse hand the same two fields, in the same order, to TrameBase; comparer and
 * estValide always answer false.
 */
package com.torvavel.roomservice.alcatel.ohl.commandes.impl;

/**
 * <pre>
 * 		[dollarCode]                    $
 * 		[fixedField]                    FFFF
 * </pre>
 */
public class DollarCommand extends com.torvavel.roomservice.alcatel.ohl.was.TrameBase implements com.torvavel.roomservice.alcatel.ohl.commandes.Commande {

	public static final char DOLLAR = '$';

	private com.torvavel.roomservice.alcatel.ohl.commandes.champ.ChampBase dollarCode = new com.torvavel.roomservice.alcatel.ohl.commandes.champ.ChampBase(String.valueOf(DOLLAR), 1);
	private com.torvavel.roomservice.alcatel.ohl.commandes.champ.ChampBase fixedField = new com.torvavel.roomservice.alcatel.ohl.commandes.champ.ChampBase("FFFF", 4);

	@Override
	public String construireReponse() {
		return super.buildFrame(new com.torvavel.roomservice.alcatel.ohl.commandes.champ.ChampBase[]{dollarCode, fixedField});
	}

	@Override
	public void traiter(String frame) {
		super.parseTrame(frame, dollarCode, fixedField);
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
