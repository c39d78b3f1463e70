/*
 * Calls the room service implementations directly, built with new rather than taken from Spring,
 * against one named H2 memory database. Each test builds its own rows with the save-based helpers,
 * then checks a query or a guarded write. The cases are pending command queues per link, the line
 * cut, room lookups by extension and source, the check-in guard, free DDIs, clean-up and the
 * balance with VAT. Rows from other tests stay in the shared database, so tests use their own
 * source numbers and ids, or check with contains.
 */
package com.torvavel.vtp.metier.room.service;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.torvavel.vtp.metier.Pargen;
import com.torvavel.vtp.metier.Sourceacq;
import com.torvavel.vtp.metier.dao.Db;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.room.AbonnesRoom;
import com.torvavel.vtp.metier.room.Autocommande;
import com.torvavel.vtp.metier.room.Autocommandetv;
import com.torvavel.vtp.metier.room.Chambre;
import com.torvavel.vtp.metier.room.Etablissement;
import com.torvavel.vtp.metier.room.Parsae;
import com.torvavel.vtp.metier.room.Sda;
import com.torvavel.vtp.metier.room.TicketRoom;
import com.torvavel.vtp.metier.room.service.impl.AutocommandeService;
import com.torvavel.vtp.metier.room.service.impl.AutocommandetvService;
import com.torvavel.vtp.metier.room.service.impl.ChambreService;
import com.torvavel.vtp.metier.room.service.impl.SdaService;
import com.torvavel.vtp.metier.room.service.impl.TicketRoomService;

/** The queue selection, the line cut, the room lookups, the check-in guard, free DDIs, the clean-up and the balance. */
class RoomServicesTest {
	static {
		System.setProperty("roomservice.db.url", "jdbc:h2:mem:roomservicestest;DB_CLOSE_DELAY=-1");
	}

	private final IChambreService chambreService = new ChambreService();
	private final IAutocommandeService autocommandeService = new AutocommandeService();

	/**
	 * Returns the same object, whose compteur save has filled in.
	 */
	private static <T> T save(T o) {
		Db.run(s -> s.save(o));
		return o;
	}

	private static Parsae parsae() {
		return save(new Parsae());
	}

	/**
	 * Every queued command is an OPP; only its state and failure count vary.
	 */
	private static Autocommande commande(Parsae p, int etat, int echecs) {
		Autocommande a = new Autocommande();
		a.setCommande("OPP");
		a.setParsae(p);
		a.setEtatcommande(etat);
		a.setNbechec(echecs);
		return save(a);
	}

	/**
	 * Each room gets its own Sourceacq row and establishment; the guest, when given, is saved
	 * first.
	 */
	private static Chambre chambre(String libelle, String poste, int source, AbonnesRoom abonne) {
		Sourceacq src = new Sourceacq();
		src.setSourceacq(source);
		Chambre c = new Chambre();
		c.setChambre(libelle);
		c.setPoste(poste);
		c.setSourceacq(save(src));
		c.setEtablissement(save(new Etablissement()));
		c.setAbonnes(abonne == null ? null : save(abonne));
		return save(c);
	}

	/**
	 * Maps links and commands to their compteur, so lists can be compared by id.
	 */
	private static List<Integer> ids(List<?> l) {
		return l.stream().map(o -> o instanceof Parsae ? ((Parsae) o).getCompteur() : ((Autocommande) o).getCompteur())
				.collect(Collectors.toList());
	}

	@Test
	void fileDAttenteParLiaison() {
		Parsae active = parsae(), terminee = parsae(), enEchec = parsae();
		Autocommande a1 = commande(active, Autocommande.ETAT_COMMANDE_ACTIVE, 0);
		commande(active, Autocommande.ETAT_COMMANDE_TERMINEE, 0);
		Autocommande a2 = commande(active, Autocommande.ETAT_COMMANDE_ACTIVE, 1);
		commande(terminee, Autocommande.ETAT_COMMANDE_TERMINEE, 0);
		commande(enEchec, Autocommande.ETAT_COMMANDE_ACTIVE, Autocommande.NB_ECHEC_MAX);

		// A link with an active command is pending; a link with only finished commands is not, and
		// neither is one whose only active command has NB_ECHEC_MAX failures. The list may hold
		// links from other tests, hence contains.
		List<Integer> enAttente = ids(autocommandeService.getParsaeEnAttente());
		assertTrue(enAttente.contains(active.getCompteur()));
		assertFalse(enAttente.contains(terminee.getCompteur()));
		assertFalse(enAttente.contains(enEchec.getCompteur()));
		// Active commands come back in creation order, and a single failure does not drop a2.
		assertEquals(List.of(a1.getCompteur(), a2.getCompteur()),
				ids(autocommandeService.getAutocommandeActiveParIdParsae(active.getCompteur())));
		assertTrue(autocommandeService.getAutocommandeActiveParIdParsae(terminee.getCompteur()).isEmpty());
	}

