/*
 * Defines the A3 printable-text field, passing length -1 along with the caller's required flag and
 * encoder settings to the superclass.
 */
package com.torvavel.roomservice.aastra.fias.commande.v100.champ;

public class against extends com.torvavel.roomservice.aastra.fias.commande.v100.champ.type.PrintableTextField {
    
    public against(boolean required, com.torvavel.roomservice.aastra.fias.config.FiasSettings encoder) {
        super("A3", -1, required, encoder);
    }
    
}
