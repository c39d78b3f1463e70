/*
 * Describes one fixed-width field of a frame by offset, length and alignment, and keeps its value
 * already formatted to that width. setValue(String) truncates then pads; setValue(TvTransaction)
 * first cuts the field out of the transaction's frame at its offset, trims it and passes it
 * through the same formatting.
 */
package com.torvavel.roomservice.tv.locatel.message;

import com.torvavel.roomservice.tv.locatel.TvTransaction;

public class FieldRule {

    private int offset;
    private int length;
    private String alignment;
    private String value;
    public final static String LEFT_ALIGN = "-";
    /**
     * The alignment string goes between "%1$" and the width, so "-" gives left alignment
     * ("%1$-6s") and "" gives right alignment ("%1$6s").
     */
    public final static String RIGHT_ALIGN = "";

    private FieldRule() {
        offset = 0;
        length = 0;
        alignment = LEFT_ALIGN;
        value = null;
    }

    /**
     * Constructeur de la règle par défaut
     *
     * @param offset
     * @param lg
     */
    public FieldRule(int offset, int lg) {
        this(offset, lg, null, LEFT_ALIGN);
    }

    public FieldRule(int off, int lg, String valeur) {
        this(off, lg, valeur, LEFT_ALIGN);
    }

    public FieldRule(int off, int lg, String valeur, String alignemnt) {
        this.length = lg;
        this.offset = off;
        this.alignment = alignemnt;
        this.setValue(valeur);
    }

    public int offset() {
        return offset;
    }

    public void setOffset(int off) {
        this.offset = off;
    }

    public int length() {
        return length;
    }

    public void setLength(int lg) {
        this.length = lg;
    }

    public String value() {
        return value;
    }

    /**
     * positionne la valeur
     *
     * @param valeur
     */
    public void setValue(String valeur) {
        // The width is the length at call time; changing length later does not reformat the stored
        // value, so set length first. With length 6, "ABCDEFGH" becomes "ABCDEF" and "AB" becomes
        // "AB    ".
        valeur = truncate(valeur, this.length);
        if (valeur != null) {
            String lg = String.valueOf(this.length());
            String format = "%1$" + this.alignment + lg + "s";
            valeur = String.format(format, valeur);
        } else {
            // A null value is stored as an empty string, not as spaces of the field's width.
            valeur = "";
        }
        this.value = valeur;
    }

    /**
     * extracts the field value from the given transaction and positions its value
     *
     * @param transaction
     */
    public void setValue(TvTransaction transaction) {
        String valeur = this.extract(transaction);
        this.setValue(valeur);
    }

    private String extract(TvTransaction transaction) {
        String trame = transaction.frame();
        int begin = offset();
        int lg = length();
        String valeur = "";
        // A null or too-short frame leaves "" here, which setValue then pads to spaces; offset 12
        // with length 6 needs a frame of at least 18 characters.
        if ((trame != null) && (begin + lg <= trame.length())) {
            valeur = trame.substring(begin, begin + lg);
            valeur = (valeur != null) ? valeur.trim() : null;
            setValue(valeur);
        }
        return valeur;
    }

    /**
     *
     * @param valeur
     * @param taille
     * @return valeur tronquée si nécessaire
     */
    private String truncate(String valeur, int taille) {
        if ((valeur != null) && (valeur.length() > taille)) {
            return valeur.substring(0, taille);
        }
        return valeur;
    }

    public void shiftOffset(int nb) {
        this.offset += nb;
    }
}
