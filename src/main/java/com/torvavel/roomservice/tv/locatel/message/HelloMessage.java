/*
 * Builds the HELO greeting, whose body is seventeen fixed-width fields laid end to end from offset
 * 12 to 76: an eight-character system id, a four-character version, twelve one-character flags, an
 * encoding digit, an eight-character charset name and thirty-two characters of filler. The first
 * constructor formats default values into the body; the second copies verb and body from a
 * received transaction and re-reads every field from its frame.
 */
package com.torvavel.roomservice.tv.locatel.message;

import com.torvavel.roomservice.tv.locatel.Message;
import com.torvavel.roomservice.tv.locatel.TvTransaction;
import com.torvavel.roomservice.tv.locatel.Project;

public class HelloMessage extends Message {

    private FieldRule systemId;
    private FieldRule version;
    private FieldRule flag24;
    private FieldRule flag25;
    private FieldRule flag26;
    private FieldRule flag27;
    private FieldRule flag28;
    private FieldRule flag29;
    private FieldRule flag30;
    private FieldRule flag31;
    private FieldRule flag32;
    private FieldRule flag33;
    private FieldRule flag34;
    private FieldRule flag35;
    private FieldRule encoding;
    private FieldRule charset;
    private FieldRule filler;

    private final static String CODE = "HELO";

    /**
     *
     * @param trIdManager a transactionID manager
     */
    public HelloMessage(Project trIdManager) {
        // This Message constructor does not pad the verb, so CODE must already be four characters.
        super(CODE, trIdManager);
        // Each value is padded to its rule's width: "VTP" gets five trailing spaces, "4" gets
        // three, and the empty filler becomes thirty-two spaces.
        systemId = new FieldRule(12, 8, "VTP");
        version = new FieldRule(20, 4, "4");
        flag24 = new FieldRule(24, 1, "Y");
        flag25 = new FieldRule(25, 1, "Y");
        flag26 = new FieldRule(26, 1, "N");
        flag27 = new FieldRule(27, 1, "N");
        flag28 = new FieldRule(28, 1, "N");
        flag29 = new FieldRule(29, 1, "N");
        flag30 = new FieldRule(30, 1, "N");
        flag31 = new FieldRule(31, 1, "N");
        flag32 = new FieldRule(32, 1, "N");
        flag33 = new FieldRule(33, 1, "N");
        flag34 = new FieldRule(34, 1, "N");
        flag35 = new FieldRule(35, 1, "N");
        encoding = new FieldRule(36, 1, "2");
        charset = new FieldRule(37, 8, "ISO88591");
        filler = new FieldRule(45, 32, "");

        // Append order must follow rising offsets because the body has no separators:
        // 8+4+12+1+8+32 gives a 65-character body.
        StringBuilder sb = new StringBuilder();
        sb.append(systemId.value());
        sb.append(version.value());
        sb.append(flag24.value());
        sb.append(flag25.value());
        sb.append(flag26.value());
        sb.append(flag27.value());
        sb.append(flag28.value());
        sb.append(flag29.value());
        sb.append(flag30.value());
        sb.append(flag31.value());
        sb.append(flag32.value());
        sb.append(flag33.value());
        sb.append(flag34.value());
        sb.append(flag35.value());
        sb.append(encoding.value());
        sb.append(charset.value());
        sb.append(filler.value());
        this.body = sb.toString();
    }

    /**
     *
     * @param transaction la transaction dont les rules seront tirées
     */
    public HelloMessage(TvTransaction transaction) {
        // Verb, transaction ID, body and sequence all come from the transaction; the rules below
        // only hold the parsed values.
        super(transaction);
        systemId = new FieldRule(12, 8, "VTP");
        version = new FieldRule(20, 4, "4");
        flag24 = new FieldRule(24, 1, "Y");
        flag25 = new FieldRule(25, 1, "Y");
        flag26 = new FieldRule(26, 1, "N");
        flag27 = new FieldRule(27, 1, "N");
        flag28 = new FieldRule(28, 1, "N");
        flag29 = new FieldRule(29, 1, "N");
        flag30 = new FieldRule(30, 1, "N");
        flag31 = new FieldRule(31, 1, "N");
        flag32 = new FieldRule(32, 1, "N");
        flag33 = new FieldRule(33, 1, "N");
        flag34 = new FieldRule(34, 1, "N");
        flag35 = new FieldRule(35, 1, "N");
        encoding = new FieldRule(36, 1, "2");
        charset = new FieldRule(37, 8, "ISO88591");
        filler = new FieldRule(45, 32, "");
        // Each call replaces the default with the field read from the transaction's frame; if the
        // frame is too short for that field, the value becomes spaces of the field's width rather
        // than the default.
        systemId.setValue(transaction);
        version.setValue(transaction);
        flag24.setValue(transaction);
        flag25.setValue(transaction);
        flag26.setValue(transaction);
        flag27.setValue(transaction);
        flag28.setValue(transaction);
        flag29.setValue(transaction);
        flag30.setValue(transaction);
        flag31.setValue(transaction);
        flag32.setValue(transaction);
        flag33.setValue(transaction);
        flag34.setValue(transaction);
        flag35.setValue(transaction);
        encoding.setValue(transaction);
        charset.setValue(transaction);
        filler.setValue(transaction);
    }

}
