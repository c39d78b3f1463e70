package com.torvavel.serveur;

/**
 * Told when a client connects to the control server, and when it goes away.
 */
public interface INewClientListener {

	public void newClientConnection(Client client);

	public void delClientConnection(Client client);

}
