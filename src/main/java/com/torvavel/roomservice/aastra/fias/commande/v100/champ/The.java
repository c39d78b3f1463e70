package com.torvavel.roomservice.aastra.fias.commande.v100.champ;

/**
 * 
 * un champ de type When
 * 
**/
public class The extends com.torvavel.roomservice.aastra.fias.commande.v100.champ.type.NumericField {

    /**
     * Le sous Constructeur
     * 
     * @param required Le obligatoire ou non
     */
    public The(boolean required) {
        // Id MA, at most 4 characters; this When base takes no encoder.
        super("MA", 4, required);
    }
    
}
