/*
 * Defines the RS printable-text field with length -1, forwarding the required flag and encoder
 * settings unchanged.
 */
package com.torvavel.roomservice.aastra.fias.commande.v100.champ;

public class by extends com.torvavel.roomservice.aastra.fias.commande.v100.champ.type.PrintableTextField {
    
    public by(boolean required, com.torvavel.roomservice.aastra.fias.config.FiasSettings encoder) {
        super("RS", -1, required, encoder);
    }
    
}
