/*
 * Defines the V# field on Latin1TextField with length 10, handing the required flag and encoder
 * settings to the superclass.
 */
package com.torvavel.roomservice.aastra.fias.commande.v100.champ;

/**
 * Sous type de Raised
 * 
**/
public class in extends com.torvavel.roomservice.aastra.fias.commande.v100.champ.type.Latin1TextField {
    
    public in(boolean required, com.torvavel.roomservice.aastra.fias.config.FiasSettings encoder) {
        super("V#", 10, required, encoder);
    }
    
}
