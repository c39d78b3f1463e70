/*
 * Builds and parses the five-field frame of header, dataA, the P trailer, dataB and checksum, in
 * that order for both traiter and construireReponse. dataA and dataB take the extension length and
 * right alignment from the constructor. checksum keeps width 4 unless a passwordNumber is given.
 * The header starts as U and is switched to V by the two-argument constructor when passwordNumber
 * exceeds 4, so the header value and the checksum width are chosen together.
 */
package com.torvavel.roomservice.alcatel.ohl.commandes.impl;

/**
 * Trame UHOST / OHL
 */
public class FrameCommand extends com.torvavel.roomservice.alcatel.ohl.was.TrameBase implements com.torvavel.roomservice.alcatel.ohl.commandes.Commande {
	
	public static final char CODE_U = 'U';
	public static final char CODE_V = 'V';

//	Code U constant pour une simple trame, 
//	Le code V pour une concatenation de trame.
	private com.torvavel.roomservice.alcatel.ohl.commandes.champ.ChampBase header = new com.torvavel.roomservice.alcatel.ohl.commandes.champ.ChampBase(String.valueOf(CODE_U), 1);	// [header] U ou V
	private com.torvavel.roomservice.alcatel.ohl.commandes.champ.ChampBase dataA = null;
	private com.torvavel.roomservice.alcatel.ohl.commandes.champ.ChampBase trailer = new com.torvavel.roomservice.alcatel.ohl.commandes.champ.ChampBase("P", 1);
	private com.torvavel.roomservice.alcatel.ohl.commandes.champ.ChampBase dataB = null;
	/**
	 * Default width, kept whenever the constructor gets no passwordNumber or a null one.
	 */
	private com.torvavel.roomservice.alcatel.ohl.commandes.champ.ChampBase checksum = new com.torvavel.roomservice.alcatel.ohl.commandes.champ.ChampBase("", 4);
	


	/**
	 * Leaves dataA and dataB null; only the public constructors create them.
	 */
	private FrameCommand() {
		super();
	}

/**
 * Permet de generer une trame format UHOST
 * @param lgRoomExtension		longueur du numero de poste
 */
	public FrameCommand(int lgRoomExtension) {
		super();
		// With lgRoomExtension 4 and no passwordNumber, the field widths total 1 + 4 + 1 + 4 + 4 =
		// 14.
		this.dataB = new com.torvavel.roomservice.alcatel.ohl.commandes.champ.ChampBase("", lgRoomExtension, com.torvavel.vtp.metier.util.Project.Alignement.DROITE);
		this.dataA = new com.torvavel.roomservice.alcatel.ohl.commandes.champ.ChampBase("", lgRoomExtension, com.torvavel.vtp.metier.util.Project.Alignement.DROITE);
	}
	public FrameCommand(int lgRoomExtension, Integer passwordNumber) {
		this(lgRoomExtension);
		if (passwordNumber != null){	
			// Replaces the width-4 field, so passwordNumber 6 gives a 6-wide checksum and, through
			// the test below, header V; a value of 4 keeps header U.
			this.checksum = new com.torvavel.roomservice.alcatel.ohl.commandes.champ.ChampBase("", passwordNumber);
			// Au-dela de 4 caracteres : code V
			if (passwordNumber > 4){
				this.header().setValeur(String.valueOf(CODE_V));
			}
		}
	}
	@Override
	public String construireReponse() {
		return super.buildFrame(header, dataA,trailer, dataB, checksum);
	}
	
	@Override
	public boolean comparer(char posteCode, char sdaCode) {
		return false;
	}

	@Override
	public boolean estValide() {
		return false;
	}

	@Override
	public void traiter(String frame) {
		super.parseTrame(frame, header, dataA, trailer, dataB, checksum);
	}
	
	


	public com.torvavel.roomservice.alcatel.ohl.commandes.champ.ChampBase header() {
		return header;
	}

	public com.torvavel.roomservice.alcatel.ohl.commandes.champ.ChampBase dataB() {
		return dataB;
	}
	
	public com.torvavel.roomservice.alcatel.ohl.commandes.champ.ChampBase trailer() {
		return trailer;
	}

	public com.torvavel.roomservice.alcatel.ohl.commandes.champ.ChampBase dataA() {
		return dataA;
	}

	public com.torvavel.roomservice.alcatel.ohl.commandes.champ.ChampBase checksum() {
		return checksum;
	}

	

	
	
}
