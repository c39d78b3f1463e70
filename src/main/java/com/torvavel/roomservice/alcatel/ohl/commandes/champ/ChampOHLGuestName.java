package com.torvavel.roomservice.alcatel.ohl.commandes.champ;

import com.torvavel.roomservice.conf.ConfOHL;
import com.torvavel.vtp.metier.util.Project;

/**
 * Représente un champ Guest Name de la trame OHL.
 */
public class ChampOHLGuestName extends ChampBase {

	/**
	 * Test de la classe
	 */
	public static void main(String[] args) {
		String nom = "Jérôme Lefèvre";
		nom = nom.replaceAll("[^\\u0000-\\u00FF]|[\\u00A1\\u00A3\\u00A5\\u00A8\\u00AB\\u00AD]|[\\u00B1-\\u00B3\\u00B8\\u00B9\\u00BC-\\u00BE]|[\\u00C0\\u00C1\\u00C8\\u00CA-\\u00CF]|[\\u00D0\\u00D2-\\u00D4\\u00D9-\\u00DB\\u00DD\\u00DE]|[\\u00F0\\u00FD-\\u00FE]", "");
		System.out.println(nom);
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
	public ChampOHLGuestName(String valeur, int longueur) {
		super(valeur, longueur);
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
	 * @param alignement
	 *            L'alignement du champ à la création de l'instance
	 */
	public ChampOHLGuestName(String valeur, int longueur, Project.Alignement alignement) {
		super(valeur, longueur, alignement);
	}

	/**
	 * Set de la valeur du champ suite à une modification du nom du client en
	 * retirant les caractères non autorisés par la configuration.
	 * 
	 * @param nom
	 *            Le nom du client en format ALCATEL
	 */
	@Override
	public void setValeur(String nom) {

		ConfOHL conf = ConfOHL.getInstance();
		String regexPlageDeCaractereAutorisees = conf.getRegexPlageCaractere();

		if (nom == null) {
			nom = "";
		}

		nom = nom.replaceAll(regexPlageDeCaractereAutorisees, "");
		nom = Project.Raised(nom, 10);
		super.setValeur(nom);
	}
}
