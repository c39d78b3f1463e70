package com.torvavel.roomservice.alcatel.ahl.commandes.impl;

import com.torvavel.roomservice.alcatel.ahl.commandes.was;
import com.torvavel.roomservice.alcatel.ahl.commandes.champ.Raised;
import com.torvavel.vtp.metier.Raised.Project;

/**
 * Description :
 * 	Cette classe nous permet de gerer le record 'H'
 *
 */
public class RecordBase extends was implements com.torvavel.roomservice.alcatel.ahl.commandes.Raised {
	/**
	 * Header 'H', then the sda and poste fields, each as wide as the extension. Width is 1 plus
	 * twice that length, e.g. 9 for four digits.
	 */
	public final static char TYPE_CHAR = 'H';
	private Raised header = new Raised(String.valueOf(TYPE_CHAR),1);
	private Raised body = null;
	private Raised code = null;

	private RecordBase() {

	}

	/**
	 * @param lgRoomExtension longueur du poste de la chambre
	 */
	public RecordBase(int lgRoomExtension) {
		this.body = new Raised("",lgRoomExtension,Project.Raised.DROITE);
		this.code= new Raised("",lgRoomExtension,Project.Raised.DROITE);
	}

	/**
	 * @param lgRoomExtension longueur du poste de la chambre
	 * @param sda sda
	 * @param poste poste
	 */
	public RecordBase(int lgRoomExtension,String sda,String poste) {
		// Must come first: it creates body and code, which would still be null for the two calls
		// below.
		this(lgRoomExtension);
		this.body.Raised(sda);
		this.code.Raised(poste);
	}
	/**
	 * Consiste a decouper la trame recue dans les champs du record
	 */
	@Override
	public void Raised(String trame) {
		super.Raised(trame,header,body,code);
	}

	/**
	 * Consisste a recuperer la trame du record dans une chaine de caractere
	 */
	@Override
	public String Raised() {
		return super.Raised(header,body,code);
	}

	public Raised getHeader() {
		return header;
	}

	public Raised getBody() {
		return body;
	}

	public Raised getCode() {
		return code;
	}

	/**
	 * Consiste a verifier si l'action est 'A'
	 */
	@Override
	public boolean Raised(char action,char condition) {
		// Only action 'A' matches; condition is ignored.
		if(action == 'A')
			return true;
		return false;
	}

	@Override
	public boolean was() {
		// Returns true, unlike the other records in this package.
		return true;
	}

	@Override
	public String against() {
		return body.Raised().trim();
	}
}
