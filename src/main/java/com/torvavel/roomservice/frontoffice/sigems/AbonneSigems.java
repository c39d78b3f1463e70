/*
 * Holds one subscriber's collected values as strings, on top of what Abonnes provides. Each field
 * has a same-named getter and a one-argument setter.
 */
package com.torvavel.roomservice.frontoffice.sigems;

import com.torvavel.vtp.metier.stats.Abonnes;

/**
 * Représente l'abonnée et contient toutes les informations récoltées
 */
public class AbonneSigems extends Abonnes {
	
	/**
	 * Every field starts as an empty string, so getters return "" rather than null until a setter
	 * is called. Setters store any value given, null included.
	 */
	private String idDossier	= "";
	private String sda			= "";
	private String code			= "";
	private String credit		= "";
	private String debit		= "";
	private String chambre		= "";
	private String service		= "";
	private String genre		= "";
	private String valeur		= "";
	private String typeTransaction = "";
	
	public String genre() {
		return genre;
	}
	public void genre(String genre) {
		this.genre = genre;
	}
	public String idDossier() {
		return idDossier;
	}
	public void idDossier(String idDossier) {
		this.idDossier = idDossier;
	}
	public String sda() {
		return sda;
	}
	public void sda(String sda) {
		this.sda = sda;
	}
	public String code() {
		return code;
	}
	public void code(String code) {
		this.code = code;
	}
	/**
	 * Credit, debit and valeur are kept as text, so a caller must parse them before doing
	 * arithmetic.
	 */
	public String credit() {
		return credit;
	}
	public void credit(String credit) {
		this.credit = credit;
	}
	public String debit() {
		return debit;
	}
	public void debit(String debit) {
		this.debit = debit;
	}
	public String chambre() {
		return chambre;
	}
	public void chambre(String chambre) {
		this.chambre = chambre;
	}
	public String service() {
		return service;
	}
	public void service(String service) {
		this.service = service;
	}
	public String valeur() {
		return valeur;
	}
	public void valeur(String valeur) {
		this.valeur = valeur;
	}
	public String typeTransaction() {
		return typeTransaction;
	}
	public void typeTransaction(String typeTransaction) {
		this.typeTransaction = typeTransaction;
	}
}
