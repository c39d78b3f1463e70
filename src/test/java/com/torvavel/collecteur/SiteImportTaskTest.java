/*
 * Runs SiteImportTask over ticket files written to a temporary directory, then checks the rows
 * saved in the in-memory database and the name each file ends with. setUp stores one Formats row
 * that gives the name columns, and source 7, then fills the static LecteurData fields the task
 * reads, so it has to run before any test. Each ligne call yields one fixed-width ticket record.
 * fichier joins records into a file, and tickets reads back the rows for one extension in the
 * order they were inserted.
 */
package com.torvavel.collecteur;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.torvavel.collecteur.task.SiteImportTask;
import com.torvavel.roomservice.SpringContextHolder;
import com.torvavel.vtp.metier.Formats;
import com.torvavel.vtp.metier.Sourceacq;
import com.torvavel.vtp.metier.dao.Db;
import com.torvavel.vtp.metier.stats.Ticket;
import com.torvavel.vtp.metier.stats.service.IGeneralService;

/** Import of a ticket file through SiteImportTask, on H2 in memory. */
class SiteImportTaskTest {

	static {
		// Set in a static block so the property is in place before anything opens the database;
		// DB_CLOSE_DELAY=-1 keeps the H2 in-memory database alive between connections for the
		// whole run.
		System.setProperty("roomservice.db.url", "jdbc:h2:mem:collecteur;DB_CLOSE_DELAY=-1");
	}

	@TempDir
	Path dir;

	@BeforeAll
	static void setUp() {
		// The field widths in ligne add up to 8+8+10+8+8+20+10+3 = 75, so the surname field starts
		// at column 76 and the first name at column 96, each 20 characters wide.
		Formats f = new Formats();
		f.setXxnompos(76);
		f.setXxnomlon(20);
		f.setXxprenompos(96);
		f.setXxprenomlon(20);
		Sourceacq s = new Sourceacq();
		// Files named with "site7" map to this source; the "site99" case relies on no such source
		// existing.
		s.setSourceacq(7);
		Db.run(session -> {
			session.save(f);
			session.save(s);
		});
		LecteurData.licence = new LecteurData.Licence((IGeneralService) SpringContextHolder.getBean("generalService"));
		LecteurData.When_2 = new LecteurData.Lecteur(new File("."));
	}

	/**
	 * The first two fields both carry the extension; the cost is right-aligned on 10 characters,
	 * and the tests use either '.' or ',' as its decimal separator.
	 */
	private static String ligne(String poste, String heure, String numero, String cout) {
		return String.format("%-8s%-8s%-10s%-8s%-8s%-20s%10s%3s%-20s%-20s", poste, poste, "17/12/2026", heure, "00:01:00",
				numero, cout, "1", "DURAND", "Paul");
	}

	private File fichier(String nom, String... lignes) throws Exception {
		Path p = dir.resolve(nom);
		// Records are joined by CRLF with no trailing line break and written as ISO-8859-1.
		Files.write(p, String.join("\r\n", lignes).getBytes(StandardCharsets.ISO_8859_1));
		return p.toFile();
	}

	private static void importer(File f) {
		SiteImportTask task = new SiteImportTask();
		task.setFile(f);
		task.run();
	}

	private static List<Ticket> tickets(String poste) {
		return Db.call(s -> s.createQuery("from Ticket where postetic = :p order by compteur", Ticket.class)
				.setParameter("p", poste).list());
	}

	@Test
	void importsTicketFileAndRenamesItBak() throws Exception {
		// The third record gets an impossible day through replace; the test expects it to be
		// skipped while the two valid records are saved and the file is renamed to .bak.
		importer(fichier("smdr-site7.txt", ligne("201", "09:15:02", "0145678900", "0.25"),
				ligne("201", "10:00:00", "0612345678", "0,40"), ligne("201", "11:00:00", "0612345678", "0.10").replace("17/12", "31/02")));

		assertEquals(List.of("smdr-site7.bak"), List.of(dir.toFile().list()));
		List<Ticket> t = tickets("201");
		assertEquals(2, t.size());
		assertEquals(7, t.get(0).getSourceacqtic());
		assertEquals("0145678900", t.get(0).getNcomp());
		assertEquals(0.25, t.get(0).getCout(), 1e-9);
		// The day and time fields are combined into the ticket timestamp.
		assertEquals("2026-12-17 09:15:02.0", t.get(0).getDate1().toString());
		assertEquals(0.40, t.get(1).getCout(), 1e-9);
	}

	@Test
	void upperCaseTxtIsImportedNotDeleted() throws Exception {
		importer(fichier("HOTEL-SITE7.TXT", ligne("202", "11:00:00", "0145678900", "1.10")));

		assertEquals(List.of("HOTEL-SITE7.bak"), List.of(dir.toFile().list()));
		assertEquals(1, tickets("202").size());
	}

	@Test
	void resumedTmpFileSkipsLinesAlreadySaved() throws Exception {
		String premiere = ligne("203", "08:00:00", "0145678900", "0.10");
		importer(fichier("a-site7.txt", premiere));
		// The .TMP file repeats the record already imported from a-site7.txt; only two rows are
		// expected, so the resumed import does not save it twice.
		importer(fichier("b-site7.TMP", premiere, ligne("203", "08:30:00", "0145678901", "0.20")));

		assertEquals(2, tickets("203").size());
		assertFalse(new File(dir.toFile(), "b-site7.TMP").exists());
		assertTrue(new File(dir.toFile(), "b-site7.bak").exists());
	}

	@Test
	void otherNamesUnknownSourceAndStopRequested() throws Exception {
		File autre = fichier("tickets.txt", ligne("204", "12:00:00", "0145678900", "1.00"));
		// A name without the site pattern is left in place, untouched.
		importer(autre);
		assertTrue(autre.exists());

		importer(fichier("x-site99.txt", ligne("204", "12:00:00", "0145678900", "1.00")));
		assertTrue(new File(dir.toFile(), "x-site99.bak").exists());
		// An unknown source still renames the file to .bak but logs exactly one
		// ERREUR_CONFIGURATION_SOURCE journal entry.
		assertEquals(1L, (long) Db.call(s -> s.createQuery("select count(*) from Journal where messageid = :m", Long.class)
				.setParameter("m", "ERREUR_CONFIGURATION_SOURCE").uniqueResult()));

		// The previous reader is kept and restored in finally so later tests see the same
		// LecteurData state; laser is called on the replacement before the import.
		LecteurData.Lecteur lecteur = LecteurData.When_2;
		LecteurData.When_2 = new LecteurData.Lecteur(new File("."));
		LecteurData.When_2.laser();
		try {
			importer(fichier("y-site7.txt", ligne("204", "12:00:00", "0145678900", "1.00")));
		} finally {
			LecteurData.When_2 = lecteur;
		}
		// After laser, the file is left as .tmp and no tickets for extension 204 are saved.
		assertTrue(new File(dir.toFile(), "y-site7.tmp").exists());
		assertEquals(0, tickets("204").size());
	}
}
