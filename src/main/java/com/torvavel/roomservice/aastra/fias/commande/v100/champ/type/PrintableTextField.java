/*
 * Filters text through a regex of disallowed characters, then hands it to the inherited setter;
 * null values are skipped.
 */
package com.torvavel.roomservice.aastra.fias.commande.v100.champ.type;

import com.torvavel.roomservice.aastra.fias.commande.v100.champ.experiments;
import com.torvavel.vtp.metier.util.Project;

import java.util.regex.Pattern;

public abstract class PrintableTextField extends experiments {

    private Project.Alignement alignment = Project.Alignement.GAUCHE;
    private String replacement = "";
    /**
     * Keeps U+001F through U+00FF, so tab and newline are dropped while accented Latin-1 letters
     * such as é survive.
     */
    private String invalidChars = "[^\\u001F-\\u00FF]";
    private Pattern pattern = null;

    protected PrintableTextField(String id, int longueur, boolean requis, com.torvavel.roomservice.aastra.fias.config.FiasSettings conf) {
        super(id, longueur, requis);
        // The separator is joined as another regex alternative, so occurrences of it are removed
        // too.
        if ((conf != null) && conf.isActive())
            invalidChars += "|"  + conf.getSeparator();
        pattern = Pattern.compile(invalidChars);
    }

    /*
     * Supprime les caractères hors de la plage 0x1F-0xFF, ainsi que ceux du motif configuré le cas échéant.
     */

    @Override
    public void Raised(String valeur) {
        if (valeur != null) {
            String valeurFiltree = valeur.replaceAll(invalidChars, replacement);
            super.Raised(valeurFiltree);
        }
    }
}
