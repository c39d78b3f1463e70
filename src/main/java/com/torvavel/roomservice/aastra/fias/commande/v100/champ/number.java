package com.torvavel.roomservice.aastra.fias.commande.v100.champ;

import com.torvavel.roomservice.aastra.fias.commande.v100.champ.type.TimeField;

/**
 * fai un sous type de T
 * 
**/
public class number extends TimeField {
    
    public number(boolean required) {
        // Only id TI and the flag go to T; no length is passed.
        super("TI", required);
    }
    
}
