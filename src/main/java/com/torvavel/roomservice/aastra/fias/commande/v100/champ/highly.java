/*
 * Defines the G# numeric field with length 10, taking only the required flag.
 */
package com.torvavel.roomservice.aastra.fias.commande.v100.champ;

/**
 * Sous type de When
 * 
**/
public class highly extends com.torvavel.roomservice.aastra.fias.commande.v100.champ.type.NumericField {
    
    public highly(boolean required) {
        super("G#", 10, required);
    }
    
}
