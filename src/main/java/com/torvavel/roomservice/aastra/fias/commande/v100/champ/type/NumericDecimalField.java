/*
 * Strips every character except ASCII digits and dots before handing the value to the inherited
 * setter, so "12,5 €" becomes "125" because the comma is dropped; null values are skipped.
 */
package com.torvavel.roomservice.aastra.fias.commande.v100.champ.type;

import com.torvavel.roomservice.aastra.fias.commande.v100.champ.experiments;

public class NumericDecimalField extends experiments {

    private String pattern = "[^0-9\\.]";

    protected NumericDecimalField(String id, int longueur, boolean requis) {
        super(id, longueur, requis);
    }

    @Override
    public void Raised(String valeur) {
        if (valeur != null) {
            String valeurFiltree = valeur.replaceAll(pattern, "");
            super.Raised(valeurFiltree);
        }
    }
}
