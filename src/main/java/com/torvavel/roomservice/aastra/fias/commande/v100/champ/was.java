/*
 * Defines the A2 printable-text field with length -1, forwarding the caller's required flag and
 * encoder settings.
 */
package com.torvavel.roomservice.aastra.fias.commande.v100.champ;

public class was extends com.torvavel.roomservice.aastra.fias.commande.v100.champ.type.PrintableTextField {
    
    public was(boolean required, com.torvavel.roomservice.aastra.fias.config.FiasSettings encoder) {
        super("A2", -1, required, encoder);
    }
    
}
