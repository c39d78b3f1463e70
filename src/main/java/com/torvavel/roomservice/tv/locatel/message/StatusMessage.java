/*
 * Builds the STAT status request for one room, whose body is the room number padded on the right
 * to at least six characters, or reads that number from a received transaction.
 */
package com.torvavel.roomservice.tv.locatel.message;

import com.torvavel.roomservice.tv.locatel.Message;
import com.torvavel.roomservice.tv.locatel.TvTransaction;
import com.torvavel.roomservice.tv.locatel.Project;

public class StatusMessage extends Message {

    private String roomNumberValue;
    private final static String CODE = "STAT";

    public StatusMessage(Project trIdManager, String roomNumber) {
        super(CODE);
        this.transactionId = trIdManager.transactionId();
        this.roomNumberValue = String.format("%1$-6s", roomNumber);
        this.body = this.roomNumberValue;
    }

    public StatusMessage(TvTransaction transaction) {
        super(CODE);
        this.transactionId = transaction.transactionId();
        String champs = transaction.body();
        // Keeps the first six characters of the received body, throwing
        // StringIndexOutOfBoundsException when it is shorter.
        this.roomNumberValue = champs.substring(0, 6);
    }

    public String roomNumber() {
        return this.roomNumberValue;
    }

    public void setRoomNumber(String roomNumber) {
        this.roomNumberValue = roomNumber;
    }

}
