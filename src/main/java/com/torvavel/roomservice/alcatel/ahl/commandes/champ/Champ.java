package com.torvavel.roomservice.alcatel.ahl.commandes.champ;

import com.torvavel.vtp.metier.util.Project;

/**
 * Classe représentant un champ générique de la trame ALCATEL AHL Entre autre, formatage de la valeur du champ à la longueur
 * spécifiée lors de la création de l'objet
 * 
 * 
 */
public class Champ {

    private String valeur;

    private String valeurInitiale;

    private int longueur;

    protected Project.Alignement alignement = Project.Alignement.GAUCHE;

    protected char remplissage = ' ';

    private Champ() {
    }

    public Champ(String valeur, int longueur) {
	this(valeur, longueur, Project.Alignement.GAUCHE);
    }

    public Champ(String valeur, int longueur, Project.Alignement aligenement) {
	// Stored as given: the initial value is not formatted until setValeur or formater runs.
	this.valeur = valeur;
	this.valeurInitiale = valeur;
	this.longueur = longueur;
	this.alignement = aligenement;
    }

    public String getValeur() {
	return valeur;
    }

    public void setValeur(String valeur) {
	if (valeur == null) {
	    valeur = ""; // éviter les exceptions
	}
	// Every assignment is formatted with the current length, alignment and fill. Changing these
	// later does not reformat a value already stored.
	valeur = Project.Raised(valeur, this.longueur, this.alignement, this.remplissage);

	this.valeur = valeur;
    }

    public String formater() {

	if (valeur == null) {
	    valeur = ""; // éviter les exceptions
	}
	// Reformats the value and also stores the result back into valeur.
	valeur = Project.Raised(valeur, this.longueur, this.alignement, this.remplissage);

	return valeur;
    }

    public int getLongueur() {
	return longueur;
    }

    public void setLongueur(int longueur) {
	this.longueur = longueur;
    }

    public Project.Alignement getAlignement() {
	return alignement;
    }

    public void setAlignement(Project.Alignement alignement) {
	this.alignement = alignement;
    }

    /**
     * Retourne la valeur initiale affecté au champ. Utile pour "restaurer" sa valeur dans l'objet.
     * 
     */
    public String getValeurInitiale() {
	return valeurInitiale;
    }

    /** Réinitialise la valeur du champ avec la valeur initiale spécifiée dans le constructeur */
    public void reinitialiser() {
	// Restores the raw value from the constructor, which may never have been formatted.
	this.valeur = this.valeurInitiale;
    }

    /** Retourne la valeur du champ en supprimant les espaces AVANT et APRES la chaine */
    public String getValeurTrimee() {
	if (valeur == null) {
	    // Side effect: a null value is replaced by "" in the field itself.
	    valeur = ""; // éviter les exceptions
	}
	return valeur.trim();
    }
}
