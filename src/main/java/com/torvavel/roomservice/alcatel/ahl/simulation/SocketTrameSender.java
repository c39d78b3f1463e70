package com.torvavel.roomservice.alcatel.ahl.simulation;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Date;
import java.util.TimerTask;

/**
 * Classe abstraite qui planifie l'envoi des trames sur le réseau.
 */
public abstract class SocketTrameSender extends TimerTask {
	
	protected Socket socket;
	
	/**
	 * Envoi d'une trame sur le réseau.
	 * 
	 * @param socket	Socket sur laquelle la trame est émise.
	 * @param msg	Trame à envoyer sur le réseau.
	 * @param origineCde		Mnémonique de la commande d'origine ( pour les trames émises ).
	 */
	synchronized protected void sendFrame(Socket socket, String msg, String origineCde) {
		// msg must not be empty: the log prints the code of its last character.
		System.out.println((new Date()).toLocaleString() + " : SERVEUR TRAME EMISE --> [" + msg + "] (" + (int)msg.charAt(msg.length()-1) + ") | reponse a la commande =" + origineCde);
		PrintWriter printer;
		try {
			// The writer is never closed, since closing it would close the socket's stream.
			printer = new PrintWriter(socket.getOutputStream());
			printer.write(msg);
			printer.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
}
