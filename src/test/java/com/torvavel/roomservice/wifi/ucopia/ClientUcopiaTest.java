package com.torvavel.roomservice.wifi.ucopia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torvavel.roomservice.AppRoomService;
import com.torvavel.roomservice.RoomServiceConfig;
import com.torvavel.roomservice.wifi.ucopia.request.AddUserRequest;
import com.torvavel.roomservice.wifi.ucopia.request.BanUserRequest;
import com.torvavel.roomservice.wifi.ucopia.request.ListUsersRequest;
import com.torvavel.stubs.UcopiaController;
import com.torvavel.vtp.metier.Pargen;
import com.torvavel.vtp.metier.Parwifi;
import com.torvavel.vtp.metier.dao.Db;
import com.torvavel.vtp.metier.room.AbonnesRoom;
import com.torvavel.vtp.metier.room.Autocommandewifi;
import com.torvavel.vtp.metier.room.Chambre;
import com.torvavel.vtp.metier.room.Coutfixe;
import com.torvavel.vtp.metier.room.Etablissement;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.sql.Timestamp;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** ClientUcopia's command loop against the Ucopia controller stand-in, and the requests it sends. */
class ClientUcopiaTest {

	static {
		System.setProperty("roomservice.db.url", "jdbc:h2:mem:clientucopia;DB_CLOSE_DELAY=-1");
	}

	/**
	 * Stopped in arreter; etab and parwifi are the establishment and link set up in demarrer.
	 */
	private static UcopiaController ucopia;
	private static Etablissement etab;
	private static Parwifi parwifi;

	@BeforeAll
	static void demarrer(@TempDir Path dir) throws Exception {
		ucopia = new UcopiaController("deleg", "secret").start(0);
		Files.createDirectories(dir.resolve("conf"));
		Files.writeString(dir.resolve("conf").resolve("conf.properties"), "");
		Files.writeString(dir.resolve("conf").resolve("conf wifi.ini"),
				"[UCOPIA]\nwifi.ucopia.delai.intercommande=0\nwifi.ucopia.delai.commandes=100\n");
		AppRoomService.instance = new AppRoomService(new RoomServiceConfig(dir.toString()));

		etab = save(new Etablissement());
		parwifi = lien("http://127.0.0.1:" + ucopia.port() + "/ucopia", etab);
	}

	/** A Parwifi row for the establishment, and its ClientUcopia loop started. */
	private static Parwifi lien(String adresse, Etablissement e) throws Exception {
		Parwifi p = new Parwifi();
		p.setAdresse(adresse);
		p.setLogin1("deleg");
		p.setPwd("secret");
		p.setProtocole(Parwifi.PROTOCOLE_UCOPIA);
		p.getEtablissements().add(e);
		save(p);
		// Each call starts one more loop thread; as daemons they do not hold the JVM open.
		Thread t = new Thread(new ClientUcopia(p, new Pargen()));
		t.setDaemon(true);
		t.start();
		return p;
	}

	@AfterAll
	static void arreter() {
		ucopia.stop();
	}

	private static <T> T save(T o) {
		Db.run(s -> s.save(o));
		return o;
	}

	/**
	 * The login given here is the one the commands below name.
	 */
	private static AbonnesRoom abonne(String login, String pwd, String profil) {
		AbonnesRoom a = new AbonnesRoom();
		a.setLoginwifi(login);
		a.setPwdwifi(pwd);
		a.setProfilwifi(profil);
		return save(a);
	}

	private static Autocommandewifi commande(Autocommandewifi.Commandes code, String login, Integer idabonnes) {
		return commande(etab, code, login, idabonnes);
	}

	/**
	 * The command names its establishment by compteur, so either the one from demarrer or the
	 * HTTPS test's own can be given.
	 */
	private static Autocommandewifi commande(Etablissement e, Autocommandewifi.Commandes code, String login, Integer idabonnes) {
		Autocommandewifi a = new Autocommandewifi();
		a.setCommande(code.getValue());
		a.setLogin(login);
		a.setIdabonnes(idabonnes);
		a.setIdetablissement(e.getCompteur());
		return save(a);
	}

