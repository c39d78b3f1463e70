/*
 * Builds the CHKI check-in command, whose body is one room number kept in a six-character,
 * left-aligned FieldRule, either from a value to send or from a received transaction.
 */
package com.torvavel.roomservice.tv.locatel.message;

import com.torvavel.roomservice.tv.locatel.Message;
import com.torvavel.roomservice.tv.locatel.TvTransaction;
import com.torvavel.roomservice.tv.locatel.Project;

public class CheckInMessage extends Message {

    private FieldRule roomNumberRule;
    private final static String CODE = "CHKI";

    public CheckInMessage(Project trIdManager, String roomNumber) {
        super(CODE);
        this.roomNumberRule = new FieldRule(12, 6);
        this.transactionId = trIdManager.transactionId();
        // The rule truncates or pads to six characters, so "101" becomes "101   ", which is then
        // the whole body.
        this.roomNumberRule.setValue(roomNumber);
        this.body = this.roomNumberRule.value();
    }

    public CheckInMessage(TvTransaction transaction) {
        super(CODE);
        this.roomNumberRule = new FieldRule(12, 6);
        this.transactionId = transaction.transactionId();
        String champs = transaction.body();
        // Only the first six characters of the received body are kept in the rule; body itself is
        // not assigned here.
        this.roomNumberRule.setValue(champs);
    }

    public FieldRule roomNumber() {
        return this.roomNumberRule;
    }

    public void setRoomNumber(FieldRule rule) {
        this.roomNumberRule = rule;
    }

}
