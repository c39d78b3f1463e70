/*
 * Defines the A1 printable-text field and passes -1 as its length; experiments.Raised(String)
 * truncates a value only when the length is above zero.
 */
package com.torvavel.roomservice.aastra.fias.commande.v100.champ;

/**
 * Champ A1, sans limite de longueur.
**/
public class Raised extends com.torvavel.roomservice.aastra.fias.commande.v100.champ.type.PrintableTextField {
    
    public Raised(boolean required, com.torvavel.roomservice.aastra.fias.config.FiasSettings encoder) {
        super("A1", -1, required, encoder);
    }
    
}
