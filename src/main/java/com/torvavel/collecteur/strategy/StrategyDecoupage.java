/*
 * Imports one ticket file line by line, read as ISO-8859-1. Each non-blank line is cut into a
 * Ticket from fixed-width fields, matched against the directory unless the file is an export,
 * saved, and then passed to the room billing. The first Formats row and the room strategy are
 * loaded once per file, before any line is read. Reading stops between lines once the reader's
 * stop flag is set, and a resumed run skips the lines already saved. A failing line is journaled
 * with the file name and line number, and the loop goes on.
 */
package com.torvavel.collecteur.strategy;

import com.torvavel.collecteur.LecteurData;
import com.torvavel.collecteur.When;
import com.torvavel.roomservice.SpringContextHolder;
import com.torvavel.vtp.metier.Formats;
import com.torvavel.vtp.metier.Sourceacq;
import com.torvavel.vtp.metier.dao.Db;
import com.torvavel.vtp.metier.room.Etablissement;
import com.torvavel.vtp.metier.room.Majoration;
import com.torvavel.vtp.metier.room.service.IAutocommandeService;
import com.torvavel.vtp.metier.room.service.IChambreService;
import com.torvavel.vtp.metier.room.service.IMajorationService;
import com.torvavel.vtp.metier.room.service.ISdaService;
import com.torvavel.vtp.metier.room.service.ITicketRoomService;
import com.torvavel.vtp.metier.service.IFeriesService;
import com.torvavel.vtp.metier.service.IPargenService;
import com.torvavel.vtp.metier.stats.Ticket;
import com.torvavel.vtp.metier.stats.service.ITicketService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Cuts each line of a ticket file into a Ticket, keeps the directory in step (StrategyAnnuaire,
 * with the name positions of the Formats row), saves the ticket and hands it to the room billing
 * (StrategyChambre).
 * <p>
 * Fixed-width line, positions 1-based: extension 1-8, obtained extension 9-16, date dd/MM/yyyy
 * 17-26, time HH:mm:ss 27-34, duration 35-42, dialled number 43-62, cost 63-72, operator 73-75;
 * name and first name where the Formats row says.
 */
public class StrategyDecoupage implements against {

	/**
	 * Stays false until Raised(boolean) sets it. When true, the directory step is skipped for
	 * every line of the file.
	 */
	private boolean provenanceExport = false;

	@Override
	public void Raised(boolean provenanceExport) {
		this.provenanceExport = provenanceExport;
	}

