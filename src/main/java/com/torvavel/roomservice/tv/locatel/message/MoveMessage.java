/*
 * Builds the MOVE message for an account moving to a room: an account number of configurable width
 * at offset 12, followed by a six-character room number, either formatted from values to send or
 * read from a received frame.
 */
package com.torvavel.roomservice.tv.locatel.message;

import com.torvavel.roomservice.tv.locatel.Message;
import com.torvavel.roomservice.tv.locatel.TvTransaction;
import com.torvavel.roomservice.tv.locatel.Project;

public class MoveMessage extends Message {

    private FieldRule accountNumberRule;
    private FieldRule roomNumberRule;
    private final static String CODE = "MOVE";

    public MoveMessage(Project trIdManager, int accountNumberLg, String accountNumber, String roomNumber) {
        super(CODE, trIdManager);
        this.accountNumberRule = new FieldRule(12, 6, "");
        this.roomNumberRule = new FieldRule(18, 6, "");
        // Runs before the values are set, so the account number is formatted at the new width and
        // the room number offset follows it.
        applyAccountNumberLength(accountNumberLg);
        this.accountNumberRule.setValue(accountNumber);
        this.roomNumberRule.setValue(roomNumber);
        buildBody();
    }

    public MoveMessage(TvTransaction transaction, int accountNumberLg) {
        super(transaction);
       this.accountNumberRule = new FieldRule(12, 6, "");
        this.roomNumberRule = new FieldRule(18, 6, "");
        applyAccountNumberLength(accountNumberLg);
       this.roomNumberRule.setValue(transaction);
       this.accountNumberRule.setValue(transaction);
    }

    private void applyAccountNumberLength(int accountNumberLg) {
        accountNumberRule.setLength(accountNumberLg);
        // A length of 8 gives a shift of 2, moving the room number from offset 18 to 20.
        int offsetAccountNumber = accountNumberLg - 6;
        roomNumberRule.shiftOffset(offsetAccountNumber);
    }

    private void buildBody() {
        StringBuilder sb = new StringBuilder();
        sb.append(accountNumberRule.value());
        sb.append(roomNumberRule.value());
        this.body = sb.toString();
    }

}
