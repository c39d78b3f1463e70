/*
 * Starts a SIGEMS TCP server on a daemon thread for a place with rooms 101 and 102, then drives it
 * as a front office would. Each helper call builds an AbonneSigems, formats it with TrameFormat,
 * sends it over a fresh ClientTcpSigems connection and parses the reply as a Trame. The tests
 * check both the echoed reply and what the server wrote to the in-memory database. All tests share
 * the static lieux and that one database, so each test uses its own dossier ids and they can run
 * in any order.
 */
package com.torvavel.roomservice.frontoffice.sigems;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.torvavel.roomservice.SpringContextHolder;
import com.torvavel.roomservice.frontoffice.Lieux;
import com.torvavel.vtp.metier.Frontoffice;
import com.torvavel.vtp.metier.dao.Db;
import com.torvavel.vtp.metier.room.AbonnesRoom;
import com.torvavel.vtp.metier.room.service.IAbonnesRoomService;

/** SIGEMS over TCP: one 120-character frame per connection, answered by its echo or by ERR. */
class SigemsTest {
	static Lieux lieux;

	@BeforeAll
	static void demarrer() throws Exception {
		// Set before Lieux or the server reach the database; DB_CLOSE_DELAY=-1 keeps the named H2
		// memory database alive between connections.
		System.setProperty("roomservice.db.url", "jdbc:h2:mem:sigems;DB_CLOSE_DELAY=-1");
		lieux = new Lieux("S1", Frontoffice.PROTOCOLE_SIGEMS, "101", "102");
		// Daemon thread, so the server thread does not keep the JVM alive when the tests end.
		Thread serveur = new Thread(new ServeurTcpSigems(lieux.frontoffice, lieux.pargen));
		serveur.setDaemon(true);
		serveur.start();
		Lieux.facturation();
	}

	/**
	 * Empty strings stand for fields the transaction type does not use; the service is always
	 * CHIR, which the arrival test checks in the reply.
	 */
	static Trame envoyer(String type, String dossier, String nom, String genre, String valeur, String chambre) throws Exception {
		AbonneSigems abonne = new AbonneSigems();
		abonne.idDossier(dossier);
		abonne.setNom(nom);
		abonne.setPrenom("ALEXANDRE");
		abonne.genre(genre);
		abonne.valeur(valeur);
		abonne.chambre(chambre);
		abonne.service("CHIR");
		abonne.typeTransaction(type);
		return envoyerBrut(new TrameFormat(abonne).toTrame());
	}

	/**
	 * One connection per frame, as the server answers one frame per connection; the raw reply is
	 * the failure message if it does not parse as a valid frame.
	 */
	static Trame envoyerBrut(String trame) throws Exception {
		ClientTcpSigems client = new ClientTcpSigems("127.0.0.1", lieux.frontoffice.getPort());
		String reponse = client.send(trame);
		client.close();
		Trame t = new Trame(reponse);
		assertTrue(t.isValid(), reponse);
		return t;
	}

	/**
	 * Reads the stored guest by dossier within the place's establishment, through the
	 * Spring-managed service bean.
	 */
	static AbonnesRoom abonne(String dossier) {
		IAbonnesRoomService service = (IAbonnesRoomService) SpringContextHolder.getBean("abonnesRoomService");
		return service.getAbonnesRoomParIdDossier(dossier, lieux.etablissement.getCompteur());
	}

	@Test
	void sejourArriveeLectureCreditModificationTransfertDepart() throws Exception {
		Trame enh = envoyer("ENH", "D1", "DUPONT", "MME", "75.00", "101");
		assertEquals("ENH", enh.getTypeTransaction());
		assertEquals("D1", enh.getIdDossier());
		assertEquals("DUPONT", enh.getNom());
		assertEquals("MME", enh.getGenre());
		assertEquals("101", enh.getChambre());
		assertEquals("CHIR", enh.getService());
		// The genre is stored as a code: MME reads back as "2" here, and MR as "1" after the MOH
		// below.
		assertEquals("2", abonne("D1").getGenre());
		// the guest is bound to the room and the switch commands are queued for the supervisor
		Integer id = abonne("D1").getCompteur();
		assertEquals(id, Db.call(s -> s.createQuery("select c.abonnes.compteur from Chambre c where c.chambre = :ch", Integer.class)
				.setParameter("ch", "101").uniqueResult()));
		assertEquals(List.of("CRP", "OPP", "PRC"), Db.call(s -> s.createQuery(
				"select commande from Autocommande where idabonnes = :id order by compteur", String.class).setParameter("id", id).list()));

		assertEquals("LEH", envoyer("LEH", "D1", "", "", "", "").getTypeTransaction());
		// The credit request leaves the room empty; the reply still names 101, found from dossier
		// D1.
		Trame crh = envoyer("CRH", "D1", "", "", "20.00", "");
		assertEquals("CRH", crh.getTypeTransaction());
		assertEquals("101", crh.getChambre());

		Trame moh = envoyer("MOH", "D1", "MARTIN", "MR", "", "");
		assertEquals("MARTIN", moh.getNom());
		assertEquals("MARTIN", abonne("D1").getNom());
		assertEquals("1", abonne("D1").getGenre());

		Trame tfh = envoyer("TFH", "D1", "", "", "", "102");
		assertEquals("TFH", tfh.getTypeTransaction());
		assertEquals("102", tfh.getChambre());

		Trame soh = envoyer("SOH", "D1", "", "", "", "");
		assertEquals("SOH", soh.getTypeTransaction());
		// Departure after the transfer: the reply names 102, the room the guest now holds.
		assertEquals("102", soh.getChambre());
	}

