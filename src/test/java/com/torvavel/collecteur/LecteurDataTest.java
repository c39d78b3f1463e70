package com.torvavel.collecteur;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.torvavel.roomservice.frontoffice.Lieux;
import com.torvavel.vtp.metier.Formats;
import com.torvavel.vtp.metier.Sourceacq;
import com.torvavel.vtp.metier.dao.Db;

/** The collector program: its reader imports a file dropped in the import folder; its control server answers compteur and stop. */
class LecteurDataTest {

	static {
		System.setProperty("roomservice.db.url", "jdbc:h2:mem:lecteurdata;DB_CLOSE_DELAY=-1");
	}

	@Test
	void importeLeDossierEtRepondAuServeurDeControle(@TempDir Path home) throws Exception {
		Formats f = new Formats();
		f.setXxnompos(76);
		f.setXxnomlon(20);
		f.setXxprenompos(96);
		f.setXxprenomlon(20);
		Sourceacq s = new Sourceacq();
		s.setSourceacq(3);
		Db.run(session -> {
			session.save(f);
			session.save(s);
		});
		int port = Lieux.portLibre();
		Files.createDirectories(home.resolve("conf"));
		Files.writeString(home.resolve("conf/collecteur.properties"), "port.collecteur=" + port + "\nrepertoire.import=import\n");
		Path imp = Files.createDirectories(home.resolve("import"));
		String ligne = String.format("%-8s%-8s%-10s%-8s%-8s%-20s%10s%3s%-20s%-20s", "301", "301", "17/12/2026", "09:00:00",
				"00:01:00", "0145678900", "0.25", "1", "DURAND", "Paul");
		Files.writeString(imp.resolve("pabx-site3.txt"), ligne + "\r\n" + ligne.replace("09:00:00", "09:05:00"), StandardCharsets.ISO_8859_1);
		Files.writeString(imp.resolve("notes-siteX.txt"), ligne, StandardCharsets.ISO_8859_1);
		Files.writeString(imp.resolve("pabx-site3.Txt"), ligne, StandardCharsets.ISO_8859_1);

		Thread collecteur = new Thread(() -> {
			try {
				LecteurData.main(new String[] {home.toString()});
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		collecteur.setDaemon(true);
		collecteur.start();

		String fini = "compteur\\|2\\|\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d\\|0\\|pabx-site3";
		String reponse = "";
		for (int i = 0; i < 100 && !reponse.matches(fini); i++) {
			Thread.sleep(100);
			try (Socket socket = new Socket("127.0.0.1", port)) {
				reponse = commande(socket, "compteur");
			} catch (java.net.ConnectException e) {
				// not listening yet
			}
		}
		assertTrue(reponse.matches(fini), reponse);
		assertTrue(Files.exists(imp.resolve("pabx-site3.bak")));
		assertTrue(Files.exists(imp.resolve("notes-siteX.txt")));
		assertTrue(Files.exists(imp.resolve("pabx-site3.Txt")));
		assertEquals(2L, (long) Db.call(x -> x.createQuery("select count(*) from Ticket where sourceacqtic = :s", Long.class)
				.setParameter("s", 3).uniqueResult()));

		try (Socket socket = new Socket("127.0.0.1", port)) {
			socket.getOutputStream().write("stop\r".getBytes(StandardCharsets.ISO_8859_1));
			LecteurData.When_2.join(5000);
			assertFalse(LecteurData.When_2.isAlive());
			// the control server stays up after stop
			assertTrue(commande(socket, "compteur").startsWith("compteur|2|"));
		}
	}

	/** Sends a command and reads the reply up to its '\r'. */
	private static String commande(Socket socket, String texte) throws Exception {
		socket.setSoTimeout(5000);
		socket.getOutputStream().write((texte + "\r").getBytes(StandardCharsets.ISO_8859_1));
		InputStream in = socket.getInputStream();
		StringBuilder reponse = new StringBuilder();
		int c;
		while ((c = in.read()) != -1 && c != '\r') {
			reponse.append((char) c);
		}
		return reponse.toString();
	}
}