	/** Waits until the loop has handled the command, and returns its final state. */
	private static int etat(Autocommandewifi a) throws InterruptedException {
		// Up to 100 reads 100 ms apart, about 10 s. If the row is still waiting, EN_ATTENTE is
		// returned, so the assert shows the stuck state.
		for (int i = 0; i < 100; i++) {
			Autocommandewifi lu = Db.call(s -> s.get(Autocommandewifi.class, a.getCompteur()));
			if (lu.getEtatcommande() != Autocommandewifi.ETAT_COMMANDE_EN_ATTENTE) {
				return lu.getEtatcommande();
			}
			Thread.sleep(100);
		}
		return Autocommandewifi.ETAT_COMMANDE_EN_ATTENTE;
	}

	@Test
	void ajouterBannirModifierSupprimer() throws Exception {
		AbonnesRoom abo = abonne("g101", "pw1", "Guests");
		int id = abo.getCompteur();
		// Add stores the subscriber's password; FERMER then bans the account and OUVERT lifts the
		// ban.
		assertEquals(Autocommandewifi.ETAT_COMMANDE_TERMINER, etat(commande(Autocommandewifi.Commandes.CDE_WIFI_AJOUTER_COMPTE, "g101", id)));
		assertEquals("pw1", ucopia.account("g101").pwd);
		assertEquals(Autocommandewifi.ETAT_COMMANDE_TERMINER, etat(commande(Autocommandewifi.Commandes.CDE_WIFI_FERMER, "g101", id)));
		assertTrue(ucopia.account("g101").banned);
		assertEquals(Autocommandewifi.ETAT_COMMANDE_TERMINER, etat(commande(Autocommandewifi.Commandes.CDE_WIFI_OUVERT, "g101", id)));
		assertFalse(ucopia.account("g101").banned);

		abo.setPwdwifi("pw2");
		abo.setProfilwifi("VIP");
		// The new password and profile are written to the database before the modify command is
		// queued.
		Db.run(s -> s.merge(abo));
		assertEquals(Autocommandewifi.ETAT_COMMANDE_TERMINER, etat(commande(Autocommandewifi.Commandes.CDE_WIFI_MODIFER_COMPTE, "g101", id)));
		assertEquals("VIP", ucopia.account("g101").grp);

		assertEquals(Autocommandewifi.ETAT_COMMANDE_TERMINER, etat(commande(Autocommandewifi.Commandes.CDE_WIFI_SUPPRIMER_COMPTE, "g101", id)));
		assertNull(ucopia.account("g101"));
	}

	@Test
	void motDePasseAvecEsperluetteEtEspace() throws Exception {
		AbonnesRoom abo = abonne("g404", "p&w 1", "Guests");
		assertEquals(Autocommandewifi.ETAT_COMMANDE_TERMINER, etat(commande(Autocommandewifi.Commandes.CDE_WIFI_AJOUTER_COMPTE, "g404", abo.getCompteur())));
		// The ampersand and the space reach the controller unchanged inside the form-encoded
		// request.
		assertEquals("p&w 1", ucopia.account("g404").pwd);
	}

	@Test
	void controleurHttpsSansCertificatReconnuNeRecoitRien(@TempDir Path dir) throws Exception {
		// the conf sets no wifi.ucopia.https.ssl.context: the controller's certificate must be one the JVM trusts
		Path ks = dir.resolve("controleur.p12");
		new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair", "-keyalg", "RSA",
				"-alias", "controleur", "-dname", "CN=127.0.0.1", "-validity", "1", "-storetype", "PKCS12",
				"-keystore", ks.toString(), "-storepass", "secret").inheritIO().start().waitFor();
		KeyStore store = KeyStore.getInstance("PKCS12");
		store.load(Files.newInputStream(ks), "secret".toCharArray());
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(store, "secret".toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		// Only key managers are given, so the server presents that self-signed certificate.
		ssl.init(kmf.getKeyManagers(), null, null);
		AtomicInteger requetes = new AtomicInteger();
		HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		// Counts every request that reaches the handler and answers the 4-byte body 0:OK.
		https.createContext("/", x -> {
			requetes.incrementAndGet();
			x.sendResponseHeaders(200, 4);
			x.getResponseBody().write("0:OK".getBytes());
			x.close();
		});
		https.start();
		Etablissement autre = save(new Etablissement());
		lien("https://127.0.0.1:" + https.getAddress().getPort() + "/ucopia", autre);
		// The command ends in error while the handler saw no request: the TLS handshake with a
		// certificate the JVM does not trust fails before any HTTP is sent.
		assertEquals(Autocommandewifi.ETAT_COMMANDE_ERREUR, etat(commande(autre, Autocommandewifi.Commandes.CDE_WIFI_AJOUTER_COMPTE,
				"g505", abonne("g505", "pw", "Guests").getCompteur())));
		assertEquals(0, requetes.get());
		https.stop(0);
	}

