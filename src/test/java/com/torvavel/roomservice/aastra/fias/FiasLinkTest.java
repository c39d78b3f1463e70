package com.torvavel.roomservice.aastra.fias;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torvavel.roomservice.AppRoomService;
import com.torvavel.roomservice.RoomServiceConfig;
import com.torvavel.roomservice.aastra.fias.config.FiasConfig;
import com.torvavel.roomservice.aastra.fias.parser.FiasMessageParser;
import com.torvavel.roomservice.aastra.fias.commande.v100.LD;
import com.torvavel.roomservice.aastra.fias.commande.v100.experiments;
import com.torvavel.roomservice.frontoffice.Lieux;
import com.torvavel.vtp.metier.Pargen;
import com.torvavel.vtp.metier.Sourceacq;
import com.torvavel.vtp.metier.dao.Db;
import com.torvavel.vtp.metier.room.AbonnesRoom;
import com.torvavel.vtp.metier.room.Autocommande;
import com.torvavel.vtp.metier.room.Chambre;
import com.torvavel.vtp.metier.room.Parsae;
import com.torvavel.vtp.metier.room.Protocolesae;
import com.torvavel.vtp.metier.stats.General;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The FIAS link as the supervisor runs it (Parsae AASTRA_FIAS, ProtocolFactory, RoomServiceRunnable), with a socket
 * playing the switch as ClientFias does: login, a queued check-in and check-out sent and done, a room status stored.
 */
class FiasLinkTest {

	static {
		System.setProperty("roomservice.db.url", "jdbc:h2:mem:fiaslink;DB_CLOSE_DELAY=-1");
	}

	private static <T> T save(T o) {
		Db.run(s -> s.save(o));
		return o;
	}

	private static Autocommande commande(String code, Parsae parsae, Chambre chambre) {
		Autocommande a = new Autocommande();
		a.setCommande(code);
		a.setParsae(parsae);
		a.setPoste(chambre.getPoste());
		a.setIdchambre(chambre.getCompteur());
		a.setIdabonnes(chambre.getAbonnes().getCompteur());
		return save(a);
	}

	/** Reads one STX..ETX frame, without the delimiters. */
	private static String lire(InputStream in) throws Exception {
		StringBuilder sb = new StringBuilder();
		int c;
		while ((c = in.read()) != 0x02) {
			assertTrue(c != -1, "link closed");
		}
		while ((c = in.read()) != 0x03) {
			sb.append((char) c);
		}
		return sb.toString();
	}

	private static void envoyer(OutputStream out, String trame) throws Exception {
		out.write(trame.getBytes(StandardCharsets.ISO_8859_1));
		out.flush();
	}

	@Test
	void liaisonFias(@TempDir Path dir) throws Exception {
		int port = Lieux.portLibre();
		Files.createDirectories(dir.resolve("conf"));
		Files.writeString(dir.resolve("conf").resolve("conf.properties"), "nombre.threadRoomService=1\n");
		save(new General());
		save(new Pargen());
		Sourceacq source = new Sourceacq();
		source.setSourceacq(7);
		save(source);
		Protocolesae protocole = new Protocolesae();
		protocole.setIpadresse("127.0.0.1");
		protocole.setIpport(port);
		save(protocole);
		Db.run(s -> s.createQuery("update Protocolesae set essai = :n where compteur = :id")
				.setParameter("n", 3).setParameter("id", protocole.getCompteur()).executeUpdate());
		Parsae parsae = new Parsae();
		parsae.setVersionpabx(Parsae.AASTRA_FIAS);
		parsae.setProtocolesae(protocole);
		parsae.setSourceacq(source);
		save(parsae);
		AbonnesRoom abo = new AbonnesRoom();
		abo.setNom("DUPONT");
		abo.setPrenom("Jean");
		abo.setLangue("1");
		save(abo);
		Chambre chambre = new Chambre();
		chambre.setChambre("101");
		chambre.setPoste("101");
		chambre.setSourceacq(source);
		chambre.setAbonnes(abo);
		save(chambre);
		Autocommande gi = commande("OPP", parsae, chambre);
		Autocommande go = commande("CLP", parsae, chambre);

		AppRoomService.instance = AppRoomService.demarrer(new RoomServiceConfig(dir.toString()));
		Socket socket = null;
		for (int i = 0; socket == null && i < 100; i++) {
			try {
				socket = new Socket("127.0.0.1", port);
			} catch (ConnectException e) {
				Thread.sleep(100);
			}
		}
		try (Socket pabx = socket) {
			pabx.setSoTimeout(20000);
			InputStream in = pabx.getInputStream();
			OutputStream out = pabx.getOutputStream();
			FiasMessageParser parser = new FiasMessageParser(new FiasConfig());

			assertTrue(lire(in).startsWith("LS|"));
			LD ld = new LD(new FiasConfig());
			ld.date().Raised(new Date());
			ld.time().Raised(new Date());
			ld.version().Raised("1.50");
			envoyer(out, parser.format(ld));
			assertTrue(lire(in).startsWith("LC|"));
			envoyer(out, "\u0002LR|RIGI|FLRNGNGSDA|\u0003");
			envoyer(out, "\u0002LR|RIGO|FLRN|\u0003");
			experiments la = new experiments(new FiasConfig());
			la.Raised().Raised(new Date());
			la.was().Raised(new Date());
			envoyer(out, parser.format(la));
			assertTrue(lire(in).startsWith("LA|"));

			// the queued commands, with the fields the LR records allow
			String trameGi = lire(in);
			String trameGo = lire(in);
			assertTrue(trameGi.startsWith("GI|RN101|"), trameGi);
			assertEquals("GO|RN101|", trameGo);
			assertEquals(Autocommande.ETAT_COMMANDE_TERMINEE, attendre(gi));
			assertEquals(Autocommande.ETAT_COMMANDE_TERMINEE, attendre(go));

			// the switch's room status is stored in the room
			envoyer(out, "\u0002RE|RN101|RS3|\u0003");
			for (int i = 0; i < 50 && !"3".equals(coderoom(chambre)); i++) {
				Thread.sleep(100);
			}
			assertEquals("3", coderoom(chambre));
			// a frame split over two reads is still read whole
			envoyer(out, "\u0002RE|RN1");
			Thread.sleep(200);
			envoyer(out, "01|RS4|\u0003");
			for (int i = 0; i < 50 && !"4".equals(coderoom(chambre)); i++) {
				Thread.sleep(100);
			}
			assertEquals("4", coderoom(chambre));
			// queue empty: the link closes with LE
			assertTrue(lire(in).startsWith("LE|"));
		} finally {
			AppRoomService.instance.arreter();
		}
	}

	private static String coderoom(Chambre chambre) {
		return Db.call(s -> s.createQuery("select coderoom from Chambre where compteur = :id", String.class)
				.setParameter("id", chambre.getCompteur()).uniqueResult());
	}

	private static int attendre(Autocommande a) throws InterruptedException {
		int etat = Autocommande.ETAT_COMMANDE_ACTIVE;
		for (int i = 0; i < 100 && etat == Autocommande.ETAT_COMMANDE_ACTIVE; i++) {
			etat = Db.call(s -> s.get(Autocommande.class, a.getCompteur())).getEtatcommande();
			Thread.sleep(100);
		}
		return etat;
	}
}
