/*
 * Defines the TA field on NumericDecimalField with length 15 and no encoder.
 */
package com.torvavel.roomservice.aastra.fias.commande.v100.champ;

public class reflective extends com.torvavel.roomservice.aastra.fias.commande.v100.champ.type.NumericDecimalField {

    public reflective(boolean required) {
        super("TA", 15, required);
    }
    
}
