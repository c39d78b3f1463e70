package com.torvavel.roomservice.tv.locatel.simulation;

import com.torvavel.roomservice.tv.locatel.Project;
import com.torvavel.roomservice.tv.locatel.message.ErrorMessage;
import com.torvavel.roomservice.tv.locatel.message.VersionMessage;
import com.torvavel.roomservice.tv.locatel.message.StatusMessage;
import com.torvavel.roomservice.tv.locatel.TvTransaction;
import com.torvavel.roomservice.tv.locatel.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

/**
 * Client connection handled by the simulated server.
 */
class SimulationClient implements Runnable {

	private Socket socket;
	private InputStream input;
	private OutputStream output;
	
	private Project project = new Project('S');
	private List<String> rooms = new ArrayList<String>();

	@SuppressWarnings("unused")
	private SimulationClient() {}

	/**
	 * Constructor.
	 * @param client
	 * @throws IOException
	 */
	public SimulationClient(Socket client) throws IOException {
		this.socket = client;
		this.input  = socket.getInputStream();
		this.output = socket.getOutputStream();
		
		int max = 9999;
		for (int number = 1; number <= max; number++) {
			rooms.add(String.valueOf(number));
		}
	}
	
	/**
	 * Starts a thread sending a TEST frame every 10 seconds.
	 */
	@SuppressWarnings("unused")
	private void startTestThread() {
		Thread t = new Thread(new Runnable() {
			public void run() {
				while (true) {
					Message test = new Message("TEST");
					test.setTransactionId(project);

					try {
						Thread.sleep(10000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					try {
						send(test);
					} catch (Exception e) {
						e.printStackTrace();
					}				
				}
			}
		});

		t.start();
	}
	
	/**
	 * Reads the frames delimited by STX/ETX and handles each one.
	 */
	@Override
	public void run() {
		int dataByte;
		char car = (char) 0xFFFF;
		StringBuilder trameText;
		trameText = null;

		try {
			while ((dataByte = input.read()) != -1) {
				car = (char) dataByte;
						
				if (car == '\u0002') {
					trameText = new StringBuilder();
				} else if (car == '\u0003') {
					//Traitement de la trame complete
					try {
						TvTransaction transaction = new TvTransaction(trameText.toString());
						System.out.println("RECEPTION SERVEUR:[" + trameText.toString() + "]");
						handle(transaction);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					//reset
					trameText = null;

				} else if (trameText != null) {
					trameText.append(car);
				}
			}
			
		} catch (SocketTimeoutException ste) {
			System.out.println("SocketTimeoutException");
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Sends a message to the connected client.
	 * @param reply
	 * @throws Exception
	 */
	private synchronized void send(Message reply) throws Exception {
		PrintWriter out = new PrintWriter(socket.getOutputStream());
		String text = reply.frame();
		out.print(text);
		out.flush();
		System.out.println("ENVOIE SERVEUR: [" + text + "]");
	}
	
	/**
	 * Handles a received message and sends back the answer.
	 * @param transaction
	 * @throws Exception
	 */
	private void handle(TvTransaction transaction) throws Exception {
		Message reply = new Message(transaction);
		String verb = transaction.verb();

		if ("CHKI".equals(verb) || "CHKO".equals(verb)) {
			String room = null;
			
			if ("CHKI".equals(verb)) {
				com.torvavel.roomservice.tv.locatel.message.CheckInMessage chki = new com.torvavel.roomservice.tv.locatel.message.CheckInMessage(transaction);
				room = chki.roomNumber().value();
			} else {
				com.torvavel.roomservice.tv.locatel.message.CheckOutMessage chko = new com.torvavel.roomservice.tv.locatel.message.CheckOutMessage(transaction);
				room = chko.roomNumber();
			}
			boolean trouver = false;

			if (room != null) {
				room = room.trim();
				trouver = rooms.contains(room);
			}
			
			if (trouver) {
				if ("CHKI".equals(verb)) {
					// Send ack.
					VersionMessage response = new VersionMessage(reply);
					send(response);
					
					// Send state.
					StatusMessage status = new StatusMessage(project, room);
					send(status);
				} else {
					// Send ack by default...
					VersionMessage response = new VersionMessage(reply);
					send(response);
				}
			} else {
				// Bad room ! Send error...
				ErrorMessage err = new ErrorMessage(transaction, "2");
				send(err);
			}
		} else if ("INFO".equals(verb) || "".equals(verb) || "ERR ".equals(verb)) {
			// Never send back acks...
		} else {
			// For other messages, send back an ack...
			VersionMessage response = new VersionMessage(reply);
			send(response);
		}
	}

}
