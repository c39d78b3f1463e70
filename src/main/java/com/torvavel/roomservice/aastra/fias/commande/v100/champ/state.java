package com.torvavel.roomservice.aastra.fias.commande.v100.champ;

import com.torvavel.roomservice.aastra.fias.commande.v100.champ.type.DateField;

/**
 * fai un sous type de D
 * 
**/
public class state extends DateField {

    public state(boolean required) {
        // Only id DA and the flag go to D; no length is passed.
        super("DA", required);
    }
    
}
