package com.torvavel.roomservice.alcatel.ahl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.torvavel.roomservice.AppRoomService;
import com.torvavel.roomservice.RoomServiceConfig;
import com.torvavel.roomservice.RoomServiceRunnable;
import com.torvavel.roomservice.SpringContextHolder;
import com.torvavel.roomservice.alcatel.ahl.factory.CommandFactory;
import com.torvavel.roomservice.alcatel.ahl.commandes.impl.CheckIn;
import com.torvavel.roomservice.alcatel.ahl.commandes.impl.RecordP;
import com.torvavel.roomservice.alcatel.ahl.commandes.impl.RoomStatusChange;
import com.torvavel.roomservice.alcatel.ahl.protocole.ProtocoleAHL;
import com.torvavel.roomservice.alcatel.ahl.simulation.ServeurAhl;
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

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The AHL link (Alcatel OXE) as the supervisor runs it: one RoomServiceRunnable per pass, its link made by
 * ProtocolFactory, against the tree's switch stand-in ServeurAhl (port 2561, headless). ServeurAhl ACKs each
 * command and answers with a reply whose status is blank (its blanked literals), which ReponseAHL refuses.
 */
class AhlLinkTest {

	static {
		System.setProperty("roomservice.db.url", "jdbc:h2:mem:ahllink;DB_CLOSE_DELAY=-1");
	}

	/**
	 * Filled inside setUp's session and reused by every test, so tests add their own rooms instead
	 * of changing these.
	 */
	private static Parsae parsae;
	private static Chambre chambre;
	private static Autocommande checkIn;

	@BeforeAll
	static void setUp(@TempDir Path dir) throws Exception {
		Files.createDirectories(dir.resolve("conf"));
		Files.writeString(dir.resolve("conf").resolve("conf.properties"), "nombre.threadRoomService=1\n");
		// Copied from home/conf relative to the working directory, so the tests must start from a
		// directory that holds it.
		Files.copy(Path.of("home", "conf", "conf alcatel oxe.ini"), dir.resolve("conf").resolve("conf alcatel oxe.ini"));
		AppRoomService.instance = new AppRoomService(new RoomServiceConfig(dir.toString()));
		Thread pabx = new Thread(new ServeurAhl());
		pabx.setDaemon(true);
		pabx.start();

		Db.run(s -> {
			s.persist(new General());
			s.persist(new Pargen());
			Sourceacq src = new Sourceacq();
			src.setSourceacq(1);
			s.persist(src);
			Protocolesae p = new Protocolesae();
			p.setIpadresse("127.0.0.1");
			p.setIpport(2561);
			s.persist(p);
			parsae = new Parsae();
			parsae.setLibelle("oxe");
			parsae.setVersionpabx(Parsae.ALCATEL_OXE);
			parsae.setProtocolesae(p);
			parsae.setSourceacq(src);
			s.persist(parsae);
			AbonnesRoom ab = new AbonnesRoom();
			ab.setNom("DUPONT");
			ab.setLangue("1");
			ab.setLampe(0);
			ab.setVip(0);
			s.persist(ab);
			chambre = new Chambre();
			chambre.setChambre("101");
			chambre.setPoste("2001");
			chambre.setSourceacq(src);
			chambre.setAbonnes(ab);
			s.persist(chambre);
			checkIn = new Autocommande();
			checkIn.setCommande("CRP");
			checkIn.setParsae(parsae);
			checkIn.setIdchambre(chambre.getCompteur());
			checkIn.setChambre("101");
			checkIn.setIdabonnes(ab.getCompteur());
			checkIn.setPoste("2001");
			// Source 1 matches the Sourceacq created above.
			checkIn.setSourceacq(1);
			s.persist(checkIn);
		});
		// the extension length the admin application sets (no setter in the business layer)
		Db.run(s -> s.createNativeQuery("update Protocolesae set roomExtension = 5").executeUpdate());
	}

