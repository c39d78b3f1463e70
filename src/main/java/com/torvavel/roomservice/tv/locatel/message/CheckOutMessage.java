/*
 * Builds the CHKO check-out command, whose body is a room number padded to six characters, or
 * reads that number back from a received transaction.
 */
package com.torvavel.roomservice.tv.locatel.message;

import com.torvavel.roomservice.tv.locatel.Message;
import com.torvavel.roomservice.tv.locatel.TvTransaction;
import com.torvavel.roomservice.tv.locatel.Project;

public class CheckOutMessage extends Message {

    private String roomNumberValue;
    private final static String CODE = "CHKO";

    public CheckOutMessage(Project trIdManager, String roomNumber) {
        super(CODE);
        this.transactionId = trIdManager.transactionId();
        // Pads on the right to at least six characters without truncating, so "12" gives "12    "
        // while a seven-character number stays seven long.
        this.roomNumberValue = String.format("%1$-6s", roomNumber);
        this.body = this.roomNumberValue;
    }

    public CheckOutMessage(TvTransaction transaction) {
        super(CODE);
        this.transactionId = transaction.transactionId();
        String champs = transaction.body();
        // Throws StringIndexOutOfBoundsException when the received body is shorter than six
        // characters.
        this.roomNumberValue = champs.substring(0, 6);
    }

    public String roomNumber() {
        return this.roomNumberValue;
    }

    public void setRoomNumber(String roomNumber) {
        this.roomNumberValue = roomNumber;
    }

}
