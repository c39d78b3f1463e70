/*
 * Lays out a guest's values as a fixed-width text frame. The constructor registers fifteen named
 * fields, each with a 1-based start position and a width, and toTrame writes them in position
 * order with space padding. The positions are contiguous from 1 to 120: debut takes 1, idDossier
 * covers 2 to 11, and so on up to fin at 120. This gives a 120-character line opened by a carriage
 * return and closed by a line feed.
 */
package com.torvavel.roomservice.frontoffice.sigems;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class TrameFormat {
    /**
     * Keyed by field name; a HashMap keeps no order, which is why toTrame sorts by position.
     */
    Map<String, Champ> attributs = new HashMap<>();

    public TrameFormat(AbonneSigems abonnes) {
        Champ debut = new Champ("debut", 1, 1, "\r");
        Champ idDossier = new Champ("idDossier", 2, 10, abonnes.idDossier());
        Champ nom = new Champ("nom", 12, 20, abonnes.getNom());
        Champ prenom = new Champ("prenom", 32, 15, abonnes.getPrenom());
        Champ genre = new Champ("genre", 47, 3, abonnes.genre());
        // Right-aligned amounts are padded with leading spaces rather than trailing ones.
        Champ credit = new Champ("credit", 50, 8, abonnes.credit(), Champ.Cadrage.A_DROITE);
        Champ debit = new Champ("debit", 58, 8, abonnes.debit(), Champ.Cadrage.A_DROITE);
        Champ vide = new Champ("vide", 66, 11);
        Champ valeur = new Champ("valeur", 77, 8, abonnes.valeur(), Champ.Cadrage.A_DROITE);
        Champ sda = new Champ("sda", 85, 8, abonnes.sda());
        Champ code = new Champ("code", 93, 8, abonnes.code());
        Champ chambre = new Champ("chambre", 101, 8, abonnes.chambre());
        Champ service = new Champ("service", 109, 8, abonnes.service());
        Champ type = new Champ("type", 117, 3, abonnes.typeTransaction());
        Champ fin = new Champ("fin", 120, 1, "\n");

        attributs.put("debut", debut);
        attributs.put("idDossier", idDossier);
        attributs.put("nom", nom);
        attributs.put("prenom", prenom);
        attributs.put("genre", genre);
        attributs.put("credit", credit);
        attributs.put("debit", debit);
        attributs.put("vide", vide);
        attributs.put("valeur", valeur);
        attributs.put("sda", sda);
        attributs.put("code", code);
        attributs.put("chambre", chambre);
        attributs.put("service", service);
        attributs.put("type", type);
        attributs.put("fin", fin);
    }


    public String toTrame() {
        List<Map.Entry<String, Champ>> entries = new ArrayList<Map.Entry<String, Champ>>(attributs.entrySet());
        // Orders entries by ascending start position; subtraction cannot overflow since positions
        // stay between 1 and 120.
        Collections.sort(entries, new Comparator() {
            public int compareEntries(Map.Entry<String, Champ> e1, Map.Entry<String, Champ> e2) {
                return e1.getValue().pos() - e2.getValue().pos();
            }

            @Override
            public int compare(Object o, Object o1) {
                return compareEntries((Map.Entry<String, Champ>) o, (Map.Entry<String, Champ>) o1);
            }
        });

        char trame[] = new char[210];

        // On genere enfin la chaine
        StringBuilder sb = new StringBuilder();

        for (Map.Entry<String, Champ> e : entries) {
            Champ attribut = e.getValue();
            if (attribut.cadrage() == Champ.Cadrage.A_GAUCHE) {
                // Pads on the right up to the field width; for example nom "ABC" in width 20
                // becomes "ABC" followed by 17 spaces.
                String valeur = String.format("%1$-" + attribut.taille() + "s", attribut.valeur());
                sb.append(valeur);
            } else {
                // Pads on the left, so a credit of "12.5" in width 8 becomes four spaces then
                // "12.5". Neither format shortens a longer value, so an oversize value lengthens
                // the line and shifts every later field.
                String valeur = String.format("%1$" + attribut.taille() + "s", attribut.valeur());
                sb.append(valeur);
            }
        }
        return sb.toString();
    }

    public String getAttribut(String nom) {
        Champ regle = attributs.get(nom);
        String valeur = null;
        return valeur;
    }

}
