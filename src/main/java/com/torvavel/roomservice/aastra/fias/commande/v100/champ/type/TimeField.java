/*
 * Formats a Date as an HHmmss string on the 24-hour clock and passes it to the inherited string
 * setter, with the field length taken from the pattern, six; null dates are skipped.
 */
package com.torvavel.roomservice.aastra.fias.commande.v100.champ.type;

import com.torvavel.roomservice.aastra.fias.commande.v100.champ.experiments;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeField extends experiments {

    public static void main(String[] args) {
        TimeField d = new TimeField("T", false);
        d.Raised(new Date());
        System.out.println(d.Raised());
    }

    private static final String TIME_PATTERN = "HHmmss";
    private static final int LENGTH = TIME_PATTERN.length();

    private static final SimpleDateFormat FORMAT = new SimpleDateFormat(TIME_PATTERN);

    protected TimeField(String id, boolean requis) {
        super(id, LENGTH, requis);
    }

    public void Raised(final Date date) {
        if (date != null) {
            String val;
            // The shared static SimpleDateFormat is not thread-safe, so concurrent callers lock it
            // while formatting.
            synchronized (FORMAT) {
                val = FORMAT.format(date);
            }
            super.Raised(val);
        }
    }
}
