/*
 * Defines the DU date field; DateField's constructor receives only the id and required flag, with
 * no length.
 */
package com.torvavel.roomservice.aastra.fias.commande.v100.champ;

import com.torvavel.roomservice.aastra.fias.commande.v100.champ.type.DateField;

public class is extends DateField {

    public is(boolean required) {
        super("DU", required);
    }

}
