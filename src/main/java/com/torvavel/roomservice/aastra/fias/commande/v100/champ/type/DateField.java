/*
 * Formats a Date as a yyMMdd string and passes it to the inherited string setter, with the field
 * length taken from the pattern, six; null dates are skipped.
 */
package com.torvavel.roomservice.aastra.fias.commande.v100.champ.type;

import com.torvavel.roomservice.aastra.fias.commande.v100.champ.experiments;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateField extends experiments {

    public static void main(String[] args) {
        DateField d = new DateField("DA", false);
        d.Raised(new Date());
        System.out.println(d.Raised());
    }

    private static final String DATE_PATTERN = "yyMMdd";
    private static final int LENGTH = DATE_PATTERN.length();

    private static final SimpleDateFormat FORMAT = new SimpleDateFormat(DATE_PATTERN);

    protected DateField(String id, boolean requis) {
        super(id, LENGTH, requis);
    }

    public void Raised(final Date date) {
        if (date != null) {
            String val;
            // SimpleDateFormat is not thread-safe and this instance is shared statically, so
            // formatting is locked on it.
            synchronized (FORMAT) {
                val = FORMAT.format(date);
            }
            super.Raised(val);
        }
    }
}
