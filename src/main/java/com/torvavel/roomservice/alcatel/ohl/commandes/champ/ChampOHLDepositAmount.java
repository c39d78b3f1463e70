package com.torvavel.roomservice.alcatel.ohl.commandes.champ;

import com.torvavel.vtp.metier.util.Project;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * Représente un champ Deposit Amount de la trame OHL
 */
public class ChampOHLDepositAmount extends ChampBase {

	/**
	 * DecimalFormat pour la mise en forme de la valeur
	 */
	private final static DecimalFormat decimalFormat = new DecimalFormat("0.##");
	
	/**
	 * Test de la classe
	 */
	public static void main(String[] args) {
		// Prints "1": the pattern drops an empty fraction.
		DecimalFormatSymbols custom = new DecimalFormatSymbols();
		custom.setDecimalSeparator('.');
		decimalFormat.setDecimalFormatSymbols(custom);
		decimalFormat.setMaximumFractionDigits(2);
		
		long test = 1;
		String credit = decimalFormat.format(test);
		
		System.out.println(credit);
	}

	/**
	 * Constructeur
	 * 
	 * @param valeur
	 *            La valeur du champ
	 */
	public ChampOHLDepositAmount(String valeur, int longueur) {
		super(valeur, longueur);
	}
	
	/**
	 * Constructeur
	 * 
	 * @param valeur
	 *            La valeur du champ
	 * 
	 * @param alignement
	 *            L'alignement du champ à la création de l'instance
	 */
	public ChampOHLDepositAmount(String valeur, int longueur, Project.Alignement alignement) {
		super(valeur, longueur, alignement);
	}

	/**
	 * Set de la valeur du champ suite à une modification du crédit
	 * 
	 * @param credit
	 *            Le montant du crédit à afficher sur le téléphone
	 */
	public void setValeur(Double credit) {
		String creditStr;
		if (credit != null) {
			DecimalFormatSymbols custom = new DecimalFormatSymbols();
			// Forces '.' as the separator whatever the default locale.
			custom.setDecimalSeparator('.');
			decimalFormat.setDecimalFormatSymbols(custom);
			decimalFormat.setMaximumFractionDigits(2);
			// The pattern "0.##" keeps at most two decimals: 12.5 gives "12.5", 12.0 gives "12".
			creditStr = decimalFormat.format(credit);
			
			// A whole amount always ends with a point: 12.0 is sent as "12.".
			if (!creditStr.contains(".")){
				creditStr = creditStr + ".";
			}
			// Goes through ChampBase.setValeur(String), which formats to the field length.
			setValeur(creditStr);
			
		} else {
			// A null credit leaves an empty, formatted field.
			setValeur("");
		}
	}
}
