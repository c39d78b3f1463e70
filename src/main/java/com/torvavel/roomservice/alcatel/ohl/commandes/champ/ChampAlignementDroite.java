package com.torvavel.roomservice.alcatel.ohl.commandes.champ;

import com.torvavel.vtp.metier.util.Project;

/**
 * Représente un champ avec le sens d'alignement à droite
 */
public class ChampAlignementDroite extends ChampBase {
	
	/**
	 * Sens d'alignement par défaut du champ
	 */
	private Project.Alignement alignementDefaut = Project.Alignement.DROITE;

	/**
	 * Constructeur
	 * 
	 * @param valeur
	 *            La valeur du champ
	 * 
	 * @param longueur
	 *            La longueur du champ
	 * 
	 * @param alignement
	 *            L'alignement à appliquer sur le champ.
	 */
	public ChampAlignementDroite(String valeur, int longueur, Project.Alignement alignement) {
		// The alignment passed in is the one applied; the class itself does not force right
		// alignment.
		super(valeur, longueur, alignement);
	}

}
