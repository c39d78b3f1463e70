package com.torvavel.roomservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torvavel.roomservice.thread.RoomServiceThreads;
import com.torvavel.roomservice.frontoffice.Lieux;
import com.torvavel.roomservice.reponsesae.ReponseSaeStandard;
import com.torvavel.stubs.Aastra400Switch;
import com.torvavel.stubs.Aastra5000Switch;
import com.torvavel.vtp.metier.Pargen;
import com.torvavel.vtp.metier.Sourceacq;
import com.torvavel.vtp.metier.dao.Db;
import com.torvavel.vtp.metier.room.Autocommande;
import com.torvavel.vtp.metier.room.Parsae;
import com.torvavel.vtp.metier.room.Protocolesae;
import com.torvavel.vtp.metier.room.service.IAutocommandeService;

import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The switch command pipeline as the supervisor runs it (RoomServiceThreads + RoomServiceRunnable), its link made
 * by ProtocolFactory, against the Aastra 5000 (socket) and Aastra 400 (telnet) stand-ins.
 */
class AastraLinkTest {

	static {
		System.setProperty("roomservice.db.url", "jdbc:h2:mem:aastralink;DB_CLOSE_DELAY=-1");
	}

	/**
	 * Service bean fetched once in setUp and shared by every pass, both to build runnables and to
	 * list the links waiting.
	 */
	private static IAutocommandeService autocommandes;

	@BeforeAll
	static void setUp(@TempDir Path dir) throws Exception {
		Files.createDirectories(dir.resolve("conf"));
		// Allows one RoomServiceRunnable thread at a time, so the hasAliveThread loop in passe
		// waits for exactly the runnable it started.
		Files.writeString(dir.resolve("conf").resolve("conf.properties"), "nombre.threadRoomService=1\n");
		AppRoomService.instance = new AppRoomService(new RoomServiceConfig(dir.toString()));
		autocommandes = (IAutocommandeService) SpringContextHolder.getBean("autocommandeService");
		Db.run(s -> s.persist(new Pargen()));
	}

	@Test
	void aastra5000CommandDoneAndRefusedOneRetriedThenFailed() throws Exception {
		Parsae parsae = lien(Parsae.AASTRA_5000_5X, 0, demarrer(true), 1);
		int opp = commande(parsae, "OPP", "101"), opl = commande(parsae, "OPL", "10A");
		for (int passe = 1; passe <= Autocommande.NB_ECHEC_MAX; passe++) {
			// Checked before each pass: the link must still be listed as waiting while OPL stays
			// active.
			assertTrue(autocommandes.getParsaeEnAttente().stream().anyMatch(p -> p.getCompteur().equals(parsae.getCompteur())));
			passe(parsae);
			assertEquals(Autocommande.ETAT_COMMANDE_TERMINEE, autocommande(opp).getEtatcommande());
			assertEquals(0, autocommande(opp).getNbechec());
			// Each refused pass adds one to nbechec; at NB_ECHEC_MAX the command is ended rather
			// than retried, and the extension state records the failed command.
			assertEquals(passe, autocommande(opl).getNbechec());
			assertEquals(passe < Autocommande.NB_ECHEC_MAX ? Autocommande.ETAT_COMMANDE_ACTIVE
					: Autocommande.ETAT_COMMANDE_TERMINEE, autocommande(opl).getEtatcommande());
		}
		assertEquals("ERREUR OPL", Db.call(s -> s.createQuery("select e.etatposte from Etatsae e where e.poste = :p", String.class)
				.setParameter("p", "10A").uniqueResult()));
		// The source whose link answered stays at state 0, unlike the unreachable case below.
		assertEquals(0, etatSource(1));
	}

