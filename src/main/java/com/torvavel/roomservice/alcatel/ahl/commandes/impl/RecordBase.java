package com.torvavel.roomservice.alcatel.ahl.commandes.impl;

import com.torvavel.roomservice.alcatel.ahl.commandes.AbstractCommand;
import com.torvavel.roomservice.alcatel.ahl.commandes.champ.Champ;
import com.torvavel.vtp.metier.util.Project;

/**
 * Description :
 * 	Cette classe nous permet de gerer le record 'H'
 *
 */
public class RecordBase extends AbstractCommand implements com.torvavel.roomservice.alcatel.ahl.commandes.Command {
	/**
	 * Header 'H', then the sda and poste fields, each as wide as the extension. Width is 1 plus
	 * twice that length, e.g. 9 for four digits.
	 */
	public final static char TYPE_CHAR = 'H';
	private Champ header = new Champ(String.valueOf(TYPE_CHAR),1);
	private Champ body = null;
	private Champ code = null;

	private RecordBase() {

	}

	/**
	 * @param lgRoomExtension longueur du poste de la chambre
	 */
	public RecordBase(int lgRoomExtension) {
		this.body = new Champ("",lgRoomExtension,Project.Alignement.DROITE);
		this.code= new Champ("",lgRoomExtension,Project.Alignement.DROITE);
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
		this.body.setValeur(sda);
		this.code.setValeur(poste);
	}
	/**
	 * Consiste a decouper la trame recue dans les champs du record
	 */
	@Override
	public void parse(String trame) {
		super.parse(trame,header,body,code);
	}

	/**
	 * Consisste a recuperer la trame du record dans une chaine de caractere
	 */
	@Override
	public String build() {
		return super.build(header,body,code);
	}

	public Champ getHeader() {
		return header;
	}

	public Champ getBody() {
		return body;
	}

	public Champ getCode() {
		return code;
	}

	/**
	 * Consiste a verifier si l'action est 'A'
	 */
	@Override
	public boolean check(char action,char condition) {
		// Only action 'A' matches; condition is ignored.
		if(action == 'A')
			return true;
		return false;
	}

	@Override
	public boolean isValid() {
		// Returns true, unlike the other records in this package.
		return true;
	}

	@Override
	public String getValue() {
		return body.getValeur().trim();
	}
}
