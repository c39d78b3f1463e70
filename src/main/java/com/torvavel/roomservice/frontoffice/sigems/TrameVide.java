/*
 * Error reply frame: the file number is kept, every other field it sets is empty, and the
 * transaction type is ERR.
 */
package com.torvavel.roomservice.frontoffice.sigems;

import com.torvavel.vtp.metier.room.AbonnesRoom;

public class TrameVide extends Trame {
	public TrameVide(String iddossier) {
		setIdDossier(iddossier);
		setNom("");
		setPrenom("");
		setGenre("");
		setCredit("");
		setDebit("");
		setVide("");
		setValeur("");
		setSda("");
		setCode("");
		setChambre("");
		setService("");
		setTypeTransaction("ERR");
	}

	public TrameVide(AbonnesRoom abonne) {
		this(abonne.getIddossier());
	}
}
