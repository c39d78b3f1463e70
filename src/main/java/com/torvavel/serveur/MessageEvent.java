/*
 * Carries one message from a Client to the IMessageListeners, already trimmed by the Client.
 * getSource() narrows the event source back to Client, the only type the constructor accepts.
 */
package com.torvavel.serveur;

import java.util.EventObject;

/**
 * One text message received from a client.
 */
public class MessageEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final String message;

	public MessageEvent(Client source, String message) {
		super(source);
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public Client getSource() {
		return (Client) super.getSource();
	}

}
