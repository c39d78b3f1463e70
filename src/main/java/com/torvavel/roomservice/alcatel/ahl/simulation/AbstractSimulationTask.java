package com.torvavel.roomservice.alcatel.ahl.simulation;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Date;
import java.util.TimerTask;

/**
 * Base of the simulator's timed tasks: each run sends a frame to the connected client socket.
 */
public abstract class AbstractSimulationTask extends TimerTask {

	protected Socket clientSocket;

	synchronized protected void send(Socket socket, String msg, String origineCde) {
		System.out.println((new Date()).toLocaleString() + " : SERVEUR TRAME EMISE --> [" + msg + "] | reponse a la commande =" + origineCde);
		try {
			PrintWriter printer = new PrintWriter(socket.getOutputStream());
			printer.write(msg);
			printer.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
