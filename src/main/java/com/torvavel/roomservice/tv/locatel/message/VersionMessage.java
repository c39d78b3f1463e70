package com.torvavel.roomservice.tv.locatel.message;

import com.torvavel.roomservice.tv.locatel.Message;

/**
 * message de version, reprend le transaction ID de la requête
 *
 */
public class VersionMessage extends Message {

    public static final String CODE = "VER ";

    /**
     * Body stays empty, so the frame holds only ID, sequence and verb.
     */
    public VersionMessage(Message request) {
        super(CODE);
        this.transactionId = request.transactionId();
    }


}
