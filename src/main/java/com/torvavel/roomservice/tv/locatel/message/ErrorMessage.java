/*
 * Builds the "ERR " reply, whose body is an error code, either padded to two characters from a
 * code to send or taken from a received transaction. Each ERROR_ constant is the index of its
 * matching text in MESSAGES, so "2" lines up with "Unknown room number".
 */
package com.torvavel.roomservice.tv.locatel.message;

import com.torvavel.roomservice.tv.locatel.Message;
import com.torvavel.roomservice.tv.locatel.TvTransaction;
import com.torvavel.roomservice.tv.locatel.Project;

public class ErrorMessage extends Message {

    private String errorCode;

    public static final String VERB = "ERR ";
    public static final String ERROR_UNDEFINED = "0";
    public static final String ERROR_UNKNOWN_VERB = "1";
    public static final String ERROR_UNKNOWN_ROOM = "2";
    public static final String ERROR_ROOM_UNOCCUPIED = "3";

    public static final String[] MESSAGES = {
        "Undefined error",
        "Unknown commande verb",
        "Unknown room number",
        "Room unoccupied",
        "Unknown account number",
        "Account number not checked int room",
        "Invalid method of payment",
        "Account balance changed",
        "Unknown maid code",
        "Night audi in progress",
        "Loked folio",
        "Guest message not found",
        "Guest message cannot be delivered",
        "The requested function is not allowed at this time of day. This is usually used if express checkouts are only allowed for limited hours.",
        "Returned as answer to a WKST message if no wake up calls are currently pending."
    };

    public ErrorMessage(Project trIdManager, String code) {
        super(VERB);
        this.transactionId = trIdManager.transactionId();
        // Pads on the right to two characters without truncating, so "2" becomes "2 " and "12"
        // stays as is.
        this.errorCode = String.format("%1$-2s", code);
        this.body = errorCode;
    }

    public ErrorMessage(TvTransaction transaction) {
        super(VERB);
        this.transactionId = transaction.transactionId();
        String champs = transaction.body();
        // The whole received body becomes the code, with no padding or trimming.
        this.errorCode = champs.substring(0, champs.length());
        this.body = this.errorCode;
    }

    public ErrorMessage(TvTransaction transaction, String code) {
        super(VERB);
        this.transactionId = transaction.transactionId();
        // Unlike the first constructor, the code is used exactly as given, without padding to two
        // characters.
        this.errorCode = code;
        this.body = this.errorCode;
    }

    public String code() {
        return this.errorCode;
    }

    public void setCode(String code) {
        this.errorCode = code;
    }

}
