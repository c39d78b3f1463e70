package com.torvavel.vtp.metier.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;
import com.torvavel.stubs.FacturationWeb;
import com.torvavel.vtp.metier.Frontoffice;
import com.torvavel.vtp.metier.Sourceacq;
import com.torvavel.vtp.metier.dao.Db;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.room.AbonnesRoom;
import com.torvavel.vtp.metier.room.Autocommande;
import com.torvavel.vtp.metier.room.Chambre;
import com.torvavel.vtp.metier.room.Etablissement;
import com.torvavel.vtp.metier.room.Parsae;
import com.torvavel.vtp.metier.room.Sda;
import com.torvavel.vtp.metier.service.impl.FrontofficeService;

/** Front-office arrival, credit, move and billing through FrontofficeService on H2. */
class FrontofficeServiceTest {
	static {
		// Set in a static block so the URL is in place before the constructor's first Db call;
		// DB_CLOSE_DELAY=-1 keeps the named in-memory database alive between sessions, which every
		// re-read depends on.
		System.setProperty("roomservice.db.url", "jdbc:h2:mem:frontofficeservice;DB_CLOSE_DELAY=-1");
	}

	/**
	 * Shared across instances; JUnit builds one instance per test method, so each test gets a
	 * distinct source number.
	 */
	private static int sources = 40;

	private final IFrontofficeService service = new FrontofficeService();
	private final Sourceacq source = new Sourceacq();
	private final Etablissement etab = new Etablissement();
	private final Parsae parsae = new Parsae();
	private final Sda sda = new Sda();

	/** Per test: its own source number, an establishment, a switch link and a free DDI of the source. */
	FrontofficeServiceTest() {
		// Pre-increment, so the first instance gets 41, the next 42, and so on.
		source.setSourceacq(++sources);
		etab.setEtablissement("ETAB FO");
		sda.setSda("5001");
		// Ties the DDI to this test's source; the arrival test expects it linked to the room
		// afterwards.
		sda.setSourceacq(source.getSourceacq());
		Db.run(s -> {
			s.save(source);
			s.save(etab);
			s.save(parsae);
			s.save(sda);
		});
	}

	private Chambre chambre(String libelle) {
		Chambre c = new Chambre();
		c.setChambre(libelle);
		// The extension is "2" plus the label, e.g. "a101" gives "2a101", the value expected on
		// every queued command.
		c.setPoste("2" + libelle);
		c.setEtablissement(etab);
		c.setSourceacq(source);
		c.setParsae(parsae);
		// The room references etab, source and parsae, which the constructor has already saved.
		Db.run(s -> s.save(c));
		return c;
	}

	private static AbonnesRoom abonne(String nom) {
		AbonnesRoom a = new AbonnesRoom();
		a.setNom(nom);
		return a;
	}

	/**
	 * Sorting by compteur gives the order the command-sequence assertions compare against.
	 */
	private static List<Autocommande> commandes(Chambre c) {
		return Db.call(s -> s.createQuery("from Autocommande where idchambre = :id order by compteur", Autocommande.class)
				.setParameter("id", c.getCompteur()).list());
	}

	/**
	 * Reads in a new session, so the result shows what was stored rather than the in-memory
	 * Chambre.
	 */
	private static Chambre relue(Chambre c) {
		return Db.call(s -> s.get(Chambre.class, c.getCompteur()));
	}

	@Test
	void arriveeLieLAbonneEtMetLesCommandesEnFile() throws Exception {
		Chambre c = chambre("a101");
		AbonnesRoom a = abonne("MARTIN");
		service.setFrontofficeArriverAbonne(c, a, 50.0, true, true);

		assertEquals(a.getCompteur(), relue(c).getAbonnes().getCompteur());
		assertEquals(50.0, relue(c).getAbonnes().getAcompte());
		// The Chambre passed in is also updated in memory, not only the stored row.
		assertEquals(a, c.getAbonnes());
		Sda liee = Db.call(s -> s.get(Sda.class, sda.getCompteur()));
		assertEquals(c.getCompteur(), liee.getIdchambre());
		assertEquals(a.getCode(), liee.getCode());

		List<Autocommande> file = commandes(c);
		assertEquals(List.of("CRP", "OPP", "SDA", "COD", "PRC"), file.stream().map(Autocommande::getCommande).toList());
		for (Autocommande ac : file) {
			assertTrue(ac.isActionArriver());
			assertEquals(Autocommande.ETAT_COMMANDE_ACTIVE, ac.getEtatcommande());
			assertEquals(parsae.getCompteur(), ac.getParsae().getCompteur());
			assertEquals(a.getCompteur(), ac.getIdabonnes());
			assertEquals("2a101", ac.getPoste());
			assertEquals("5001", ac.getSda());
			assertEquals(source.getSourceacq(), ac.getSourceacq());
		}
		// Index 4 is PRC, the last command, carrying the 50.0 credit.
		assertEquals(50.0, file.get(4).getCredit2());
	}

