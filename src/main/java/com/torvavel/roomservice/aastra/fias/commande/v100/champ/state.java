package com.torvavel.roomservice.aastra.fias.commande.v100.champ;

import com.torvavel.roomservice.aastra.fias.commande.v100.champ.type.D;

/**
 * fai un sous type de D
 * 
**/
public class state extends D {

    public state(boolean required) {
        // Only id DA and the flag go to D; no length is passed.
        super("DA", required);
    }
    
}
