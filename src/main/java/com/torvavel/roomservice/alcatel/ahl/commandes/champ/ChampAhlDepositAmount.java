package com.torvavel.roomservice.alcatel.ahl.commandes.champ;

import com.torvavel.vtp.metier.util.Project;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * Classe permettant de générer le champ "montant du dépot" nécessaire à la commande ALCATEL "AHL Check In", avec la possibilité
 * de spécifier l'alignement.
 * 
 */
public class ChampAhlDepositAmount extends Champ {

    /**
     * format 0.## - pas de limite min, et limite max à 2 chiffres après la virgule
     */
    private static final DecimalFormat formatMontant = new DecimalFormat("0.##");

    public static void main(String[] args) {

	// initialisation formatages montant de dépot
	DecimalFormatSymbols custom = new DecimalFormatSymbols();
	// This repeats the set-up from setValeur to print a sample amount: 0.01 gives "0.01".
	custom.setDecimalSeparator('.');
	formatMontant.setDecimalFormatSymbols(custom);
	formatMontant.setMaximumFractionDigits(2);

	String credit = formatMontant.format(0.01);
	System.out.println(credit);
    }

    /**
     * Par défaut, le champ est aligné à gauche
     * 
     */
    public ChampAhlDepositAmount(String valeur, int longueur) {
	super(valeur, longueur);
    }

    public ChampAhlDepositAmount(String valeur, int longueur, Project.Alignement alignement) {
	super(valeur, longueur, alignement);
    }

    /**
     * Affecte la valeur du montant du dépot depuis un montant numérique. <br>
     * <br>
     * Ce montant est converti avec le point comme séparateur décimal (pas de limite en minimimum, et maximum 2 digits après la
     * virgule)
     */
    public void setValeur(Double credit) {

	if (credit != null) {

	    // initialisation formatages montant de dépot
	    DecimalFormatSymbols custom = new DecimalFormatSymbols();
	    custom.setDecimalSeparator('.');
	    // Default symbols follow the JVM locale, which may use a comma, so '.' is forced before
	    // every format.
	    formatMontant.setDecimalFormatSymbols(custom);
	    formatMontant.setMaximumFractionDigits(2);

	    // Rounds to at most 2 decimals and drops trailing zeros: 3.456 gives "3.46", 12.5 gives
	    // "12.5" and 12.0 gives "12".
	    String creditStr = formatMontant.format(credit);
	    super.setValeur(creditStr);
	}
	else {
	    // A null amount is sent as an empty value and then formatted like any other value.
	    super.setValeur("");
	}
    }
}