	@Test
	void coupureDeLigneFermeLePoste() {
		Parsae liaison = parsae();
		Chambre chambre = chambre("401", "2401", 8501, new AbonnesRoom());
		// The link is set on the in-memory room only; the room row is not saved again.
		chambre.setParsae(liaison);
		autocommandeService.cdeCoupureLigne(chambre);
		// Exactly one CLP is queued on the room's link.
		assertEquals(List.of("CLP"), autocommandeService.getAutocommandeActiveParIdParsae(liaison.getCompteur()).stream()
				.map(Autocommande::getCommande).collect(Collectors.toList()));
	}

	@Test
	void nettoyageJournalier() {
		Parsae p = parsae();
		commande(p, Autocommande.ETAT_COMMANDE_TERMINEE, 0);
		Autocommande active = commande(p, Autocommande.ETAT_COMMANDE_ACTIVE, 0);
		// Only finished commands are deleted; this link's active one stays.
		autocommandeService.deleteAutocommandeTerminer();
		assertEquals(List.of(active.getCompteur()), Db.call(s -> s.createQuery(
				"select compteur from Autocommande where parsae.compteur = :p", Integer.class)
				.setParameter("p", p.getCompteur()).list()));

		IAutocommandetvService tvService = new AutocommandetvService();
		int[] etats = { Autocommandetv.ETAT_COMMANDE_EN_ATTENTE, Autocommandetv.ETAT_COMMANDE_EN_ATTENTE_DE_REPONSE,
				Autocommandetv.ETAT_COMMANDE_ERREUR, Autocommandetv.ETAT_COMMANDE_TERMINER };
		for (int etat : etats) {
			Autocommandetv tv = new Autocommandetv();
			// idpartv 7001 keeps these rows apart from any others in the table.
			tv.setIdpartv(7001);
			tv.setEtatcommande(etat);
			tvService.saveAutocommandetv(tv);
		}
		String etatsRestants = "select etatcommande from Autocommandetv where idpartv = 7001 order by etatcommande";
		// Finished and failed commands go; the two states kept read back as 0 and 1.
		tvService.deleteAutocommandetvTerminerOuEnErreur();
		assertEquals(List.of(0, 1), Db.call(s -> s.createQuery(etatsRestants, Integer.class).list()));
		// Only one of the two remaining rows is returned by the partv lookup.
		assertEquals(1, tvService.getAutocommandetvParIdPartv(7001).size());
		// deleteAutocommandetv then leaves only the row stored as 0.
		tvService.deleteAutocommandetv();
		assertEquals(List.of(0), Db.call(s -> s.createQuery(etatsRestants, Integer.class).list()));
	}

	@Test
	void chambreParPosteEtSource() {
		Chambre libre = chambre("101", "2101", 8101, null);
		Chambre occupee = chambre("102", "2102", 8101, new AbonnesRoom());

		// A room without a guest is found only by the lookup that accepts both cases, and only for
		// its own source.
		assertEquals(libre.getCompteur(), chambreService.getChambreAvecOuSansAbonnesParPosteEtSourceAcq("2101", 8101).getCompteur());
		assertNull(chambreService.getChambreAbonnesParPosteEtSourceAcq("2101", 8101));
		assertNull(chambreService.getChambreAvecOuSansAbonnesParPosteEtSourceAcq("2101", 8102));
		Chambre trouvee = chambreService.getChambreAbonnesParPosteEtSourceAcq("2102", 8101);
		assertEquals(occupee.getAbonnes().getCompteur(), trouvee.getAbonnes().getCompteur());
		assertEquals(1, chambreService.getChambreParPosteEtSourceAcq("2102", 8101).size());
		// Only the occupied room is listed for source 8101.
		assertEquals(List.of(occupee.getCompteur()), chambreService.getChambresOccupeesParSource(8101).stream()
				.map(Chambre::getCompteur).collect(Collectors.toList()));
		assertEquals(occupee.getCompteur(), chambreService.getChambreOuCabineParIdAbonne(occupee.getAbonnes().getCompteur()).getCompteur());
	}

	@Test
	void checkInSeulementSiChambreLibre() throws TorvavelException {
		Chambre chambre = chambre("201", "2201", 8201, null);
		AbonnesRoom premier = new AbonnesRoom();
		premier.setNom("PREMIER");
		chambreService.mergeChambreSiAbonnesRoomNull(chambre, premier);
		assertEquals("PREMIER", chambreService.getChambreParId(chambre.getCompteur()).getAbonnes().getNom());

		AbonnesRoom second = new AbonnesRoom();
		second.setNom("SECOND");
		Chambre ancienne = chambreService.getChambreParId(chambre.getCompteur());
		// ancienne is a copy whose guest is cleared in memory only; the guard still refuses,
		// because the stored room holds PREMIER.
		ancienne.setAbonnes(null);
		TorvavelException e = assertThrows(TorvavelException.class,
				() -> chambreService.mergeChambreSiAbonnesRoomNull(ancienne, second));
		assertEquals("ERREUR_CHAMBRE_OCCUPEE_DETAILS", e.getMessage());
		// The refused check-in changes nothing: PREMIER stays and SECOND is never saved.
		assertEquals("PREMIER", chambreService.getChambreParId(chambre.getCompteur()).getAbonnes().getNom());
		assertEquals(Long.valueOf(0), Db.call(s -> s.createQuery("select count(*) from AbonnesRoom where nom = 'SECOND'", Long.class)
				.uniqueResult()));
	}

