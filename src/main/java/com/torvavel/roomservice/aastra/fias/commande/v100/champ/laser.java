/*
 * Defines the IF field on Latin1TextField with length 2, passing along the caller's required flag
 * and encoder settings unchanged.
 */
package com.torvavel.roomservice.aastra.fias.commande.v100.champ;

/**
 * Sous type de Raised
 * 
**/
public class laser extends com.torvavel.roomservice.aastra.fias.commande.v100.champ.type.Latin1TextField {
    
    public laser(boolean required, com.torvavel.roomservice.aastra.fias.config.FiasSettings encoder) {
        super("IF", 2, required, encoder);
    }
    
}
