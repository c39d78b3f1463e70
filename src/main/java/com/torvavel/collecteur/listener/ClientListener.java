/*
 * Gives each newly connected control client the counter, stop and kill message listeners; a
 * disconnect does nothing here.
 */
package com.torvavel.collecteur.listener;

import com.torvavel.serveur.Client;
import com.torvavel.serveur.INewClientListener;

public class ClientListener implements INewClientListener {

	public void delClientConnection(Client client) {

	}

	public void newClientConnection(Client client) {

		client.addListener(new CounterListener());
		client.addListener(new StopListener());
		client.addListener(new KillListener());
	}

}
