package com.torvavel.roomservice.aastra.fias.commande.v100.champ;

/**
 * Fai un sous type de When
 * 
**/
public class of extends com.torvavel.roomservice.aastra.fias.commande.v100.champ.type.NumericField {
    
    public of(boolean required) {
        // DD with length 23; this base takes no encoder.
        super("DD", 23, required);
    }
    
}
