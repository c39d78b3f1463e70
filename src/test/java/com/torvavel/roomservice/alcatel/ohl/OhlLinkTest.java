/*
 * Plays one OHL link against a fake switch and checks what reaches the database. The DB URL is set
 * in a static block, so it is in place before setUp runs. setUp writes a one-thread conf, copies
 * the OXO ini and opens a loopback socket on a free port; the Protocolesae row points at that
 * port. A daemon thread answers on that socket as the switch: it records every non-keep-alive
 * frame in recues, ACKs it, and answers a CheckIn with an R reply whose slot A is empty. The first
 * two tests run RoomServiceRunnable passes; the last two build a frame locally, reparse it and
 * hand it to ProtocoleOHL.dispatch.
 */
package com.torvavel.roomservice.alcatel.ohl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.torvavel.roomservice.AppRoomService;
import com.torvavel.roomservice.RoomServiceConfig;
import com.torvavel.roomservice.RoomServiceRunnable;
import com.torvavel.roomservice.SpringContextHolder;
import com.torvavel.roomservice.alcatel.ohl.factory.CommandeFactory;
import com.torvavel.roomservice.alcatel.ohl.commandes.Commande;
import com.torvavel.roomservice.alcatel.ohl.commandes.impl.CheckIn;
import com.torvavel.roomservice.alcatel.ohl.commandes.impl.RoomCommandR;
import com.torvavel.roomservice.alcatel.ohl.commandes.impl.ScaleCommand;
import com.torvavel.roomservice.alcatel.ohl.commandes.impl.WakeUpCommand;
import com.torvavel.roomservice.alcatel.ohl.protocole.ProtocoleOHL;
import com.torvavel.vtp.metier.Pargen;
import com.torvavel.vtp.metier.Sourceacq;
import com.torvavel.vtp.metier.dao.Db;
import com.torvavel.vtp.metier.room.AbonnesRoom;
import com.torvavel.vtp.metier.room.Autocommande;
import com.torvavel.vtp.metier.room.Chambre;
import com.torvavel.vtp.metier.room.Parsae;
import com.torvavel.vtp.metier.room.Protocolesae;
import com.torvavel.vtp.metier.room.service.IAutocommandeService;
import com.torvavel.vtp.metier.stats.General;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Timestamp;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The OHL link (Alcatel OXO) as the supervisor runs it: one RoomServiceRunnable per pass, its link made by
 * ProtocolFactory. The switch is played here as ServeurOHL answers: every frame ACKed, a check-in then
 * answered by a reply whose action letter is blank (its blanked literal), which ReponseOHL refuses.
 */
class OhlLinkTest {

	static {
		System.setProperty("roomservice.db.url", "jdbc:h2:mem:ohllink;DB_CLOSE_DELAY=-1");
	}

	/**
	 * ETX closes every frame. ACK is both the first byte of each answer and the byte the link
	 * sends back, which the reader skips.
	 */
	private static final char ACK = 0x06, ETX = 0x03;
	/**
	 * Bound to port 0, so the OS picks the port; setUp stores it in Protocolesae so the link dials
	 * this socket.
	 */
	private static ServerSocket pbx;
	/**
	 * parsae, chambre and checkIn are kept so later tests can reuse their ids, protocol and
	 * source.
	 */
	private static Parsae parsae;
	private static Chambre chambre;
	private static Autocommande checkIn;
	/**
	 * The switch thread appends to this list while the test thread streams over it, hence a
	 * copy-on-write list.
	 */
	private static final List<String> recues = new CopyOnWriteArrayList<>();

