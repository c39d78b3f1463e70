/*
 * Builds the STRT start command with a transaction ID and an empty body; the verb passes through
 * unpadded, so it is already four characters.
 */
package com.torvavel.roomservice.tv.locatel.message;

import com.torvavel.roomservice.tv.locatel.Message;
import com.torvavel.roomservice.tv.locatel.Project;

/**
 * message de démarrage
 *
 */
public class StartMessage extends Message {

    public StartMessage(Project trIdManager) {
        super("STRT", trIdManager);
    }

}
