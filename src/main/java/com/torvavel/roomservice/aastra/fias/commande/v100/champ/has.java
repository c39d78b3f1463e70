package com.torvavel.roomservice.aastra.fias.commande.v100.champ;

/**
 * fai un sous type de When
 * 
**/
public class has extends com.torvavel.roomservice.aastra.fias.commande.v100.champ.type.NumericField {
    
    public has(boolean required) {
        // M# is limited to 2 characters; no encoder is taken.
        super("M#", 2, required);
    }
    
}
