/*
 * Starts the room service daemon with its control server on a free port, then talks to it over one
 * socket, each command ending in '\r'. demarrer must run first: it writes the port into the
 * configuration, persists the General row, starts the supervisor and runs demarrerServeur on a
 * daemon thread. arreter stops the service after all tests. Replies are read only for status, so
 * stop, start and unknown commands are sent without waiting for an answer.
 */
package com.torvavel.roomservice;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.torvavel.roomservice.frontoffice.Lieux;
import com.torvavel.vtp.metier.dao.Db;
import com.torvavel.vtp.metier.stats.General;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The daemon's control server (port.roomservice) answering stop / start / status over a socket,
 * with the supervisor started as demarrer does behind the licence gate.
 */
class ControlServerTest {

	static {
		System.setProperty("roomservice.db.url", "jdbc:h2:mem:controlserver;DB_CLOSE_DELAY=-1");
	}

	private static int port;

	@BeforeAll
	static void demarrer(@org.junit.jupiter.api.io.TempDir Path dir) throws Exception {
		port = Lieux.portLibre();
		Files.createDirectories(dir.resolve("conf"));
		// The control server listens on the free port chosen above, with one worker thread.
		Files.writeString(dir.resolve("conf").resolve("conf.properties"), "port.roomservice=" + port + "\nnombre.threadRoomService=1\n");
		Db.run(s -> s.persist(new General()));

		AppRoomService.instance = AppRoomService.demarrer(new RoomServiceConfig(dir.toString()));
		// demarrerServeur keeps serving, so it runs on its own daemon thread and setUp can return.
		Thread serveur = new Thread(() -> AppRoomService.instance.demarrerServeur(dir.toString()));
		serveur.setDaemon(true);
		serveur.start();
	}

	@AfterAll
	static void arreter() {
		AppRoomService.instance.arreter();
	}

	@Test
	void statusFollowsStopAndStart() throws Exception {
		try (Socket socket = connecter()) {
			assertEquals("start", commande(socket, "status"));
			envoyer(socket, "stop");
			assertEquals("stop", commande(socket, "status"));
			// After stop, the status reply and the service state must agree.
			assertEquals(AppRoomService.ServiceState.STOP, AppRoomService.instance.getEtat());
			envoyer(socket, "start");
			assertEquals("start", commande(socket, "status"));
		}
	}

	@Test
	void unknownCommandGetsNoReply() throws Exception {
		try (Socket socket = connecter()) {
			envoyer(socket, "infothread");
			envoyer(socket, "bonjour");
			// the next reply on the line is the one to status
			assertEquals("start", commande(socket, "status"));
		}
	}

	private static Socket connecter() throws Exception {
		for (int i = 0; i < 50; i++) {
			try {
				Socket socket = new Socket("127.0.0.1", port);
				// A read that gets no reply fails after 5 seconds instead of hanging.
				socket.setSoTimeout(5000);
				return socket;
			} catch (java.net.ConnectException e) {
				Thread.sleep(100);
			}
		}
		throw new IllegalStateException("control server not listening on " + port);
	}

	private static void envoyer(Socket socket, String texte) throws Exception {
		OutputStream out = socket.getOutputStream();
		out.write((texte + "\r").getBytes(StandardCharsets.ISO_8859_1));
		out.flush();
	}

	/** Sends a command and reads the reply up to its '\r'. */
	private static String commande(Socket socket, String texte) throws Exception {
		envoyer(socket, texte);
		InputStream in = socket.getInputStream();
		StringBuilder reponse = new StringBuilder();
		int c;
		// Stops at '\r' or at end of stream, so a closed connection returns whatever was read so
		// far.
		while ((c = in.read()) != -1 && c != '\r') {
			reponse.append((char) c);
		}
		return reponse.toString();
	}
}