	@Test
	void aastra400TakesItsOwnAcceptedErrorCodes() throws Exception {
		Parsae parsae = lien(Parsae.AASTRA_400, 1, demarrer(false), 2);
		// CLL on a closed line is answered e5, which counts as done; CLR with no wake-up set (e6) does not
		int opp = commande(parsae, "OPP", "102"), cll = commande(parsae, "CLL", "102"), clr = commande(parsae, "CLR", "102");
		passe(parsae);
		assertEquals(Autocommande.ETAT_COMMANDE_TERMINEE, autocommande(opp).getEtatcommande());
		assertEquals(Autocommande.ETAT_COMMANDE_TERMINEE, autocommande(cll).getEtatcommande());
		assertEquals(Autocommande.ETAT_COMMANDE_ACTIVE, autocommande(clr).getEtatcommande());
		assertEquals(1, autocommande(clr).getNbechec());
	}

	@Test
	void unreachableSwitchMarksTheSourceDownAndCountsTheTry() throws Exception {
		int port = Lieux.portLibre();
		// The port is free and nothing is started on it, so the connection fails.
		Parsae parsae = lien(Parsae.AASTRA_5000_5X, 0, port, 3);
		int opp = commande(parsae, "OPP", "103");
		passe(parsae);
		// A failed connection sets the source to state 3 and counts one try on the Protocolesae,
		// yet leaves the command active with no failure counted, so it is sent again on a later
		// pass.
		assertEquals(3, etatSource(3));
		assertEquals(1, Db.call(s -> s.get(Protocolesae.class, parsae.getProtocolesae().getCompteur())).getEssaiencours());
		assertEquals(0, autocommande(opp).getNbechec());
		assertEquals(Autocommande.ETAT_COMMANDE_ACTIVE, autocommande(opp).getEtatcommande());
	}

	@Test
	void aastra5000ReturnCodes() {
		assertTrue(accepte("OPP", Parsae.AASTRA_5000_5X, "0000"));
		assertFalse(accepte("OPP", Parsae.AASTRA_5000_5X, "2001"));
		// Acceptance depends on the command as well as the code: 2031 and 000B are accepted for
		// one command and refused for another.
		assertTrue(accepte("CLR", Parsae.AASTRA_5000_5X, "2031"));
		assertFalse(accepte("OPR", Parsae.AASTRA_5000_5X, "2031"));
		assertTrue(accepte("VMS", Parsae.AASTRA_5000_5X, "000B"));
		assertFalse(accepte("OPL", Parsae.AASTRA_5000_5X, "000B"));
		assertTrue(accepte("SDA", Parsae.AASTRA_5000_INF_5X, "2009"));
		assertTrue(accepte("SDL", Parsae.AASTRA_5000_INF_5X, "2010"));
		RoomServiceConfig conf = AppRoomService.instance.getConf();
		// With PROP_AASTRA_ERREUR_2009 at 1, 2009 is refused for SDA on the pre-5.x version only,
		// while 2010 and the 5.x version keep their answers; applyProperties follows each change
		// so the judgement uses it.
		conf.setProperty(RoomServiceConfig.PROP_AASTRA_ERREUR_2009, "1");
		conf.applyProperties();
		try {
			assertFalse(accepte("SDA", Parsae.AASTRA_5000_INF_5X, "2009"));
			assertTrue(accepte("SDA", Parsae.AASTRA_5000_INF_5X, "2010"));
			assertTrue(accepte("SDA", Parsae.AASTRA_5000_5X, "2009"));
		} finally {
			// The configuration belongs to the shared AppRoomService.instance, so the default is
			// put back even when an assertion fails.
			conf.setProperty(RoomServiceConfig.PROP_AASTRA_ERREUR_2009, "0");
			conf.applyProperties();
		}
	}

	private static boolean accepte(String cde, int version, String code) {
		Parsae parsae = new Parsae();
		parsae.setVersionpabx(version);
		Autocommande ac = new Autocommande();
		ac.setCommande(cde);
		ac.setParsae(parsae);
		ReponseSaeStandard reponse = new ReponseSaeStandard(ac, parsae);
		// The four characters after the fixed prefix are the return code that isAccepted judges.
		reponse.setTrameReponse("021000 01 011" + code);
		return reponse.isAccepted();
	}