	@BeforeAll
	static void setUp(@TempDir Path dir) throws Exception {
		Files.createDirectories(dir.resolve("conf"));
		// Only one room-service thread is configured.
		Files.writeString(dir.resolve("conf").resolve("conf.properties"), "nombre.threadRoomService=1\n");
		// The path is relative, so the ini must be present under home/conf in the working
		// directory.
		Files.copy(Path.of("home", "conf", "conf alcatel oxo.ini"), dir.resolve("conf").resolve("conf alcatel oxo.ini"));
		AppRoomService.instance = new AppRoomService(new RoomServiceConfig(dir.toString()));
		// Backlog 1 on loopback: the link's connections are accepted one after another.
		pbx = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		Thread pabx = new Thread(OhlLinkTest::jouerLeCommutateur);
		// Daemon, because the accept loop never ends on its own and must not keep the JVM alive.
		pabx.setDaemon(true);
		pabx.start();

		// Rows are persisted in dependency order: source and protocol before the Parsae that
		// references them, subscriber before room, room before the order. The order copies the
		// counters of the room and the subscriber after they were persisted in this session.
		Db.run(s -> {
			s.persist(new General());
			s.persist(new Pargen());
			Sourceacq src = new Sourceacq();
			src.setSourceacq(1);
			s.persist(src);
			Protocolesae p = new Protocolesae();
			p.setIpadresse("127.0.0.1");
			p.setIpport(pbx.getLocalPort());
			s.persist(p);
			parsae = new Parsae();
			parsae.setLibelle("oxo");
			parsae.setVersionpabx(Parsae.ALCATEL_OXO);
			parsae.setProtocolesae(p);
			parsae.setSourceacq(src);
			s.persist(parsae);
			AbonnesRoom ab = new AbonnesRoom();
			ab.setNom("DUPONT");
			ab.setLangue("1");
			ab.setLampe(0);
			s.persist(ab);
			chambre = new Chambre();
			chambre.setChambre("101");
			chambre.setPoste("1001");
			chambre.setSourceacq(src);
			chambre.setAbonnes(ab);
			s.persist(chambre);
			checkIn = new Autocommande();
			// The order the first test expects to fail: room 101, extension 1001, source 1, owned
			// by parsae.
			checkIn.setCommande("CRP");
			checkIn.setParsae(parsae);
			checkIn.setIdchambre(chambre.getCompteur());
			checkIn.setChambre("101");
			checkIn.setIdabonnes(ab.getCompteur());
			checkIn.setPoste("1001");
			checkIn.setSourceacq(1);
			s.persist(checkIn);
		});
		// the PIN length the admin application sets (no setter in the business layer)
		Db.run(s -> s.createNativeQuery("update Protocolesae set pwdNbDigits = 4").executeUpdate());
	}

	/** As ServeurOHL: reads frames up to ETX; ACKs each but keep-alives, answers a check-in with a blank-letter reply. */
	private static void jouerLeCommutateur() {
		// Each pass may open a new connection, so connections are accepted in a loop and each one
		// is read until the peer closes it.
		while (true) {
			try (Socket s = pbx.accept()) {
				InputStream in = s.getInputStream();
				OutputStream out = s.getOutputStream();
				StringBuilder trame = new StringBuilder();
				int c;
				while ((c = in.read()) != -1) {
					// An ACK that arrives before any frame byte belongs to no frame and is
					// dropped.
					if (c == ACK && trame.length() == 0) continue;
					trame.append((char) c);
					if (c != ETX) continue;
					String recue = trame.toString();
					trame.setLength(0);
					// Index 1 is the record letter after STX. '$' keep-alive frames are neither
					// recorded nor answered.
					if (recue.charAt(1) == '$') continue;
					recues.add(recue);
					StringBuilder reponse = new StringBuilder().append(ACK);
					// Parsed with the same 8 that the reply is built with, so the field widths
					// agree.
					Commande cde = CommandeFactory.createCommande(recue, 8);
					if (cde instanceof CheckIn) {
						CheckIn chki = (CheckIn) cde;
						// The reply echoes the check-in's extension, trimmed, in a field as long
						// as the check-in's controlled field. Slot A is set empty, so the action
						// letter is blank and every pass of the CRP order fails.
						RoomCommandR reply = new RoomCommandR(8, chki.controlled().getLongueur());
						reply.extension().setValeur(chki.When().getValeur().trim());
						reply.slotA().setValeur("");
						reponse.append(reply.construireReponse());
					}
					// ISO-8859-1 writes each char as one byte, so ACK, STX and ETX go out
					// unchanged.
					out.write(reponse.toString().getBytes(StandardCharsets.ISO_8859_1));
					out.flush();
				}
			} catch (Exception e) {
				// Any I/O error, including a closed server socket, ends the thread; nothing
				// answers after that.
				return;
			}
		}
	}

