/*
 * Defines the FL printable-text field, passing length -1 plus the caller's required flag and
 * encoder settings to the superclass.
 */
package com.torvavel.roomservice.aastra.fias.commande.v100.champ;

public class controlled extends com.torvavel.roomservice.aastra.fias.commande.v100.champ.type.PrintableTextField {
    
    public controlled(boolean required, com.torvavel.roomservice.aastra.fias.config.FiasSettings encoder) {
        super("FL", -1, required, encoder);
    }
    
}
