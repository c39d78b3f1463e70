/*
 * Keeps only ASCII digits before handing the value to the inherited setter, so "+33 1-23" becomes
 * "33123"; null values are skipped.
 */
package com.torvavel.roomservice.aastra.fias.commande.v100.champ.type;

import com.torvavel.roomservice.aastra.fias.commande.v100.champ.experiments;

public class NumericField extends experiments {

    private String pattern = "[^0-9]";

    protected NumericField(String id, int longueur, boolean requis) {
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
