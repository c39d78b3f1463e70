/*
 * Plays a WISI head-end on a loopback server socket that sends one frame in two writes 500 ms
 * apart, while conf tv.ini sets the client read timeout to 100. Opening a TvConnection to it must
 * succeed. The Journal must then hold a single LOG_83## entry with the frame whole, STX A B ETX.
 */
package com.torvavel.roomservice.tv.wisi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torvavel.roomservice.AppRoomService;
import com.torvavel.roomservice.RoomServiceConfig;
import com.torvavel.vtp.metier.Pargen;
import com.torvavel.vtp.metier.Partv;
import com.torvavel.vtp.metier.dao.Db;
import com.torvavel.vtp.metier.room.Etablissement;
import com.torvavel.vtp.metier.stats.General;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The WISI link (TvConnection over TvClient) as TvRunner connects it, against a head-end played here. */
class WisiLinkTest {

	static {
		System.setProperty("roomservice.db.url", "jdbc:h2:mem:wisilink;DB_CLOSE_DELAY=-1");
	}

	@Test
	void trameRecueEnDeuxPartiesAutourDuDelaiDeLecture(@TempDir Path dir) throws Exception {
		Files.createDirectories(dir.resolve("conf"));
		Files.writeString(dir.resolve("conf").resolve("conf.properties"), "");
		// timeout.socket.client=100 is the read timeout that the 500 ms gap below overruns.
		Files.writeString(dir.resolve("conf").resolve("conf tv.ini"), "[WISI]\ntimeout.socket.client=100\ntimeout.reponse.serveur=3\n");
		AppRoomService.instance = new AppRoomService(new RoomServiceConfig(dir.toString()));
		Db.run(s -> s.persist(new General()));
		// Port 0 takes any free port; a backlog of 1 is enough for the single connection.
		try (ServerSocket teteDeReseau = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			Thread t = new Thread(() -> {
				try (Socket s = teteDeReseau.accept()) {
					OutputStream out = s.getOutputStream();
					out.write(new byte[] {TvClient.STX, 'A'});
					out.flush();
					Thread.sleep(500); // beyond the client's 100 ms read timeout
					out.write(new byte[] {'B', TvClient.ETX});
					out.flush();
					// Keeps the connection open after the frame instead of closing it at once.
					Thread.sleep(3000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			});
			t.setDaemon(true);
			t.start();
			Partv partv = new Partv();
			partv.setLibelle("WISI");
			partv.setAdresse("127.0.0.1");
			partv.setPort(teteDeReseau.getLocalPort());
			partv.setProtocole(Partv.PROTOCOLE_WISI);
			partv.getEtablissements().add(new Etablissement());
			Pargen pargen = new Pargen();
			pargen.setTransparencePbx(true);
			TvConnection lien = new TvConnection(partv, pargen);
			assertTrue(lien.against());
			// One entry with both parts joined shows that a read timeout in mid-frame did not cut
			// it in two.
			List<String> recues = Db.call(s -> s.createQuery("select information from Journal where information like 'LOG_83##%'", String.class).list());
			assertEquals(List.of("LOG_83##" + TvClient.STX + "AB" + TvClient.ETX), recues);
			lien.experiments();
		}
	}
}
