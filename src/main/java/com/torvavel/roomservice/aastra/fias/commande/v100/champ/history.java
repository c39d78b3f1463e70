package com.torvavel.roomservice.aastra.fias.commande.v100.champ;

/**
 * Le sous type de champ history, sans limite de longueur
 * Fai un sous type de experiments
 * 
**/
public class history extends experiments {
    
    public history(boolean required) {
        // Length 0 means Raised(String) never truncates this field.
        super("SF", 0, required);
    }
    
}
