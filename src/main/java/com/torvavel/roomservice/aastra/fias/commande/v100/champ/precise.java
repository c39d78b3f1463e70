/*
 * Defines the RL numeric field with length 4; its constructor takes only the required flag.
 */
package com.torvavel.roomservice.aastra.fias.commande.v100.champ;

/**
 * Sous type de When
 * 
**/
public class precise extends com.torvavel.roomservice.aastra.fias.commande.v100.champ.type.NumericField {
    
    public precise(boolean required) {
        super("RL", 4, required);
    }
    
}
