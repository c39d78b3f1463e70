package com.torvavel.roomservice.alcatel.ahl.commandes.champ;

import com.torvavel.vtp.metier.util.Project;

/**
 * Classe incluant mode, format et génération d'un champ DoD spécifique pour la configuration AHL VTP
 * 
 * 
 */
public class ChampAHLDod extends Champ {

    public static void main(String[] args) {

	System.out.println(Project.Raised("  ", 2, Project.Alignement.DROITE, '0'));
    }

    /**
     * Par défaut, le champ est aligné à droite et complété par des 0
     * 
     */
    public ChampAHLDod(String valeur, int longueur) {
	// The inherited constructor sets left alignment and a space fill, and leaves the initial value
	// as given, without padding.
	super(valeur, longueur);
	// ajoute des 0 si longueur inférieure à longueur choisi
	this.remplissage = '0';
	// This must come after super(), which would otherwise leave the field left-aligned.
	this.alignement = Project.Alignement.DROITE;
    }

    /**
     * Affecte la valeur du DoD depuis un entier. <br>
     * <br>
     * 
     */
    public void setValeur(Integer dod) {
	// A null Integer gives the text "null", not an empty value.
	String dodString = String.valueOf(dod);
	super.setValeur(dodString);
    }
}