	@Test
	void commandesEnErreur() throws Exception {
		AbonnesRoom abo = abonne("g202", "pw", "Guests");
		// the controller refuses: unknown account, account already there
		assertEquals(Autocommandewifi.ETAT_COMMANDE_ERREUR, etat(commande(Autocommandewifi.Commandes.CDE_WIFI_SUPPRIMER_COMPTE, "g202", abo.getCompteur())));
		// The first add succeeds; the same add again is refused and leaves the account in place.
		assertEquals(Autocommandewifi.ETAT_COMMANDE_TERMINER, etat(commande(Autocommandewifi.Commandes.CDE_WIFI_AJOUTER_COMPTE, "g202", abo.getCompteur())));
		assertEquals(Autocommandewifi.ETAT_COMMANDE_ERREUR, etat(commande(Autocommandewifi.Commandes.CDE_WIFI_AJOUTER_COMPTE, "g202", abo.getCompteur())));
		assertNotNull(ucopia.account("g202"));
		// no subscriber in the database
		assertEquals(Autocommandewifi.ETAT_COMMANDE_ERREUR, etat(commande(Autocommandewifi.Commandes.CDE_WIFI_AJOUTER_COMPTE, "g999", -1)));
		// No subscriber has id -1, so nothing is created on the controller.
		assertNull(ucopia.account("g999"));
	}

	@Test
	void jourWifiFactureEtBannissementASoldeNul() throws Exception {
		// a guest with Wifi on, one Wifi day left, billed up to two days ago
		AbonnesRoom abo = abonne("g303", "pw", "Guests");
		assertEquals(Autocommandewifi.ETAT_COMMANDE_TERMINER, etat(commande(Autocommandewifi.Commandes.CDE_WIFI_AJOUTER_COMPTE, "g303", abo.getCompteur())));
		Chambre chambre = new Chambre();
		chambre.setChambre("303");
		chambre.setEtablissement(etab);
		chambre.setAbonnes(abo);
		save(chambre);
		Coutfixe cf = new Coutfixe();
		cf.setAbonne(abo);
		cf.setSoldejours(1);
		cf.setDatefin(new Timestamp(System.currentTimeMillis() - 2 * 86400000L));
		save(cf);
		// Set last, by update: etatwifi 1 turns Wifi on for the guest whose fixed cost has one day
		// left.
		Db.run(s -> s.createQuery("update AbonnesRoom set etatwifi = :v where compteur = :id")
				.setParameter("v", 1).setParameter("id", abo.getCompteur()).executeUpdate());

		// Polls for about 10 s for the ban that follows billing the last day.
		for (int i = 0; i < 100 && !ucopia.account("g303").banned; i++) {
			Thread.sleep(100);
		}
		assertTrue(ucopia.account("g303").banned);
		// The balance reached 0 and a finished FERMER exists for the login; count > 0 is folded
		// into 1 or 0.
		assertEquals(0, Db.call(s -> s.get(Coutfixe.class, cf.getCompteur())).getSoldejours());
		assertEquals(Long.valueOf(1), Db.call(s -> s.createQuery("select count(*) from Autocommandewifi where login = :l"
				+ " and commande = :c and etatcommande = :fin", Long.class).setParameter("l", "g303")
				.setParameter("c", Autocommandewifi.Commandes.CDE_WIFI_FERMER.getValue())
				.setParameter("fin", Autocommandewifi.ETAT_COMMANDE_TERMINER).setMaxResults(1).uniqueResult() > 0 ? 1L : 0L));
	}

	@Test
	void requetes() {
		// Each request starts with the delegate id and password from the Parwifi, then the action
		// and its own parameters, joined as a query string; the ban option is written as true.
		assertEquals("deleg_id=deleg&deleg_pwd=secret&action=adduser&user_id=u1&user_pwd=p1&user_grp=G",
				new AddUserRequest(parwifi, "u1", "p1", "G").build());
		assertEquals("deleg_id=deleg&deleg_pwd=secret&action=banuser&user_id=u1&banuser_option=true",
				new BanUserRequest(parwifi, "u1", true).build());
		assertEquals("deleg_id=deleg&deleg_pwd=secret&action=listusers", new ListUsersRequest(parwifi).build());
		assertEquals("listusers", new ListUsersRequest(parwifi).getAction().getValue());
	}
}