	@Test
	void refusedCheckInIsRetriedThenFailedWithTheRoomInError() {
		IAutocommandeService service = (IAutocommandeService) SpringContextHolder.getBean("autocommandeService");
		// One pass per allowed failure. After pass n the failure count is n. The order stays
		// ACTIVE until the last pass and is TERMINEE after it; if NB_ECHEC_MAX were 3, passes 1
		// and 2 leave it ACTIVE and pass 3 ends it.
		for (int passe = 1; passe <= Autocommande.NB_ECHEC_MAX; passe++) {
			// The Parsae is reloaded for each pass, so the runnable sees the rows as the previous
			// pass left them.
			new RoomServiceRunnable(service, Db.call(s -> s.get(Parsae.class, parsae.getCompteur()))).run();
			Autocommande ac = Db.call(s -> s.get(Autocommande.class, checkIn.getCompteur()));
			assertEquals(passe, ac.getNbechec());
			assertEquals(passe < Autocommande.NB_ECHEC_MAX ? Autocommande.ETAT_COMMANDE_ACTIVE
					: Autocommande.ETAT_COMMANDE_TERMINEE, ac.getEtatcommande());
		}
		// After the final failure there is exactly one Etatsae row: "ERREUR CRP" on extension
		// 1001.
		List<Object[]> etats = Db.call(s -> s.createQuery("select e.etatposte, e.poste from Etatsae e", Object[].class).list());
		assertEquals(1, etats.size());
		assertEquals("ERREUR CRP", etats.get(0)[0]);
		assertEquals("1001", etats.get(0)[1]);
	}

	@Test
	void wakeUpOrderSendsItsHour() {
		// A second Parsae with the same protocol, hence the same socket, and the same source; the
		// OPR order belongs to it rather than to parsae.
		Parsae reveils = new Parsae();
		reveils.setLibelle("oxo reveils");
		reveils.setVersionpabx(Parsae.ALCATEL_OXO);
		reveils.setProtocolesae(parsae.getProtocolesae());
		reveils.setSourceacq(parsae.getSourceacq());
		Autocommande opr = new Autocommande();
		opr.setCommande("OPR");
		opr.setParsae(reveils);
		opr.setIdchambre(chambre.getCompteur());
		opr.setChambre("101");
		opr.setIdabonnes(chambre.getAbonnes().getCompteur());
		opr.setPoste("1001");
		opr.setHrreveil("07:30");
		// The wake-up date is 86400000 ms, one day, before now.
		opr.setDatereveil(new Timestamp(System.currentTimeMillis() - 86400000L));
		opr.setNbreveil(1);
		opr.setSourceacq(1);
		Db.run(s -> {
			s.persist(reveils);
			s.persist(opr);
		});
		IAutocommandeService service = (IAutocommandeService) SpringContextHolder.getBean("autocommandeService");
		new RoomServiceRunnable(service, Db.call(s -> s.get(Parsae.class, reveils.getCompteur()))).run();
		// Finds the first recorded frame whose record letter is the wake-up code. orElseThrow
		// fails the test if no such frame was sent.
		String m = recues.stream().filter(t -> t.charAt(1) == WakeUpCommand.CODE).findFirst().orElseThrow();
		// The hour is sent without its colon: "07:30" becomes "0730".
		assertEquals("0730", ((WakeUpCommand) CommandeFactory.createCommande(m, 8)).wakeTime().getValeur());
	}

	@Test
	void roomStatusSentByTheSwitchIsStoredOnTheRoom() {
		// The asserted coderoom "1023" is fixedZero "1" followed by payload "023", stored on the
		// room whose extension is "1001".
		ScaleCommand evenement = new ScaleCommand(8);
		evenement.lengthField().setValeur("1001");
		evenement.fixedZero().setValeur("1");
		evenement.payload().setValeur("023");
		// The frame is built, then reparsed by the factory, so dispatch gets the same kind of
		// object a received frame would produce.
		new ProtocoleOHL(parsae).dispatch(CommandeFactory.createCommande(evenement.construireReponse(), 8));
		assertEquals("1023", Db.call(s -> s.createQuery("select c.coderoom from Chambre c where c.compteur = :id", String.class)
				.setParameter("id", chambre.getCompteur()).uniqueResult()));
	}

	@Test
	void checkInSentByTheSwitchTakesItsRightAlignedCode() {
		// Room 102 / extension 1002 starts with no subscriber.
		Chambre libre = new Chambre();
		libre.setChambre("102");
		libre.setPoste("1002");
		libre.setSourceacq(chambre.getSourceacq());
		Db.run(s -> s.persist(libre));
		CheckIn evenement = new CheckIn(8);
		evenement.When().setValeur("1002");
		// The code is right-aligned, so the frame pads it with spaces; the subscriber code read
		// back is the integer 12.
		evenement.controlled().setValeur("12");
		new ProtocoleOHL(parsae).dispatch(CommandeFactory.createCommande(evenement.construireReponse(), 8));
		assertEquals(Integer.valueOf(12), Db.call(s -> s.createQuery("select c.abonnes.code from Chambre c where c.compteur = :id", Integer.class)
				.setParameter("id", libre.getCompteur()).uniqueResult()));
	}
}