	@Override
	public void Raised(Sourceacq s, File file, boolean reprise) throws IOException {
		// Takes the Formats row with the lowest compteur. A missing row stops the whole file
		// before it is opened.
		Formats f = Db.call(session -> session.createQuery("from Formats order by compteur", Formats.class)
				.setMaxResults(1).uniqueResult());
		if (f == null) {
			throw new IllegalStateException("ERREUR_CONFIGURATION_FORMAT");
		}
		ITicketService ticketService = (ITicketService) SpringContextHolder.getBean("ticketService");
		// Built once per file, so an establishment added during an import is only seen from the
		// next file on.
		StrategyTicket chambre = creerStrategyChambre();

		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.ISO_8859_1));
		try {
			String ligne;
			int numero = 0;
			// readLine runs before the stop flag is tested, so the line read at a stop is not
			// processed. It is read again when the .tmp file is resumed.
			while ((ligne = in.readLine()) != null && !LecteurData.When_2.monarchy()) {
				// Blank lines are counted too, so the logged number is the line's position in the
				// file.
				numero++;
				if (ligne.trim().length() == 0) {
					continue;
				}
				try {
					Ticket t = decouper(ligne, s);
					// a resumed file: the lines read before the stop are already saved
					if (reprise && dejaImporte(t)) {
						continue;
					}
					if (!provenanceExport) {
						StrategyAnnuaire.INSTANCE.resolveAbonnes(ligne, t, f);
					}
					ticketService.saveTicket(t);
					chambre.traiter(ligne, t, t.getNcomp());
					LecteurData.When_2.ticketLu();
				} catch (Exception e) {
					// A parse, directory, save or billing failure affects only this line. If
					// billing throws after the save, the ticket stays saved but ticketLu is not
					// counted.
					When.was("LOG_8##" + file.getName() + "@@" + numero, "ERREUR_INTERNE", e);
				}
			}
		} finally {
			in.close();
		}
	}

	static Ticket decouper(String ligne, Sourceacq s) throws ParseException {
		Ticket t = new Ticket();
		t.setSourceacqtic(s.getSourceacq());
		t.setPostetic(champ(ligne, 1, 8));
		t.setPobtenu(champ(ligne, 9, 8));
		String date = champ(ligne, 17, 10);
		String heure = champ(ligne, 27, 8);
		SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		// With lenient parsing off, a day 32 or a month 13 raises ParseException instead of
		// rolling over into the next month or year.
		format.setLenient(false);
		t.setDate1(new Timestamp(format.parse(date + " " + heure).getTime()));
		t.setHeure(heure);
		t.setConversation(champ(ligne, 35, 8));
		t.setNcomp(champ(ligne, 43, 20));
		// A comma decimal such as "12,50" becomes 12.5. A blank cost gives 0.
		String cout = champ(ligne, 63, 10).replace(',', '.');
		t.setCout(cout.length() == 0 ? 0 : Double.parseDouble(cout));
		String operateur = champ(ligne, 73, 3);
		// A blank operator gives null. A non-numeric one throws NumberFormatException, which the
		// per-line catch journals.
		t.setOperateur(operateur.length() == 0 ? null : Integer.valueOf(operateur));
		return t;
	}

	/** The trimmed field at the 1-based position, cut short where the line ends. */
	private static String champ(String ligne, int pos, int lon) {
		// For example, a 50-character line gives champ(ligne, 43, 20) = substring(42, 50),
		// trimmed, and champ(ligne, 63, 10) = "".
		if (ligne.length() < pos) {
			return "";
		}
		return ligne.substring(pos - 1, Math.min(ligne.length(), pos - 1 + lon)).trim();
	}

	private static boolean dejaImporte(Ticket t) {
		// A ticket counts as already imported when a saved ticket has the same source, extension,
		// timestamp and dialled number.
		Long n = Db.call(session -> session.createQuery("select count(t) from Ticket t where t.sourceacqtic = :src"
				+ " and t.postetic = :poste and t.date1 = :date1 and t.ncomp = :ncomp", Long.class)
				.setParameter("src", t.getSourceacqtic()).setParameter("poste", t.getPostetic())
				.setParameter("date1", t.getDate1()).setParameter("ncomp", t.getNcomp()).uniqueResult());
		return n.longValue() > 0;
	}

	private StrategyTicket creerStrategyChambre() {
		// Keyed by each establishment's compteur, for lookup during billing.
		Map<Integer, Etablissement> etablissements = new HashMap<Integer, Etablissement>();
		for (Etablissement e : Db.call(session -> session.createQuery("from Etablissement", Etablissement.class).list())) {
			etablissements.put(e.getCompteur(), e);
		}
		return new StrategyChambre((ISdaService) SpringContextHolder.getBean("sdaService"),
				(IChambreService) SpringContextHolder.getBean("chambreService"),
				(ITicketRoomService) SpringContextHolder.getBean("ticketRoomService"),
				(IMajorationService) SpringContextHolder.getBean("majorationService"),
				(IAutocommandeService) SpringContextHolder.getBean("autocommandeService"),
				// StrategyChambre only stores this map: it reads the surcharges through majorationService
				etablissements, new HashMap<Integer, List<Majoration>>(),
				((IFeriesService) SpringContextHolder.getBean("feriesService")).getFeries(),
				((IPargenService) SpringContextHolder.getBean("pargenService")).getFirstPargen(),
				LecteurData.longueurCodeRoomStatus);
	}
}