	/** One pass of the supervisor for this link: the runnable started by RoomServiceThreads, then waited for. */
	private static void passe(Parsae parsae) throws InterruptedException {
		RoomServiceThreads tm = RoomServiceThreads.getInstance();
		// The Parsae is reloaded so the runnable gets the current database row; start must accept
		// the runnable or the test stops here.
		assertTrue(tm.start(new RoomServiceRunnable(autocommandes, Db.call(s -> s.get(Parsae.class, parsae.getCompteur())))));
		// Polled every 50 ms with no upper bound, so a link that never ends hangs the test.
		while (tm.hasAliveThread()) {
			Thread.sleep(50);
		}
	}

	/** Starts a stand-in on a free loopback port (password 1234, Aastra 400 user admin) and waits until it listens. */
	private static int demarrer(boolean aastra5000) throws Exception {
		int port = Lieux.portLibre();
		String p = String.valueOf(port);
		Thread t = new Thread(() -> {
			try {
				if (aastra5000) {
					Aastra5000Switch.main(new String[] { p, "1234" });
				} else {
					Aastra400Switch.main(new String[] { p, "admin", "1234" });
				}
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		t.setDaemon(true);
		t.start();
		// Up to 50 connection attempts 100 ms apart, about 5 seconds, before giving up; each probe
		// socket is closed at once.
		for (int i = 0; i < 50; i++) {
			try (Socket s = new Socket("127.0.0.1", port)) {
				return port;
			} catch (java.net.ConnectException e) {
				Thread.sleep(100);
			}
		}
		throw new IllegalStateException("stand-in not listening on " + port);
	}

	private static Parsae lien(int version, int protocole, int port, int source) {
		Parsae parsae = Db.call(s -> {
			Sourceacq src = new Sourceacq();
			src.setSourceacq(source);
			s.persist(src);
			Protocolesae p = new Protocolesae();
			p.setProtocolesae(protocole);
			p.setIpadresse("127.0.0.1");
			p.setIpport(port);
			// Timeout passed to the link; the native update below sets the remaining link fields.
			p.setTimeout(5);
			s.persist(p);
			Parsae ps = new Parsae();
			ps.setLibelle("aastra " + version);
			ps.setVersionpabx(version);
			ps.setProtocolesae(p);
			ps.setSourceacq(src);
			s.persist(ps);
			return ps;
		});
		// the link settings the admin application sets (no setters in the business layer)
		Db.run(s -> s.createNativeQuery("update Protocolesae set essai = 3, ipdelaycnx2 = 5, nai = 'admin', pai = '1234',"
				+ " catjopen = '01', catnopen = '02', catjclose = '03', catnclose = '04', comcoupe = 1, comannul = 0,"
				+ " typelamp = 1 where compteur = :id").setParameter("id", parsae.getProtocolesae().getCompteur()).executeUpdate());
		// Returns the instance persisted in the first session; callers reload it by compteur
		// wherever they need fresh state.
		return parsae;
	}

	private static int commande(Parsae parsae, String cde, String poste) {
		Autocommande ac = new Autocommande();
		ac.setCommande(cde);
		ac.setParsae(parsae);
		ac.setPoste(poste);
		ac.setChambre(poste);
		ac.setIdchambre(Integer.valueOf(poste.replaceAll("\\D", "")));
		ac.setSourceacq(parsae.getSourceacq().getSourceacq());
		Db.run(s -> s.persist(ac));
		// compteur is filled by persist, so the returned id is the generated key used to read the
		// command back.
		return ac.getCompteur();
	}

	private static Autocommande autocommande(int id) {
		return Db.call(s -> s.get(Autocommande.class, id));
	}

	private static int etatSource(int sourceacq) {
		// Expects one Etatsources row for the source; with none, unboxing the null result to int
		// throws.
		return Db.call(s -> s.createQuery("select e.etat from Etatsources e where e.sourceacq = :s", Integer.class)
				.setParameter("s", sourceacq).uniqueResult());
	}
}
