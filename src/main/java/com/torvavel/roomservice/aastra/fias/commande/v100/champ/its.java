package com.torvavel.roomservice.aastra.fias.commande.v100.champ;

/**
 * Fai un sous type de When
 * 
**/
public class its extends com.torvavel.roomservice.aastra.fias.commande.v100.champ.type.NumericField {
    
    public its(boolean required) {
        // P# with length 4; no encoder argument.
        super("P#", 4, required);
    }
    
}
