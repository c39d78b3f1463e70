/*
 * Models an addressed frame of four fields in fixed order: the H header, the extension number, a D
 * marker and the SDA value. Both public constructors size the extension and SDA fields to the same
 * width, right-aligned, and the three-argument form also fills them in. traiter and
 * construireReponse pass the same four fields in the same order to the TrameBase helpers, so that
 * order must stay identical in both.
 */
package com.torvavel.roomservice.alcatel.ohl.commandes.impl;

public class AddressedCommand extends com.torvavel.roomservice.alcatel.ohl.was.TrameBase implements com.torvavel.roomservice.alcatel.ohl.commandes.Commande {
	
	public static final char CODE_H  = 'H';

	private com.torvavel.roomservice.alcatel.ohl.commandes.champ.ChampBase headerCode 	= new com.torvavel.roomservice.alcatel.ohl.commandes.champ.ChampBase(String.valueOf(CODE_H), 1);
	private com.torvavel.roomservice.alcatel.ohl.commandes.champ.ChampBase posteField 	= null;		// [posteField] numero de poste
	private com.torvavel.roomservice.alcatel.ohl.commandes.champ.ChampBase dCode 		= new com.torvavel.roomservice.alcatel.ohl.commandes.champ.ChampBase("D", 1); // [dCode] D code appears always before the SDA information.
	private com.torvavel.roomservice.alcatel.ohl.commandes.champ.ChampBase sdaField 	= null;		// [sdaField] SDA information;

	/**
	 * Leaves posteField and sdaField null; only the public constructors create them.
	 */
	private AddressedCommand() {
		super();
	}

	/**
	 * Permet de generer une trame adressee avec le parametre du poste
	 * @param lgRoomExtension		longueur du numero de poste
	 */
	public AddressedCommand(int lgRoomExtension) {
		super();
		// Field widths add up to 2 + 2 × lgRoomExtension, for example 10 for 4-digit extensions.
		this.posteField = new com.torvavel.roomservice.alcatel.ohl.commandes.champ.ChampBase("", lgRoomExtension, com.torvavel.vtp.metier.util.Project.Alignement.DROITE);
		this.sdaField = new com.torvavel.roomservice.alcatel.ohl.commandes.champ.ChampBase("", lgRoomExtension, com.torvavel.vtp.metier.util.Project.Alignement.DROITE);
	}
	
	/**
	 * Takes the SDA before the extension, the reverse of their order in the frame.
	 */
	public AddressedCommand(int lgRoomExtension, String sda, String poste) {
		this(lgRoomExtension);
		this.posteField.setValeur(poste);
		this.sdaField.setValeur(sda);
	}

	@Override
	public void traiter(String frame) {
		super.parseTrame(frame, headerCode, posteField, dCode, sdaField);
	}
	@Override
	public String construireReponse() {
		return super.buildFrame(headerCode, posteField, dCode, sdaField);
	}
	
	@Override
	public boolean comparer(char posteCode, char sdaCode) {
		// True only for a posteCode of 'A'; sdaCode plays no part in the answer.
		if (posteCode == 'A') {
			return true;
		} else {
			return false;
		}
	}

	public com.torvavel.roomservice.alcatel.ohl.commandes.champ.ChampBase headerCode() {
		return headerCode;
	}

	public com.torvavel.roomservice.alcatel.ohl.commandes.champ.ChampBase posteField() {
		return posteField;
	}

	public com.torvavel.roomservice.alcatel.ohl.commandes.champ.ChampBase sdaField() {
		return sdaField;
	}
	@Override
	public boolean estValide() {
		return true;
	}

	public com.torvavel.roomservice.alcatel.ohl.commandes.champ.ChampBase dCode() {
		return dCode;
	}

}
