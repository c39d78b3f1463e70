/*
 * Accepts TCP connections on the loopback interface and gives each accepted socket its own thread
 * running a SimulationClient. main takes an optional port argument, defaulting to 9891, and runs
 * the accept loop on the calling thread.
 */
package com.torvavel.roomservice.tv.locatel.simulation;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Simulated Locatel TV server.
 */
public class ServeurLocatel implements Runnable {

	private ServerSocket serverSocket = null;

	public static void main(String[] args) {
		ServeurLocatel server = new ServeurLocatel(args.length > 0 ? Integer.parseInt(args[0]) : 9891);
		server.run();
	}

	public ServeurLocatel(int port) {
		try {
			// Binding to the loopback address means only local processes can connect; 50 is the
			// backlog of pending connections.
			this.serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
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

				// A thread per client keeps accept() available while other clients are being
				// served.
				thClient = new Thread(new SimulationClient(client));

				thClient.start();
			} 

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

}
