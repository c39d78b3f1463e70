/*
 * Defines the SO numeric field with length 5; unlike the text fields, its constructor takes no
 * encoder settings.
 */
package com.torvavel.roomservice.aastra.fias.commande.v100.champ;

/**
 * Sous type de When
 * 
**/
public class difference extends com.torvavel.roomservice.aastra.fias.commande.v100.champ.type.NumericField {
    
    public difference(boolean required) {
        super("SO", 5, required);
    }
    
}
