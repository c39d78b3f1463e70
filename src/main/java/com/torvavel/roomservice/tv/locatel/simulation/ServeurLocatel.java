package com.torvavel.roomservice.tv.locatel.simulation;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Simulated Locatel TV server.
 */
public class ServeurLocatel implements Runnable {

	private ServerSocket serverSocket = null;

	public static void main(String[] args) {
		ServeurLocatel server = new ServeurLocatel();
		server.run();
	}

	public ServeurLocatel() {
		try {
			this.serverSocket = new ServerSocket(9891);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void run() {
		System.out.println("Serveur d\ufffdmarrer");
		try {
			System.out.println("Attente de connexion client ...");

			while (true) {
				Socket client = serverSocket.accept();
				Thread thClient;

				System.out.println("Client connect\ufffd !" + client.toString());
				System.out.println("getSoTimeout=" + client.getSoTimeout());

				thClient = new Thread(new SimulationClient(client));

				thClient.start();
			} 

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

}
