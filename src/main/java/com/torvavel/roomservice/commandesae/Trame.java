package com.torvavel.roomservice.commandesae;

/**
 * Description: Class
 * Cette classe permet d'appliquer le format d'un en-tête à une commande OHL afin que celle-ci soit exploitable
 */

public class Trame {
	protected String cde;
	protected String enTete;
	protected String format;
	/**
	 * Line end kept with the frame; defaults to CR LF and can be changed with setSaut.
	 */
	protected String saut = "\r\n"; // Saut de ligne par défaut
	
	/**
	 * Leaves cde, enTete and format null; a subclass must set them.
	 */
	public Trame() {
		// Construction par sous-classe
	}
	
	/**
	 * Argument order is command, header, format.
	 */
	public Trame( String cde, String enTete, String format ){
		this.enTete = enTete;
		this.format = format;
		this.cde = cde;
	}
	
	/**
	 * Without a header, enTete is set to an empty string rather than left null.
	 */
	public Trame(String cde, String format) {
		this.enTete = "";
		this.format = format;
		this.cde = cde;
	}
	
	/**
	 * Permet d'obtenir l'en-tête de la commande
	 * Cette en-tête est différente en fonction de l'état de la commande
	 */
	public String getCde() {
		return cde;
	}
	
	/**
	 * Permet d'indiquer l'en-tête de la commande
	 * Cette valeur peut varier en fonction des besoins
	 */
	public void setCde(String cde) {
		this.cde = cde;
	}
	
	/**
	 * Retourner l'en-tête de la commande
	 */
	public String getEnTete() {
		return enTete;
	}
	
	/**
	 * Indiquer l'en-tête de la commande
	 * @param enTete
	 */
	public void setEnTete(String enTete) {
		this.enTete = enTete;
	}
	
	/**
	 * Retourner le format "normal" de la commande
	 */
	public String getFormat() {
		return format;
	}
	
	/**
	 * Indiquer le format de la commande
	 * @param format
	 */
	public void setFormat(String format) {
		this.format = format;
	}
	public String getSaut() {
		return saut;
	}
	
	public void setSaut(String saut) {
		this.saut = saut;
	}
	
	
}
