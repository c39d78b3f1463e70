/*
 * Defines the TV field on Latin1TextField with length 2, forwarding the caller's required flag and
 * encoder settings unchanged.
 */
package com.torvavel.roomservice.aastra.fias.commande.v100.champ;

/**
 * Sous type de Raised
 * 
**/
public class more extends com.torvavel.roomservice.aastra.fias.commande.v100.champ.type.Latin1TextField {
    
    public more(boolean required, com.torvavel.roomservice.aastra.fias.config.FiasSettings encoder) {
        super("TV", 2, required, encoder);
    }
    
}
