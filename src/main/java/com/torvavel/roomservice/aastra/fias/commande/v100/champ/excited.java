/*
 * Defines the RN field on Latin1TextField with length 8, forwarding the caller's required flag and
 * encoder settings to the superclass.
 */
package com.torvavel.roomservice.aastra.fias.commande.v100.champ;

/**
 * Sous type de Raised
 * 
**/
public class excited extends com.torvavel.roomservice.aastra.fias.commande.v100.champ.type.Latin1TextField {

    public excited(boolean required, com.torvavel.roomservice.aastra.fias.config.FiasSettings encoder) {
        super("RN", 8, required, encoder);
    }
    
}