	@Test
	void arriveeSansSdaNiCreditNeMetQueLOuverture() throws Exception {
		Chambre c = chambre("a102");
		// With both flags false only CRP and OPP are queued, against five commands when both are
		// true.
		service.setFrontofficeArriverAbonne(c, abonne("HL7"), 0, false, false);
		assertEquals(List.of("CRP", "OPP"), commandes(c).stream().map(Autocommande::getCommande).toList());
		assertNull(commandes(c).get(0).getSda());
	}

	@Test
	void chambreOccupeeRefuseeSansRienEnregistrer() throws Exception {
		Chambre c = chambre("a103");
		AbonnesRoom premier = abonne("PREMIER");
		service.setFrontofficeArriverAbonne(c, premier, 0, false, false);
		// Counted after the first arrival so the refused second call can be shown to add no
		// subscriber row.
		long abonnes = Db.call(s -> s.createQuery("select count(a) from AbonnesRoom a", Long.class).uniqueResult());

		TorvavelException e = assertThrows(TorvavelException.class,
				() -> service.setFrontofficeArriverAbonne(c, abonne("SECOND"), 0, false, false));
		assertEquals("ERREUR_CHAMBRE_OCCUPEE_DETAILS", e.getMessage());
		assertEquals(premier.getCompteur(), relue(c).getAbonnes().getCompteur());
		assertEquals(abonnes, (long) Db.call(s -> s.createQuery("select count(a) from AbonnesRoom a", Long.class).uniqueResult()));
		// Still only the CRP and OPP of the first arrival.
		assertEquals(2, commandes(c).size());
	}

	@Test
	void creditEtDeplacement() throws Exception {
		Chambre c = chambre("a104");
		// Saved in upper case while the move below asks for "a105"; the returned room's label is
		// "A105".
		chambre("A105");
		AbonnesRoom a = abonne("DURAND");
		service.setFrontofficeArriverAbonne(c, a, 10.0, true, false);

		// The amount comes as text: 10.0 + 15.5 gives a stored deposit of 25.5, while the last
		// queued command carries only the 15.5 added.
		Chambre creditee = service.setFrontofficeCrediterAbonne(a, "15.5", etab);
		assertEquals(c.getCompteur(), creditee.getCompteur());
		assertEquals(25.5, relue(c).getAbonnes().getAcompte());
		assertEquals(15.5, commandes(c).get(commandes(c).size() - 1).getCredit2());
		// A non-numeric amount is refused with an exception.
		assertThrows(TorvavelException.class, () -> service.setFrontofficeCrediterAbonne(a, "abc", etab));

		Chambre nouvelle = service.setFrontofficeDeplacerAbonne(a, "a105", etab);
		assertEquals("A105", nouvelle.getChambre());
		assertEquals(a.getCompteur(), relue(nouvelle).getAbonnes().getCompteur());
		assertNull(relue(c).getAbonnes());
		assertEquals(nouvelle.getCompteur(), Db.call(s -> s.get(Sda.class, sda.getCompteur())).getIdchambre());
		List<Autocommande> ancienne = commandes(c);
		// The old room ends with SUP then CLP.
		assertEquals(List.of("SUP", "CLP"), ancienne.subList(ancienne.size() - 2, ancienne.size()).stream()
				.map(Autocommande::getCommande).toList());
		// The new room gets CRP, OPP and SDA, without the COD and PRC of a full arrival.
		assertEquals(List.of("CRP", "OPP", "SDA"), commandes(nouvelle).stream().map(Autocommande::getCommande).toList());

		// An unknown room label is refused.
		assertThrows(TorvavelException.class, () -> service.setFrontofficeDeplacerAbonne(a, "Z999", etab));
	}

	@Test
	void facturationParLApplicationWeb() throws Exception {
		Chambre c = chambre("a106");
		Frontoffice fo = new Frontoffice();
		fo.setLibelle("FO TEST");
		// Port 0 lets the system pick a free port, read back from the bound address.
		HttpServer web = FacturationWeb.start(0);
		int port = web.getAddress().getPort();
		try {
			service.setFrontofficeFacturerAbonne(c, etab, fo, "127.0.0.1", port);
			TorvavelException e = assertThrows(TorvavelException.class,
					() -> service.setFrontofficeFacturerAbonne(new Chambre(), etab, fo, "127.0.0.1", port));
			assertEquals("ERREUR_FRONT_OFFICE_FACTURATION", e.getMessage());
			assertEquals("FO TEST", e.getParam()[0]);
		} finally {
			// In finally so the server stops even when an assertion fails.
			web.stop(0);
		}
	}
}
