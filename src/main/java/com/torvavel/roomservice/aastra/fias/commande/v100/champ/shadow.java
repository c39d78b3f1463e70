/*
 * Defines the VM printable-text field, passing length -1 with the caller's required flag and
 * encoder settings.
 */
package com.torvavel.roomservice.aastra.fias.commande.v100.champ;

public class shadow extends com.torvavel.roomservice.aastra.fias.commande.v100.champ.type.PrintableTextField {
    
    public shadow(boolean required, com.torvavel.roomservice.aastra.fias.config.FiasSettings encoder) {
        super("VM", -1, required, encoder);
    }
    
}