	@Test
	void refusedCheckInIsRetriedThenFailedWithTheRoomInError() {
		IAutocommandeService service = (IAutocommandeService) SpringContextHolder.getBean("autocommandeService");
		for (int passe = 1; passe <= Autocommande.NB_ECHEC_MAX; passe++) {
			// run is called directly on the test thread, so each pass has ended before the command
			// is read back.
			new RoomServiceRunnable(service, Db.call(s -> s.get(Parsae.class, parsae.getCompteur()))).run();
			Autocommande ac = Db.call(s -> s.get(Autocommande.class, checkIn.getCompteur()));
			assertEquals(passe, ac.getNbechec());
			assertEquals(passe < Autocommande.NB_ECHEC_MAX ? Autocommande.ETAT_COMMANDE_ACTIVE
					: Autocommande.ETAT_COMMANDE_TERMINEE, ac.getEtatcommande());
		}
		// A single extension state row holds the failed command code for extension 2001.
		List<Object[]> etats = Db.call(s -> s.createQuery("select e.etatposte, e.poste from Etatsae e", Object[].class).list());
		assertEquals(1, etats.size());
		assertEquals("ERREUR CRP", etats.get(0)[0]);
		assertEquals("2001", etats.get(0)[1]);
	}

	@Test
	void roomStatusSentByTheSwitchIsStoredOnTheRoom() {
		RoomStatusChange evenement = new RoomStatusChange(5);
		evenement.getExtension().setValeur("2001");
		evenement.getRoomStatus().setValeur("0005");
		// The room on extension 2001 stores the status code as sent, leading zeros kept.
		new ProtocoleAHL(parsae).handleEvent(CommandFactory.create(evenement.build(), 5));
		assertEquals("0005", Db.call(s -> s.createQuery("select c.coderoom from Chambre c where c.compteur = :id", String.class)
				.setParameter("id", chambre.getCompteur()).uniqueResult()));
	}

	@Test
	void checkInSentByTheSwitchBindsAGuestToTheFreeRoom() {
		// A room with no guest, on its own extension, so the shared room is left untouched.
		Chambre libre = new Chambre();
		libre.setChambre("104");
		libre.setPoste("2004");
		libre.setSourceacq(parsae.getSourceacq());
		Db.run(s -> s.persist(libre));
		CheckIn evenement = new CheckIn(5);
		evenement.getRoomExtension().setValeur("2004");
		// Only the part before the comma is expected as the surname; the DOD field is sent as
		// "01", and the guest is expected with dnd 0.
		evenement.getNomClient().setValeur("MARTIN,PAUL");
		evenement.getDod().setValeur("01");
		new ProtocoleAHL(parsae).handleEvent(CommandFactory.create(evenement.build(), 5));
		AbonnesRoom guest = Db.call(s -> s.get(Chambre.class, libre.getCompteur())).getAbonnes();
		assertEquals("MARTIN", guest.getNom());
		assertEquals(0, guest.getDnd());
	}

	@Test
	void wakeUpEventsSentByTheSwitchWithoutDateOrGuestAreHandled() {
		RecordP programme = new RecordP(5);
		programme.getBody().setValeur("2001");
		programme.getGap2().setValeur("P");
		// gap7 carries the time as four digits and is stored on the guest as hours:minutes, so
		// "0730" gives "07:30".
		programme.getGap7().setValeur("0730");
		new ProtocoleAHL(parsae).handleEvent(CommandFactory.create(programme.build(), 5));
		assertEquals("07:30", Db.call(s -> s.get(Chambre.class, chambre.getCompteur())).getAbonnes().getHeurereveil());

		Chambre libre = new Chambre();
		libre.setChambre("105");
		libre.setPoste("2005");
		libre.setSourceacq(parsae.getSourceacq());
		Db.run(s -> s.persist(libre));
		// Room 2005 has no guest; an 'O' record for it is expected to be logged once as
		// ERR_CHA_REVEIL_OUT_OF_ORDER_LINE rather than fail.
		RecordP horsService = new RecordP(5);
		horsService.getBody().setValeur("2005");
		horsService.getGap2().setValeur("O");
		new ProtocoleAHL(parsae).handleEvent(CommandFactory.create(horsService.build(), 5));
		assertEquals(Long.valueOf(1), Db.call(s -> s.createQuery("select count(j) from Journal j where j.information like :cle", Long.class)
				.setParameter("cle", "%ERR_CHA_REVEIL_OUT_OF_ORDER_LINE%").uniqueResult()));
	}
}
