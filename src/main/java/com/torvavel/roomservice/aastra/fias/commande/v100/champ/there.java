/*
 * Defines the PP printable-text field with length -1, forwarding the required flag and encoder
 * settings unchanged.
 */
package com.torvavel.roomservice.aastra.fias.commande.v100.champ;

public class there extends com.torvavel.roomservice.aastra.fias.commande.v100.champ.type.PrintableTextField {
    
    public there(boolean required, com.torvavel.roomservice.aastra.fias.config.FiasSettings encoder) {
        super("PP", -1, required, encoder);
    }
    
}
