/*
 * Builds the INFO guest message: room number, account number, guest name, message-waiting flag,
 * group name, bill flag, express-checkout flag, language, welcome and right id, each a FieldRule
 * appended in that order into the body. The account number width is configurable, so
 * applyAccountNumberLength runs before any value is set, resizing that field and shifting every
 * later field by the difference from six. Sending constructors format caller values over defaults
 * and call buildBody; the receiving constructor reads each field from the transaction's frame.
 */
package com.torvavel.roomservice.tv.locatel.message;

import com.torvavel.roomservice.tv.locatel.Message;
import com.torvavel.roomservice.tv.locatel.TvTransaction;
import com.torvavel.roomservice.tv.locatel.Project;

public class InfoMessage extends Message {

    private FieldRule roomNumberRule;
    private FieldRule accountNumberRule;
    private FieldRule guestNameRule;
    private FieldRule msgWaitRule;
    private FieldRule groupNameRule;
    private FieldRule billRule;
    private FieldRule expressCheckoutRule;
    private FieldRule langRule;
    private FieldRule welcomeRule;
    private FieldRule rightIdRule;
    private final static String CODE = "INFO";

    // constructeur avec les champs principaux, les autres gardent leur valeur par défaut
    public InfoMessage(Project trIdManager, int accountNumberLg, String roomNumber, String accountNumber, String guestName, String groupName, String rightID) {
        super(CODE, trIdManager);
        // With the default six-character account number the fields span offsets 12 to 56:
        // 6+6+20+1+5+1+1+1+1+3 = 45 characters.
        this.roomNumberRule = new FieldRule(12, 6, "?");
        this.accountNumberRule = new FieldRule(18, 6, "?");
        this.guestNameRule = new FieldRule(24, 20, "?");
        this.msgWaitRule = new FieldRule(44, 1, "");
        this.groupNameRule = new FieldRule(45, 5, "N");
        this.billRule = new FieldRule(50, 1, "N");
        this.expressCheckoutRule = new FieldRule(51, 1, "N");
        this.langRule = new FieldRule(52, 1, " ");
        this.welcomeRule = new FieldRule(53, 1, " ");
        this.rightIdRule = new FieldRule(54, 3, "   ");
        // Must precede the setValue calls, since the account number is formatted to the length it
        // has when its value is set.
        applyAccountNumberLength(accountNumberLg);
        this.accountNumberRule.setValue(accountNumber);
        this.roomNumberRule.setValue(roomNumber);
        // A null argument is stored as "" rather than spaces, so the body then shrinks by that
        // field's width and later fields start earlier.
        this.guestNameRule.setValue(guestName);
        this.groupNameRule.setValue(groupName);
        this.rightIdRule.setValue(rightID);
        buildBody();
    }

    // constructeur avec tous les champs
    public InfoMessage(Project trIdManager, int accountNumberLg, String roomNumber, String accountNumber, String guestName, String groupName, String rightID, String msgWait, String bill, String expressCheckout, String lang, String welcome) {
        super(CODE, trIdManager);
        this.roomNumberRule = new FieldRule(12, 6, "?");
        this.accountNumberRule = new FieldRule(18, 6, "?");
        this.guestNameRule = new FieldRule(24, 20, "?");
        this.msgWaitRule = new FieldRule(44, 1, "");
        this.groupNameRule = new FieldRule(45, 5, "N");
        this.billRule = new FieldRule(50, 1, "N");
        this.expressCheckoutRule = new FieldRule(51, 1, "N");
        this.langRule = new FieldRule(52, 1, " ");
        this.welcomeRule = new FieldRule(53, 1, " ");
        this.rightIdRule = new FieldRule(54, 3, "   ");
        applyAccountNumberLength(accountNumberLg);
        this.accountNumberRule.setValue(accountNumber);
        this.roomNumberRule.setValue(roomNumber);
        this.guestNameRule.setValue(guestName);
        this.groupNameRule.setValue(groupName);
        this.rightIdRule.setValue(rightID);
        this.msgWaitRule.setValue(msgWait);
        this.billRule.setValue(bill);
        this.expressCheckoutRule.setValue(expressCheckout);
        this.langRule.setValue(lang);
        this.welcomeRule.setValue(welcome);
        buildBody();
    }

