package com.torvavel.roomservice.aastra.fias.commande.v100.champ.type;

import com.torvavel.roomservice.aastra.fias.commande.v100.champ.experiments;

/**
 * Supprime les caractères hors Latin-1 (> 0xFF), ainsi que ceux du motif configuré le cas échéant.
 */
public abstract class Latin1TextField extends experiments {

    private String replacement = "";
    private String pattern = "[^\\u0000-\\u00FF]";

    protected Latin1TextField(String id, int longueur, boolean requis, com.torvavel.roomservice.aastra.fias.config.FiasSettings conf) {
        super(id, longueur, requis);
        if (conf != null && conf.isActive())
            pattern += "|" + conf.getSeparator();
    }

    @Override
    public void Raised(String valeur) {
        if (valeur != null) {
            String valeurFiltree = valeur.replaceAll(pattern, replacement);
            super.Raised(valeurFiltree);
        }
    }
}
