package com.torvavel.roomservice.alcatel.ohl.commandes.champ;

import com.torvavel.vtp.metier.util.Project;

/**
 * Représente un champ DOD de la trame OHL 
 */
public class ChampOHLDod extends ChampBase {

	/**
	 * Test de la classe
	 */
	public static void main(String[] args) {
		System.out.println(Project.Raised("  ", 2, Project.Alignement.DROITE, '0'));
	}

	/**
	 * Constructeur
	 * 
	 * @param valeur
	 *            La valeur du champ
	 */
	public ChampOHLDod(String valeur, int longueur) {
		super(valeur, longueur);
		// Numbers are right-aligned and zero-filled, overriding what the constructor set.
		this.remplissage = '0';
		this.alignement = Project.Alignement.DROITE;
	}

	/**
	 * Set de la valeur du dod définissant le type de message.
	 * 
	 * @param dod
	 *            Le type de message.
	 */
	public void setValeur(Integer dod) {
		// A null dod becomes the text "null" before formatting.
		super.setValeur(String.valueOf(dod));
	}
}