    // construit le message à partir de la trame d'une transaction
    public InfoMessage(TvTransaction transaction, int accountNumberLg) {
        // Verb and body are copied from the transaction; buildBody is not called, so the rules
        // only expose the parsed values.
        super(transaction);
        this.roomNumberRule = new FieldRule(12, 6, "?");
        this.accountNumberRule = new FieldRule(18, 6, "?");
        this.guestNameRule = new FieldRule(24, 20, "?");
        this.msgWaitRule = new FieldRule(44, 1, "");
        this.groupNameRule = new FieldRule(45, 5, "N");
        this.billRule = new FieldRule(50, 1, "N");
        this.expressCheckoutRule = new FieldRule(51, 1, "N");
        this.langRule = new FieldRule(52, 1, " ");
        this.welcomeRule = new FieldRule(53, 1, " ");
        this.rightIdRule = new FieldRule(54, 3, "   ");
        applyAccountNumberLength(accountNumberLg);
        // Each field is read at its shifted offset, trimmed and padded back to its width; a frame
        // too short for a field turns it into spaces.
        String trame = transaction.frame();
        roomNumberRule.setValue(extract(trame, roomNumberRule));
        accountNumberRule.setValue(extract(trame, accountNumberRule));
        guestNameRule.setValue(extract(trame, guestNameRule));
        groupNameRule.setValue(extract(trame, groupNameRule));
        rightIdRule.setValue(extract(trame, rightIdRule));
        msgWaitRule.setValue(extract(trame, msgWaitRule));
        billRule.setValue(extract(trame, billRule));
        expressCheckoutRule.setValue(extract(trame, expressCheckoutRule));
        langRule.setValue(extract(trame, langRule));
        welcomeRule.setValue(extract(trame, welcomeRule));
    }

    /**
     * Cuts the field out of the frame, trims it and stores it in the rule as a side effect,
     * returning the trimmed text, or "" when the frame is null or ends before offset plus length.
     */
    public String extract(String trame, FieldRule regle) {
        int begin = regle.offset();
        int lg = regle.length();
        String valeur = "";
        if ((trame != null) && (begin + lg) <= trame.length()) {
            valeur = trame.substring(begin, begin + lg);
            valeur = (valeur != null) ? valeur.trim() : null;
            regle.setValue(valeur);
        }
        return valeur;
    }

    private void applyAccountNumberLength(int accountNumberLg) {
        accountNumberRule.setLength(accountNumberLg);
        // With a length of 8 the shift is 2, moving the guest name from 24 to 26 and the right id
        // from 54 to 56; a length of 4 moves them left by 2. Room number and account offsets stay
        // fixed.
        int offsetAccountNumber = accountNumberLg - 6;
        guestNameRule.shiftOffset(offsetAccountNumber);
        msgWaitRule.shiftOffset(offsetAccountNumber);
        groupNameRule.shiftOffset(offsetAccountNumber);
        billRule.shiftOffset(offsetAccountNumber);
        expressCheckoutRule.shiftOffset(offsetAccountNumber);
        langRule.shiftOffset(offsetAccountNumber);
        welcomeRule.shiftOffset(offsetAccountNumber);
        rightIdRule.shiftOffset(offsetAccountNumber);
    }

    /**
     * No separators are added, so each value's width decides where the next field starts in the
     * body.
     */
    private void buildBody() {
        StringBuilder sb = new StringBuilder();
        sb.append(roomNumberRule.value());
        sb.append(accountNumberRule.value());
        sb.append(guestNameRule.value());
        sb.append(msgWaitRule.value());
        sb.append(groupNameRule.value());
        sb.append(billRule.value());
        sb.append(expressCheckoutRule.value());
        sb.append(langRule.value());
        sb.append(welcomeRule.value());
        sb.append(rightIdRule.value());
        this.body = sb.toString();
    }

}
