package com.torvavel.serveur;

/**
 * Receives each text message a control-server client sends.
 */
public interface IMessageListener {

	public void receivingMessage(MessageEvent m);

}
