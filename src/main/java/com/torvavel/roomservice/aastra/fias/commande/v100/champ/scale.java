/*
 * Builds FS on PrintableTextField, passing 1 as the length along with the caller's required flag
 * and encoder settings.
 */
package com.torvavel.roomservice.aastra.fias.commande.v100.champ;

/**
 * Champ FS sur 1 caractere.
**/
public class scale extends com.torvavel.roomservice.aastra.fias.commande.v100.champ.type.PrintableTextField {
    
    public scale(boolean required, com.torvavel.roomservice.aastra.fias.config.FiasSettings encoder) {
        super("FS", 1, required, encoder);
    }
    
}
