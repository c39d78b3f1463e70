package com.torvavel.roomservice.frontoffice.sigems;

/**
 * One field of a fixed-layout frame: name, start position and width. valeur defaults to empty and
 * cadrage to left.
 */
class Champ {
	
	private int pos;
	private int taille;
	private String valeur		= "";
	private String attribut;
	
	/**
	 * Positionnement du texte
	 */
	public enum Cadrage {A_DROITE, A_GAUCHE};
	
	/**
	 * Par défaut
	 */
	private Cadrage cadrage		= Cadrage.A_GAUCHE;
	
	/**
	 * Champ (par défaut)
	 */
	private Champ() {
		
	}
	
	/**
	 * Champ
	 * @param attribut
	 * @param pos
	 * @param taille
	 */
	public Champ(String attribut, int pos, int taille) {
		this.attribut	= attribut;
		this.pos		= pos;
		this.taille		= taille;
	}
	
	/**
	 * Champ
	 * @param attribut
	 * @param pos
	 * @param taille
	 * @param valeur
	 */
	public Champ(String attribut, int pos, int taille, String valeur) {
		// The constructors chain, so each one sets only the value it adds.
		this(attribut, pos, taille);
		this.valeur	= valeur;
	}
	
	/**
	 * Champ
	 * @param attribut
	 * @param pos
	 * @param taille
	 * @param valeur
	 * @param cadrage
	 */
	public Champ(String attribut, int pos, int taille, String valeur, Cadrage cadrage) {
		this(attribut, pos, taille, valeur);
		this.cadrage	= cadrage;
	}
	
	public int pos() {
		return pos;
	}
	public void pos(int pos) {
		this.pos = pos;
	}
	public int taille() {
		return taille;
	}
	public void taille(int taille) {
		this.taille = taille;
	}
	public String valeur() {
		return valeur;
	}
	public void valeur(String valeur) {
		this.valeur = valeur;
	}
	public String attribut() {
		return attribut;
	}
	public void attribut(String attribut) {
		this.attribut = attribut;
	}
	public Cadrage cadrage() {
		return cadrage;
	}
	public void cadrage(Cadrage cadrage) {
		this.cadrage = cadrage;
	}
	
}