	@Test
	void erreursRepondentErrAvecLeDossier() throws Exception {
		// An unknown transaction type is answered ERR that keeps the dossier but blanks the name.
		Trame inconnu = envoyer("XXX", "D9", "DURAND", "MR", "", "101");
		assertEquals("ERR", inconnu.getTypeTransaction());
		assertEquals("D9", inconnu.getIdDossier());
		assertEquals("", inconnu.getNom());
		// Room 999 is not one of the place's rooms, so the arrival is refused.
		assertEquals("ERR", envoyer("ENH", "D9", "DURAND", "MR", "", "999").getTypeTransaction());
		// Each dossier-based transaction on an unknown dossier answers ERR with that dossier; the
		// type is the failure message.
		for (String type : new String[] {"LEH", "CRH", "MOH", "SOH", "TFH"}) {
			Trame t = envoyer(type, "ABSENT", "X", "MR", "1.00", "101");
			assertEquals("ERR", t.getTypeTransaction(), type);
			assertEquals("ABSENT", t.getIdDossier(), type);
		}
		// 120 characters, but without the leading CR
		Trame technique = envoyerBrut(" ".repeat(119) + "\n");
		// A frame that cannot be read at all is answered ERR with an empty dossier.
		assertEquals("ERR", technique.getTypeTransaction());
		assertEquals("", technique.getIdDossier());
	}

	@Test
	void connexionFermeeApresLaReponse() throws Exception {
		try (Socket s = new Socket("127.0.0.1", lieux.frontoffice.getPort())) {
			// readAllBytes only returns once the server closes its side, so reaching the assert
			// proves the close; the 5 s timeout turns a connection left open into a failure
			// instead of a hang.
			s.setSoTimeout(5000);
			s.getOutputStream().write((" ".repeat(119) + "\n").getBytes(StandardCharsets.ISO_8859_1));
			// the answer, then the end of the stream
			assertEquals("ERR", new Trame(new String(s.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1)).getTypeTransaction());
		}
	}

	@Test
	void formatDeLaTrame() {
		AbonneSigems abonne = new AbonneSigems();
		abonne.idDossier("42");
		abonne.setNom("DUPONT");
		abonne.valeur("75.00");
		abonne.typeTransaction("ENH");
		String texte = new TrameFormat(abonne).toTrame();
		assertEquals(120, texte.length());
		// The value field spans characters 76 to 83, eight wide and right-aligned: three spaces,
		// then the five of 75.00.
		assertEquals("   75.00", texte.substring(76, 84));
		Trame lue = new Trame(texte);
		assertTrue(lue.isValid());
		assertEquals("42", lue.getIdDossier());
		assertEquals("75.00", lue.getValeur());
		assertEquals("ENH", lue.getTypeTransaction());
		assertEquals(texte, lue.toTrame());

		// Still 120 characters but without the leading CR, so invalid; likewise a frame whose CR
		// became a space, and a null text, which gives an invalid frame rather than an exception.
		assertFalse(new Trame(texte.substring(1) + "\n").isValid());
		assertFalse(new Trame(texte.replace('\r', ' ')).isValid());
		assertFalse(new Trame((String) null).isValid());

		Trame longue = new Trame();
		longue.setNom("UN NOM BIEN TROP LONG POUR LE CHAMP");
		// The name field is characters 11 to 30, so a 35-character name keeps its first 20.
		assertEquals("UN NOM BIEN TROP LON", longue.toTrame().substring(11, 31));

		Trame err = new TrameVide("7");
		// An error reply is CR, the dossier, 114 spaces, ERR and LF: 1 + 1 + 114 + 3 + 1 = 120
		// characters.
		assertEquals("\r7" + " ".repeat(114) + "ERR\n", err.toTrame());
	}
}
