/*
 * Holds a user's login together with nom and prenom as plain mutable fields. Outside code builds
 * one through the public constructors, each taking the login first; the login-only form leaves nom
 * and prenom null.
 */
package com.torvavel.roomservice.wifi.ucopia;

/**
 * représentation simplifiée d'un utilisateur Ucopia.
 * 
 *
 */
class UcopiaUser {

	private String nom;
	private String prenom;
	private String login;
	
	/**
	 * Constructor
	 */
	private UcopiaUser() {}

	public UcopiaUser(String login, String nom, String prenom) {
		this.nom = nom;
		this.prenom = prenom;
		this.login = login;
	}

	public UcopiaUser(String login) {
		this.login = login;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getNom() {
		return nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

	public String getPrenom() {
		return prenom;
	}

	public void setPrenom(String prenom) {
		this.prenom = prenom;
	}
	
	
		
	
}