	@Test
	void sdaLibresEtControles() {
		ISdaService sdaService = new SdaService();
		Chambre chambre = chambre("301", "2301", 8301, null);
		Chambre autre = chambre("302", "2302", 8301, null);
		// Four DDIs on source 8301: a free virtual one, a virtual one owned by this room, a
		// virtual one held by the other room, and a free non-virtual one.
		Sda libre = sda("0100", 1, null), propre = sda("0101", 1, chambre), prise = sda("0102", 1, autre);
		sda("0103", 0, null);

		// Virtual DDIs that are free or already this room's are offered; the one held by the other
		// room is not. false asks for non-virtual ones.
		assertEquals(List.of("0100", "0101"), sdaService.getSdaLibre(chambre, true).stream().map(Sda::getSda)
				.collect(Collectors.toList()));
		assertEquals(List.of("0103"), sdaService.getSdaLibre(chambre, false).stream().map(Sda::getSda)
				.collect(Collectors.toList()));
		assertEquals(prise.getCompteur(), sdaService.getSdaParSourceAcqEtPoste(8301, "0102").getCompteur());

		prise.activer(chambre, 12);
		// Taking a DDI held by another room, or merging an empty Sda, throws; taking a free one,
		// or changing the code on the room's own one, does not.
		assertThrows(TorvavelException.class, () -> sdaService.mergeSda(prise));
		assertThrows(TorvavelException.class, () -> sdaService.mergeSda(new Sda()));
		libre.activer(chambre, 12);
		assertDoesNotThrow(() -> sdaService.mergeSda(libre));
		propre.setCode(34);
		assertDoesNotThrow(() -> sdaService.mergeSda(propre));
		assertEquals(chambre.getCompteur(), sdaService.getSdaParSourceAcqEtPoste(8301, "0100").getIdchambre());
	}

	private static Sda sda(String numero, int virtuel, Chambre chambre) {
		Sda sda = new Sda();
		sda.setSda(numero);
		sda.setVirtuel(virtuel);
		sda.setSourceacq(8301);
		sda.setIdchambre(chambre == null ? null : chambre.getCompteur());
		return save(sda);
	}

	@Test
	void soldeAvecTva() {
		// Reuses the first Pargen row if there is one, else makes one; the VAT is then set to 0.2.
		Pargen pargen = Db.call(s -> s.createQuery("from Pargen order by compteur", Pargen.class).setMaxResults(1)
				.uniqueResult());
		if (pargen == null) {
			pargen = new Pargen();
		}
		pargen.setTva(0.2);
		// p is an effectively final copy the lambda can capture.
		Pargen p = pargen;
		Db.run(s -> s.saveOrUpdate(p));

		AbonnesRoom abonne = new AbonnesRoom();
		abonne.setAcompte(50);
		save(abonne);
		// The two tickets on source 8401 total 25; the 100 on 8402 must not count.
		ticket(abonne, 8401, 10);
		ticket(abonne, 8401, 15);
		ticket(abonne, 8402, 100);

		ITicketRoomService ticketRoomService = new TicketRoomService();
		assertEquals(25, ticketRoomService.getSumCout(8401, abonne.getCompteur()), 1e-9);
		// The expected values fit 25 × 1.2 = 30 with VAT, and the deposit of 50 minus 30 leaves
		// 20; details holds that balance, then that cost.
		assertEquals(20, ticketRoomService.getSoldeAbonnesAvecTva(8401, abonne.getCompteur()), 1e-9);
		double[] details = ticketRoomService.getDetailsCompteAbonnesAvecTva(8401, abonne.getCompteur());
		assertEquals(20, details[0], 1e-9);
		assertEquals(30, details[1], 1e-9);
		// Source 8409 has no tickets, so the balance is the whole deposit.
		assertEquals(50, ticketRoomService.getSoldeAbonnesAvecTva(8409, abonne.getCompteur()), 1e-9);
	}

	private static void ticket(AbonnesRoom abonne, int source, double coutmaj) {
		TicketRoom t = new TicketRoom();
		t.setAbonnes(abonne);
		t.setSourceacqtic(source);
		t.setCoutmaj(coutmaj);
		// Saved through the service rather than through the save helper.
		new TicketRoomService().saveTicketRoom(t);
	}
}
