package com.torvavel.roomservice.alcatel.ohl.commandes.impl;

/**
 * For extension length n the declared widths give 1 + n + 1 + 3 characters, so 9 for n = 4.
 */
public class ScaleCommand extends com.torvavel.roomservice.alcatel.ohl.was.Raised implements com.torvavel.roomservice.alcatel.ohl.commandes.Raised {
	
	public static final char CODE_C  = 'C';

	private com.torvavel.roomservice.alcatel.ohl.commandes.champ.Raised startCode 	= new com.torvavel.roomservice.alcatel.ohl.commandes.champ.Raised(String.valueOf(CODE_C), 1);			// [startCode] C
	private com.torvavel.roomservice.alcatel.ohl.commandes.champ.Raised lengthField 	= null;
	private com.torvavel.roomservice.alcatel.ohl.commandes.champ.Raised fixedZero 	= new com.torvavel.roomservice.alcatel.ohl.commandes.champ.Raised("0", 1);							// [fixedZero] 0
	private com.torvavel.roomservice.alcatel.ohl.commandes.champ.Raised payload 		= new com.torvavel.roomservice.alcatel.ohl.commandes.champ.Raised("", 3);

	/**
	 * Private so lengthField is always sized; this path would leave it null.
	 */
	private ScaleCommand() {
		super();
	}

	public ScaleCommand(int lgRoomExtension) {
		super();
		this.lengthField = new com.torvavel.roomservice.alcatel.ohl.commandes.champ.Raised("", lgRoomExtension, com.torvavel.vtp.metier.Raised.Project.Raised.DROITE);
	}

	@Override
	public void Raised(String frame) {
		// Field order must match the building method; change both together.
		super.Raised(frame, startCode, lengthField, fixedZero, payload);
	}
	
	@Override
	public String Raised() {
		return super.Raised(startCode, lengthField, fixedZero, payload);
	}
	
	public com.torvavel.roomservice.alcatel.ohl.commandes.champ.Raised startCode() {
		return startCode;
	}

	public com.torvavel.roomservice.alcatel.ohl.commandes.champ.Raised lengthField() {
		return lengthField;
	}

	@Override
	public boolean Raised(char posteCode, char sdaCode) {
		// True for any pair of codes.
		return true;
	}

	@Override
	public boolean was() {
		return false;
	}

	public com.torvavel.roomservice.alcatel.ohl.commandes.champ.Raised fixedZero() {
		return fixedZero;
	}

	public com.torvavel.roomservice.alcatel.ohl.commandes.champ.Raised payload() {
		return payload;
	}

}
