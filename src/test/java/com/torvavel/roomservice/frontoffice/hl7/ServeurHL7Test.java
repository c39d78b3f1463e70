/*
 * Runs ADT messages over MLLP against a ServeurHL7 started in a daemon thread. demarrer sets the
 * DB URL, builds establishment H1 with rooms 201 to 203, maps their beds and sets up billing. It
 * then attaches a HAPI connection, retrying until the server listens. envoyer builds each message,
 * waits for the ACK and returns MSA-1. patient and chambre read the result through the Spring
 * services, looked up by IPP in H1's establishment.
 */
package com.torvavel.roomservice.frontoffice.hl7;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ca.uhn.hl7v2.app.Connection;
import ca.uhn.hl7v2.app.ConnectionHub;
import ca.uhn.hl7v2.llp.MinLowerLayerProtocol;
import ca.uhn.hl7v2.model.Message;
import ca.uhn.hl7v2.parser.PipeParser;
import ca.uhn.hl7v2.util.Terser;

import com.torvavel.roomservice.SpringContextHolder;
import com.torvavel.roomservice.frontoffice.Lieux;
import com.torvavel.roomservice.frontoffice.hl7.protocole.mllp.serveur.ServeurHL7;
import com.torvavel.vtp.metier.Frontoffice;
import com.torvavel.vtp.metier.room.AbonnesRoom;
import com.torvavel.vtp.metier.room.service.IAbonnesRoomService;
import com.torvavel.vtp.metier.room.service.IChambreService;

/** HL7 over MLLP: each ADT event is routed to its application and answered with an ACK (MSA-1 AA, AE or AR). */
class ServeurHL7Test {
	static Lieux lieux;
	static Connection connexion;
	static final PipeParser parser = new PipeParser();
	/**
	 * Incremented for each message, so every message gets its own MSH-10 control id.
	 */
	static int numero;

	@BeforeAll
	static void demarrer() throws Exception {
		System.setProperty("roomservice.db.url", "jdbc:h2:mem:hl7;DB_CLOSE_DELAY=-1");
		lieux = new Lieux("H1", Frontoffice.PROTOCOLE_HL7_MLLP, "201", "202", "203");
		Lieux.lits(lieux.etablissement);
		Lieux.facturation();
		Thread serveur = new Thread(new ServeurHL7(lieux.frontoffice));
		serveur.setDaemon(true);
		serveur.start();
		// The server thread may not be listening yet. Attempts run 100 ms apart; the failure of
		// attempt 52 (essai 51) is rethrown, about 5 s in.
		for (int essai = 0; connexion == null; essai++) {
			try {
				connexion = ConnectionHub.getInstance().attach("127.0.0.1", lieux.frontoffice.getPort(), parser, MinLowerLayerProtocol.class);
			} catch (Exception e) {
				if (essai > 50) {
					throw e;
				}
				Thread.sleep(100);
			}
		}
	}

	/** Sends one ADT message and returns MSA-1 of the answer. */
	static String envoyer(String evenement, String structure, String ipp, String nom, String chambre, String... segments) throws Exception {
		// Segments end with \r as HL7 requires. PV1-3 "CHIR^room^1^^^^B1" matches the mapping made
		// by Lieux.lits. Extra segments follow PV1, joined by \r.
		String texte = "MSH|^~\\&|HIS|CLINIQUE|VTP|CLINIQUE|20240101120000||ADT^" + evenement + "^" + structure + "|" + (++numero) + "|P|2.6\r"
				+ "EVN|" + evenement + "|20240101120000\r"
				+ "PID|||" + ipp + "||" + nom + "^JEAN||19700101|M\r"
				+ "PV1||I|CHIR^" + chambre + "^1^^^^B1\r" + String.join("\r", segments);
		// Blocks until the server's ACK comes back on the same connection.
		Message ack = connexion.getInitiator().sendAndReceive(parser.parse(texte));
		return new Terser(ack).get("/MSA-1");
	}

	static AbonnesRoom patient(String ipp) {
		IAbonnesRoomService service = (IAbonnesRoomService) SpringContextHolder.getBean("abonnesRoomService");
		// Returns null when H1 has no patient with this IPP; erreurs relies on that.
		return service.getAbonnesRoomParIdDossier(ipp, lieux.etablissement.getCompteur());
	}

	static String chambre(String ipp) {
		IChambreService service = (IChambreService) SpringContextHolder.getBean("chambreService");
		return service.getChambreOuCabineParIdAbonne(patient(ipp).getCompteur()).getChambre();
	}

	@Test
	void sejourAdmissionDeplacementCorrectionSortie() throws Exception {
		// Admission to 201, transfer to 202, transfer cancelled (A12) back to 201, then a ZBE
		// UPDATE renames the patient to MARTIN, then discharge. Each step must be accepted with
		// AA.
		assertEquals("AA", envoyer("A01", "ADT_A01", "P1", "DUPONT", "201"));
		assertEquals("DUPONT", patient("P1").getNom());
		assertEquals("201", chambre("P1"));
		assertEquals("AA", envoyer("A02", "ADT_A02", "P1", "DUPONT", "202"));
		assertEquals("202", chambre("P1"));
		assertEquals("AA", envoyer("A12", "ADT_A12", "P1", "DUPONT", "201"));
		assertEquals("201", chambre("P1"));
		assertEquals("AA", envoyer("Z99", "ADT_A01", "P1", "MARTIN", "201", "ZBE|MVT1|20240101120000||UPDATE"));
		assertEquals("MARTIN", patient("P1").getNom());
		assertEquals("AA", envoyer("A03", "ADT_A03", "P1", "MARTIN", "201"));
	}

	@Test
	void annulationArrivee() throws Exception {
		assertEquals("AA", envoyer("A01", "ADT_A01", "P2", "DURAND", "203"));
		// in 2.6 an A11 has the ADT_A09 structure
		assertEquals("AA", envoyer("A11", "ADT_A09", "P2", "DURAND", "203"));
	}

	@Test
	void erreurs() throws Exception {
		// An unknown room gives AE and creates no patient.
		assertEquals("AE", envoyer("A01", "ADT_A01", "P3", "DUPONT", "999"));
		assertNull(patient("P3"));
		// An empty name gives AE.
		assertEquals("AE", envoyer("A01", "ADT_A01", "P3", "", "201"));
		// A discharge or a transfer for an IPP that does not exist gives AE.
		assertEquals("AE", envoyer("A03", "ADT_A03", "ABSENT", "X", "201"));
		assertEquals("AE", envoyer("A02", "ADT_A02", "ABSENT", "X", "201"));
		// An A08 event sent with the ADT_A01 structure gives AR.
		assertEquals("AR", envoyer("A08", "ADT_A01", "P1", "X", "201"));
	}
}
