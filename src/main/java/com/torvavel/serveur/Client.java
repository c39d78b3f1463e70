package com.torvavel.serveur;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One connection to the control server. Text messages end with '\r' or '\n'; each one is given to
 * every listener. Replies are written by the listeners through getOut().
 */
public class Client implements Runnable {

	private final Socket socket;
	private final PrintWriter out;
	private final List<IMessageListener> listeners = new CopyOnWriteArrayList<IMessageListener>();

	public Client(Socket socket) throws IOException {
		this.socket = socket;
		this.out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.ISO_8859_1));
	}

	public void addListener(IMessageListener listener) {
		listeners.add(listener);
	}

	public PrintWriter getOut() {
		return out;
	}

	/**
	 * Reads messages until the client closes the connection.
	 */
	public void run() {
		try {
			Reader in = new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1);
			StringBuilder message = new StringBuilder();
			int c;
			while ((c = in.read()) != -1) {
				if (c == '\r' || c == '\n') {
					if (message.length() > 0) {
						fireMessage(message.toString());
						message.setLength(0);
					}
				} else {
					message.append((char) c);
				}
			}
			if (message.length() > 0) {
				fireMessage(message.toString());
			}
		} catch (IOException e) {
			// connection lost: the client is closed below
		} finally {
			close();
		}
	}

	private void fireMessage(String message) {
		MessageEvent event = new MessageEvent(this, message.trim());
		for (IMessageListener listener : listeners) {
			listener.receivingMessage(event);
		}
	}

	public void close() {
		try {
			socket.close();
		} catch (IOException e) {
			// already closed
		}
	}

}
