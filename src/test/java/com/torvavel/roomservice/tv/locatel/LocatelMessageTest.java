package com.torvavel.roomservice.tv.locatel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.torvavel.roomservice.frontoffice.Lieux;
import com.torvavel.roomservice.tv.locatel.message.CheckInMessage;
import com.torvavel.roomservice.tv.locatel.message.CheckOutMessage;
import com.torvavel.roomservice.tv.locatel.message.ErrorMessage;
import com.torvavel.roomservice.tv.locatel.message.HelloMessage;
import com.torvavel.roomservice.tv.locatel.message.InfoMessage;
import com.torvavel.roomservice.tv.locatel.message.MoveMessage;
import com.torvavel.roomservice.tv.locatel.message.StartMessage;
import com.torvavel.roomservice.tv.locatel.message.StatusMessage;
import com.torvavel.roomservice.tv.locatel.simulation.ServeurLocatel;
import com.torvavel.vtp.metier.exception.TorvavelException;

import java.io.InputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/** Locatel frames (STX TRID SEQ VERB body ETX): building, parsing, and the dialogue with ServeurLocatel. */
class LocatelMessageTest {

	private static final String STX = "\u0002", ETX = "\u0003";

	@Test
	void dialogueAvecServeurLocatel() throws Exception {
		int port = Lieux.portLibre();
		ServeurLocatel serveur = new ServeurLocatel(port);
		Thread t = new Thread(serveur);
		t.setDaemon(true);
		t.start();
		Project trids = new Project('C');
		try (Socket socket = new Socket("127.0.0.1", port)) {
			socket.setSoTimeout(5000);
			InputStream in = socket.getInputStream();

			TvTransaction ver = envoyer(socket, new StartMessage(trids), in);
			assertEquals("VER ", ver.verb());
			assertEquals("C000", ver.transactionId());

			ver = envoyer(socket, new CheckInMessage(trids, "101"), in);
			assertEquals("VER ", ver.verb());
			assertEquals("C001", ver.transactionId());
			TvTransaction stat = lire(in);
			assertEquals("STAT", stat.verb());
			assertEquals("101   ", new StatusMessage(stat).roomNumber());

			TvTransaction err = envoyer(socket, new CheckInMessage(trids, "ABC"), in);
			assertEquals("ERR ", err.verb());
			assertEquals("2", new ErrorMessage(err).code());
			assertEquals("C002", err.transactionId());

			assertEquals("VER ", envoyer(socket, new MoveMessage(trids, 6, "42", "101"), in).verb());
			assertEquals("VER ", envoyer(socket, new CheckOutMessage(trids, "101"), in).verb());
		}
	}

	private static TvTransaction envoyer(Socket socket, Message m, InputStream in) throws Exception {
		socket.getOutputStream().write(m.frame().getBytes(StandardCharsets.ISO_8859_1));
		socket.getOutputStream().flush();
		return lire(in);
	}

	private static TvTransaction lire(InputStream in) throws Exception {
		StringBuilder sb = null;
		int c;
		while ((c = in.read()) != -1) {
			if (c == 2) {
				sb = new StringBuilder();
			} else if (c == 3) {
				return new TvTransaction(sb.toString());
			} else if (sb != null) {
				sb.append((char) c);
			}
		}
		throw new IllegalStateException("connexion fermee");
	}

	@Test
	void identifiantsDeTransaction() {
		Project trids = new Project('S');
		assertEquals("S000", trids.transactionId());
		assertEquals("S001", trids.transactionId());
		for (int i = 2; i <= 999; i++) {
			trids.transactionId();
		}
		assertEquals("S000", trids.transactionId());
	}

	@Test
	void construireLesTrames() throws TorvavelException {
		Project trids = new Project('C');
		assertEquals(STX + "C0009999CHKI101   " + ETX, new CheckInMessage(trids, "101").frame());
		assertEquals(STX + "C0019999CHKO1234567" + ETX, new CheckOutMessage(trids, "1234567").frame());
		assertEquals(STX + "C0029999MOVE00000042101   " + ETX, new MoveMessage(trids, 8, "00000042", "101").frame());
		assertEquals(STX + "C0039999ERR 1 " + ETX, new ErrorMessage(trids, "1").frame());
		// 65-character HELO body: system id, version, 12 flags, encoding, charset, filler
		String helo = new HelloMessage(trids).frame();
		assertEquals("C0049999HELOVTP     4   YYNNNNNNNNNN2ISO88591", helo.substring(1, 46));
		assertEquals(1 + 12 + 65 + 1, helo.length());
		// INFO: the guest name is cut to 20, and fields after an 8-digit account move by 2
		String info = new InfoMessage(trids, 8, "101", "00000042", "Dupont Jean-Christophe Marie", "GRP", "A01").frame();
		assertEquals("101   00000042Dupont Jean-Christop GRP  NN  A01", info.substring(13, info.length() - 1));
		assertThrows(TorvavelException.class, () -> new Message("TEST").frame());
	}

	@Test
	void lireLesTrames() throws TorvavelException {
		TvTransaction t = new TvTransaction("C0129999STAT204   ");
		assertEquals("C012", t.transactionId());
		assertEquals("9999", t.sequence());
		assertEquals("STAT", t.verb());
		assertEquals("204   ", t.body());
		assertEquals("204   ", new StatusMessage(t).roomNumber());
		assertEquals("204   ", new CheckInMessage(t).roomNumber().value());
		// a reply keeps the request's transaction id
		assertEquals("C012", new Message(t).transactionId());
		assertEquals("3 ", new ErrorMessage(new TvTransaction("C0139999ERR 3 ")).code());
		// a configured HELO gives its first character as the transaction prefix
		String configured = "X0009999HELOVTP     4   YYNNNNNNNNNN2ISO88591" + " ".repeat(32);
		HelloMessage helo = new HelloMessage(new TvTransaction(configured));
		assertEquals('X', helo.transactionId().charAt(0));
		assertEquals(STX + configured + ETX, helo.frame());
	}
}
