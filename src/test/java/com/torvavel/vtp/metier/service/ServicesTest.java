/*
 * Checks three services on their own in-memory H2 database: the schema check that gates start-up,
 * saving a journal row, and allocation of second-level ids under a first-level id.
 */
package com.torvavel.vtp.metier.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Timestamp;

import org.junit.jupiter.api.Test;

import com.torvavel.vtp.metier.Journal;
import com.torvavel.vtp.metier.dao.Db;
import com.torvavel.vtp.metier.service.impl.JournalService;
import com.torvavel.vtp.metier.service.impl.MoulinetteService;
import com.torvavel.vtp.metier.stats.Niveau1;
import com.torvavel.vtp.metier.stats.Niveau2;
import com.torvavel.vtp.metier.stats.service.INiveauxService;
import com.torvavel.vtp.metier.stats.service.impl.NiveauxService;

/** The start-up gates of AppRoomService.main, the journal row and the directory level ids. */
class ServicesTest {
	static {
		System.setProperty("roomservice.db.url", "jdbc:h2:mem:servicestest;DB_CLOSE_DELAY=-1");
	}

	@Test
	void baseAJourSeulementAvecToutesLesTables() {
		IMoulinetteService moulinette = new MoulinetteService();
		assertTrue(moulinette.isBasesAjour());
		// Renaming one table makes the schema check fail; the finally block renames it back so
		// later checks see the full schema.
		Db.run(s -> s.createNativeQuery("alter table Parsite rename to Parsite_ancienne").executeUpdate());
		try {
			assertFalse(moulinette.isBasesAjour());
		} finally {
			Db.run(s -> s.createNativeQuery("alter table Parsite_ancienne rename to Parsite").executeUpdate());
		}
		assertTrue(moulinette.isBasesAjour());
	}

	@Test
	void journalEnregistre() {
		Journal journal = new Journal();
		journal.setApplication("3");
		journal.setDateheure(new Timestamp(System.currentTimeMillis()));
		journal.setErrtype(4);
		journal.setInformation("LOG_150##rep");
		journal.setMessageid("CONNEXION_START_ROO");
		new JournalService().saveJournal(journal);

		Journal lu = Db.call(s -> s.get(Journal.class, journal.getCompteur()));
		assertEquals("LOG_150##rep", lu.getInformation());
		assertEquals("CONNEXION_START_ROO", lu.getMessageid());
	}

	@Test
	void idsDeNiveauNouveauxPuisRepris() throws Exception {
		INiveauxService niveaux = new NiveauxService();
		Niveau1 n1 = new Niveau1();
		n1.setIdniv1("N9");
		niveaux.saveNiveau(n1);
		assertNull(niveaux.getIdNiv2ExistantPourCreation("N9"));
		// A new id is the first-level id followed by a three-digit sequence, starting at N9001.
		assertEquals("N9001", niveaux.getIdNiv2NewPourCreation("N9"));

		Niveau2 n2 = new Niveau2();
		n2.setIdniv2("N9001");
		n2.setNiv1(n1);
		// With apurger set to 1 the existing-id lookup returns N9001; after the merge below, where
		// repris sets no apurger, the same lookup returns null.
		n2.setApurger(1);
		niveaux.saveNiveau(n2);
		assertEquals("N9002", niveaux.getIdNiv2NewPourCreation("N9"));
		assertEquals("N9001", niveaux.getIdNiv2ExistantPourCreation("N9"));

		Niveau2 repris = new Niveau2();
		repris.setIdniv2("N9001");
		repris.setLibelle("CHIR");
		repris.setNiv1(n1);
		repris.setSourceacq(5);
		niveaux.mergeNiveau(repris);
		// The merge matched the row by its id N9001 and gave repris the stored row's compteur.
		assertEquals(n2.getCompteur(), repris.getCompteur());
		assertEquals("CHIR", niveaux.getNiveau2ParLibSourceNiv1(5, "CHIR", "N9").getLibelle());
		assertNull(niveaux.getIdNiv2ExistantPourCreation("N9"));
	}
}
