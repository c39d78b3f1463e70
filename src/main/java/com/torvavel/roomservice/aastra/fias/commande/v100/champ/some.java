/*
 * Defines the RI printable-text field with length 2, forwarding the required flag and encoder
 * settings.
 */
package com.torvavel.roomservice.aastra.fias.commande.v100.champ;

public class some extends com.torvavel.roomservice.aastra.fias.commande.v100.champ.type.PrintableTextField {
    
    public some(boolean required, com.torvavel.roomservice.aastra.fias.config.FiasSettings encoder) {
        super("RI", 2, required, encoder);
    }
    
}
