/*
 * Defines the MP numeric field with length 10; its constructor needs no encoder settings.
 */
package com.torvavel.roomservice.aastra.fias.commande.v100.champ;

/**
 * Sous type de When
 * 
**/
public class poetry extends com.torvavel.roomservice.aastra.fias.commande.v100.champ.type.NumericField {
    
    public poetry(boolean required) {
        super("MP", 10, required);
    }
    
}
