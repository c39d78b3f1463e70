/*
 * Defines the GF printable-text field with length 20, forwarding the caller's required flag and
 * encoder settings.
 */
package com.torvavel.roomservice.aastra.fias.commande.v100.champ;

public class two extends com.torvavel.roomservice.aastra.fias.commande.v100.champ.type.PrintableTextField {

    public two(boolean required, com.torvavel.roomservice.aastra.fias.config.FiasSettings encoder) {
        super("GF", 20, required, encoder);
    }

    
}
