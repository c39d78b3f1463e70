package com.torvavel.roomservice.alcatel.ahl.commandes.impl;

import com.torvavel.vtp.metier.util.Project;

/**
 * Classe représentant une commande ALCATEL "AHL
 * Guest Telephone Account".
 * 
 */
public class GuestTelephoneAccount extends com.torvavel.roomservice.alcatel.ahl.commandes.AbstractCommand implements com.torvavel.roomservice.alcatel.ahl.commandes.Command {

	/** 0x54 ou 'T' */
	public static final char CODE_ENREGISTREMENT = 0x54; // ou 'T'

	/**
	 * The layout is 1 + lgRoomExtension + 4 + 3 × 9 characters, so 40 with an extension length of
	 * 8.
	 */
	private com.torvavel.roomservice.alcatel.ahl.commandes.champ.Champ typeEnregistrement = new com.torvavel.roomservice.alcatel.ahl.commandes.champ.Champ(	String.valueOf(CODE_ENREGISTREMENT), 1);

	private com.torvavel.roomservice.alcatel.ahl.commandes.champ.Champ roomExtension = null;

	private com.torvavel.roomservice.alcatel.ahl.commandes.champ.Champ separateur = new com.torvavel.roomservice.alcatel.ahl.commandes.champ.Champ(" ", 4);

	/**
	 * These are plain Champ fields, so amounts are stored as given with no decimal rounding,
	 * unlike ChampAhlDepositAmount.
	 */
	private com.torvavel.roomservice.alcatel.ahl.commandes.champ.Champ montantA = new com.torvavel.roomservice.alcatel.ahl.commandes.champ.Champ(" ", 9, Project.Alignement.DROITE);

	private com.torvavel.roomservice.alcatel.ahl.commandes.champ.Champ montantB = new com.torvavel.roomservice.alcatel.ahl.commandes.champ.Champ(" ", 9, Project.Alignement.DROITE);

	private com.torvavel.roomservice.alcatel.ahl.commandes.champ.Champ montantC = new com.torvavel.roomservice.alcatel.ahl.commandes.champ.Champ(" ", 9, Project.Alignement.DROITE);

	public static void main(String[] args) {
		GuestTelephoneAccount c = new GuestTelephoneAccount(8);
		c.getRoomExtension().setValeur("123");
		c.getSeparateur().setValeur("3");
		// "3.541" keeps its three decimals here.
		c.getMontantA().setValeur("3.541");
		c.getMontantB().setValeur("14.99");
		c.getMontantC().setValeur(" ");
		System.out.println("[" + c.build() + "]");
	}

	/**
	 * Constructeur privé
	 * 
	 */
	private GuestTelephoneAccount() {
	}

	/**
	 * Construit la commande avec la longueur spécifiée pour le champ roomExtension
	 * 
	 */
	public GuestTelephoneAccount(int lgRoomExtension) {
		// Right-aligned, like the CheckIn extension.
		roomExtension = new com.torvavel.roomservice.alcatel.ahl.commandes.champ.Champ("", lgRoomExtension, Project.Alignement.DROITE);
	}

	/**
	 * Formate chaque champ de l'objet en commande AHL
	 * 
	 */
	@Override
	public String build() {
		// The field order here must match the parser below.
		return super.build(typeEnregistrement, roomExtension, separateur, montantA, montantB, montantC);
	}

	@Override
	public void parse(String trame) {
		super.parse(trame, typeEnregistrement, roomExtension, separateur, montantA, montantB, montantC);
	}

	@Override
	public boolean check(char action, char condition) {
		// Accepts every action and condition, unlike CheckIn, which accepts only 'I'.
		return true;
	}

	@Override
	public boolean isValid() {
		// Returns false, where CheckIn returns true.
		return false;
	}

	@Override
	public String getValue() {
		// Returns the extension without padding; a null value becomes "".
		return roomExtension.getValeurTrimee();
	}

	/**
	 * Type d'enregistrement 'T'
	 * 
	 * @return the typeEnregistrement
	 */
	public com.torvavel.roomservice.alcatel.ahl.commandes.champ.Champ getTypeEnregistrement() {
		return typeEnregistrement;
	}

	/**
	 * roomExtension ou GPIN du client
	 * 
	 * @return the roomExtension
	 */
	public com.torvavel.roomservice.alcatel.ahl.commandes.champ.Champ getRoomExtension() {
		return roomExtension;
	}

	/**
	 * Séparateur
	 * 
	 * @return the separateur
	 */
	public com.torvavel.roomservice.alcatel.ahl.commandes.champ.Champ getSeparateur() {
		return separateur;
	}

	/**
	 * Montant A
	 * 
	 * @return the montantA
	 */
	public com.torvavel.roomservice.alcatel.ahl.commandes.champ.Champ getMontantA() {
		return montantA;
	}

	/**
	 * Montant B
	 * 
	 * @return the montantB
	 */
	public com.torvavel.roomservice.alcatel.ahl.commandes.champ.Champ getMontantB() {
		return montantB;
	}

	/**
	 * Montant C
	 * 
	 * @return the montantC
	 */
	public com.torvavel.roomservice.alcatel.ahl.commandes.champ.Champ getMontantC() {
		return montantC;
	}
}
