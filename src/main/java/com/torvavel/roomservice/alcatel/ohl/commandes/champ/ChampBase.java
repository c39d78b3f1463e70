package com.torvavel.roomservice.alcatel.ohl.commandes.champ;

import com.torvavel.vtp.metier.util.Project;

/**
 * Classe de base représentant un champ de trame OHL
 */
public class ChampBase {

	/**
	 * Valeur du champ
	 */
	private String valeur;

	/**
	 * Valeur initiale du champ
	 */
	private String valeurInitiale;

	/**
	 * Longueur du champ
	 */
	private int longueur;

	/**
	 * Sens d'alignement du champ
	 */
	protected Project.Alignement alignement = Project.Alignement.GAUCHE;

	/**
	 * Caractère de remplissage du champ
	 */
	protected char remplissage = ' ';

	/**
	 * Constructeur
	 */
	private ChampBase() {
		// interdiction de l'utilisation du constructeur par défaut
	}

	/**
	 * Constructeur
	 * 
	 * @param valeur
	 *            La valeur du champ
	 * 
	 * @param longueur
	 *            La longueur du champ
	 */
	public ChampBase(String valeur, int longueur) {
		// Defaults to left alignment with space filling.
		this(valeur, longueur, Project.Alignement.GAUCHE);
	}
	
	/**
	 * Constructeur
	 * 
	 * @param valeur
	 *            La valeur du champ
	 * 
	 * @param longueur
	 *            La longueur du champ
	 * 
	 * @param alignementInitial
	 *            L'alignement du champ à la création de l'instance
	 */
	public ChampBase(String valeur, int longueur, Project.Alignement alignementInitial) {
		this.valeur = valeur;
		// Kept unformatted; restaurer puts it back as is.
		this.valeurInitiale = valeur;		// on sauvegarde la valeur d'origine
		this.longueur = longueur;
		// Overrides the field default, so a subclass that wants another alignment must set it
		// after calling super.
		this.alignement = alignementInitial;
	}

	/**
	 * Get de la valeur du champ déjà formatée
	 * 
	 * @return La valeur formatée du champ
	 */
	public String getValeur() {
		// Returned as stored: formatted only after setValeur or formater, raw after construction
		// or restaurer.
		return valeur;
	}

	/**
	 * Set de la valeur du champ avec application du formatage
	 * 
	 * @param valeur
	 *            La valeur du champ
	 */
	public void setValeur(String valeur) {

		// A null value is formatted as an empty string.
		if (valeur == null) {
			valeur = "";
		}
		valeur = Project.Raised(valeur, longueur, alignement, remplissage);
		this.valeur = valeur;
	}

	/**
	 * Retourne une chaine formatée (utilisé pour déterminer la taille de la
	 * trame finale)
	 * 
	 * @return la chaine formatée
	 */
	public String formater() {

		if (valeur == null) {
			valeur = "";
		}
		// Rewrites the stored value, so a later getValeur returns the formatted form.
		valeur = Project.Raised(valeur, longueur, alignement, remplissage);
		return valeur;
	}

	/**
	 * Get de la valeur du champ sans les valeurs de remplissage
	 * 
	 * @return La valeur du champ sans espaces superflus
	 */
	public String getValeurTrimee() {

		// Like formater, replaces a null value with an empty string in place.
		if (valeur == null) {
			valeur = "";
		}
		return valeur.trim();
	}

	/**
	 * Get de la taille du champ
	 * 
	 * @return la taille du champ
	 */
	public int getLongueur() {
		return longueur;
	}

	/**
	 * Set de la taille du champ
	 * 
	 * @param longueur
	 *            la nouvelle taille du champ
	 */
	public void setLongueur(int longueur) {
		// The current value is not reformatted; the new length applies from the next setValeur or
		// formater.
		this.longueur = longueur;
	}

	/**
	 * Get du sens d'alignement du champ
	 * 
	 * @return L'alignement courant du champ
	 */
	public Project.Alignement getAlignement() {
		return alignement;
	}

	/**
	 * Set du nouvel alignement du champ
	 * 
	 * @param nouvelAlignement
	 *            L'alignement courant du champ
	 */
	public void setAlignement(Project.Alignement nouvelAlignement) {
		this.alignement = nouvelAlignement;
	}

	/**
	 * Get de la valeur initiale du champ.
	 * 
	 * @return La valeur initiale du champ.
	 */
	public String getValeurInitiale() {
		return valeurInitiale;
	}

	/**
	 * Réinitialise la valeur du champ avec la valeur par défaut.
	 */
	public void restaurer() {
		valeur = valeurInitiale;
	}

}
