package com.torvavel.serveur;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Text control server: accepts connections on its port; each connection becomes a Client, handed
 * to the INewClientListeners, which add the message listeners, and read in a thread of its own.
 */
public class Serveur {

	private final int port;
	private final List<INewClientListener> listeners = new CopyOnWriteArrayList<INewClientListener>();
	private ServerSocket serverSocket;

	public Serveur(int port) {
		this.port = port;
	}

	public void addListener(INewClientListener listener) {
		listeners.add(listener);
	}

	/**
	 * Runs the accept loop on the port until the server is closed. The name and directory of the
	 * application are only shown.
	 */
	public void lancerServeur(String application, String repertoire) throws IOException {
		serverSocket = new ServerSocket(port);
		System.out.println("Serveur " + application + " (" + repertoire + ") en ecoute sur le port " + serverSocket.getLocalPort());
		while (!serverSocket.isClosed()) {
			Socket socket;
			try {
				socket = serverSocket.accept();
			} catch (IOException e) {
				if (serverSocket.isClosed()) {
					break;
				}
				throw e;
			}
			final Client client = new Client(socket);
			for (INewClientListener l : listeners) {
				l.newClientConnection(client);
			}
			Thread t = new Thread(new Runnable() {
				public void run() {
					client.run();
					for (INewClientListener l : listeners) {
						l.delClientConnection(client);
					}
				}
			}, "client-" + application);
			t.setDaemon(true);
			t.start();
		}
	}

}
