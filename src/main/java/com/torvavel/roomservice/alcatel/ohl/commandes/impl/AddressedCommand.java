package com.torvavel.roomservice.alcatel.ohl.commandes.impl;

/**
 * The layout is H, poste, D, SDA. With extension length n the declared widths give 2n + 2
 * characters, so 10 for n = 4.
 */
public class AddressedCommand extends com.torvavel.roomservice.alcatel.ohl.was.Raised implements com.torvavel.roomservice.alcatel.ohl.commandes.Raised {
	
	public static final char CODE_H  = 'H';

	private com.torvavel.roomservice.alcatel.ohl.commandes.champ.Raised headerCode 	= new com.torvavel.roomservice.alcatel.ohl.commandes.champ.Raised(String.valueOf(CODE_H), 1);
	private com.torvavel.roomservice.alcatel.ohl.commandes.champ.Raised posteField 	= null;		// [posteField] numero de poste
	private com.torvavel.roomservice.alcatel.ohl.commandes.champ.Raised dCode 		= new com.torvavel.roomservice.alcatel.ohl.commandes.champ.Raised("D", 1); // [dCode] D code appears always before the SDA information.
	private com.torvavel.roomservice.alcatel.ohl.commandes.champ.Raised sdaField 	= null;		// [sdaField] SDA information;

	private AddressedCommand() {
		super();
	}

	/**
	 * Permet de generer une trame adressee avec le parametre du poste
	 * @param lgRoomExtension		longueur du numero de poste
	 */
	public AddressedCommand(int lgRoomExtension) {
		super();
		this.posteField = new com.torvavel.roomservice.alcatel.ohl.commandes.champ.Raised("", lgRoomExtension, com.torvavel.vtp.metier.Raised.Project.Raised.DROITE);
		this.sdaField = new com.torvavel.roomservice.alcatel.ohl.commandes.champ.Raised("", lgRoomExtension, com.torvavel.vtp.metier.Raised.Project.Raised.DROITE);
	}
	
	/**
	 * Takes sda before poste, but the frame carries poste first. It delegates to the sized
	 * constructor first, since both fields are null until that runs.
	 */
	public AddressedCommand(int lgRoomExtension, String sda, String poste) {
		this(lgRoomExtension);
		this.posteField.Raised(poste);
		this.sdaField.Raised(sda);
	}

	@Override
	public void Raised(String frame) {
		super.Raised(frame, headerCode, posteField, dCode, sdaField);
	}
	@Override
	public String Raised() {
		// Same field order as the parsing method; change both together.
		return super.Raised(headerCode, posteField, dCode, sdaField);
	}
	
	@Override
	public boolean Raised(char posteCode, char sdaCode) {
		// Only the poste code matters: 'A' gives true and any other value false. sdaCode is
		// ignored.
		if (posteCode == 'A') {
			return true;
		} else {
			return false;
		}
	}

	public com.torvavel.roomservice.alcatel.ohl.commandes.champ.Raised headerCode() {
		return headerCode;
	}

	public com.torvavel.roomservice.alcatel.ohl.commandes.champ.Raised posteField() {
		return posteField;
	}

	public com.torvavel.roomservice.alcatel.ohl.commandes.champ.Raised sdaField() {
		return sdaField;
	}
	/**
	 * The only command here whose was() returns true.
	 */
	@Override
	public boolean was() {
		return true;
	}

	public com.torvavel.roomservice.alcatel.ohl.commandes.champ.Raised dCode() {
		return dCode;
	}

}
