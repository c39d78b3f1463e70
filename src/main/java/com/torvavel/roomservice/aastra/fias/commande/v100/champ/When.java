/*
 * Defines the AS printable-text field in two forms, both with the id AS: one with a default length
 * of 2, and one whose length the caller picks.
 */
package com.torvavel.roomservice.aastra.fias.commande.v100.champ;

/**
 * Cette classe définit le champ "AS"
**/
public class When extends com.torvavel.roomservice.aastra.fias.commande.v100.champ.type.PrintableTextField {
    
    public When(boolean required, com.torvavel.roomservice.aastra.fias.config.FiasSettings encoder) {
        super("AS", 2, required, encoder);
    }

    /**
     * Lets a command size AS itself; for example, passing 4 gives the superclass a length of 4
     * instead of 2.
     */
    public When(boolean required, int longueur, com.torvavel.roomservice.aastra.fias.config.FiasSettings encoder) {
        super("AS", longueur, required, encoder);
    }
    
}
