/*
 * Attaches the stop, status, start, thread-info and kill message listeners to each newly connected
 * client. A disconnecting client needs no cleanup here.
 */
package com.torvavel.roomservice.listener;

import com.torvavel.serveur.Client;
import com.torvavel.serveur.INewClientListener;

public class ClientListener implements INewClientListener {

	public void delClientConnection(Client client) {

	}

	public void newClientConnection(Client client) {
		
		client.addListener(new StopListener());
		client.addListener(new StatusListener());
		client.addListener(new StartListener());
		client.addListener(new InfoThreadListener());
		client.addListener(new KillListener());
	}

}
