/*
 * Turns telephone tickets into room charges for hotel-style establishments. traiter first finds
 * the room through its subscriber link and checks whether the dialled number is a room-status
 * code; if so, it only updates the room's status. Otherwise it applies the establishment's
 * surcharge coefficient (holiday, weekday or room-specific), stores a TicketRoom and may trigger a
 * line cut. When no subscriber room is found, a room found by extension alone is used only for
 * room-status codes. Services, establishments, holidays and general parameters are injected once
 * through the constructor and shared by all calls.
 */
package com.torvavel.collecteur.strategy;

import com.torvavel.collecteur.LecteurData;
import com.torvavel.vtp.metier.Feries;
import com.torvavel.vtp.metier.Pargen;
import com.torvavel.vtp.metier.Parscript;
import com.torvavel.vtp.metier.room.Chambre;
import com.torvavel.vtp.metier.room.Etablissement;
import com.torvavel.vtp.metier.room.Majoration;
import com.torvavel.vtp.metier.room.Sda;
import com.torvavel.vtp.metier.room.TicketRoom;
import com.torvavel.vtp.metier.room.service.IAutocommandeService;
import com.torvavel.vtp.metier.room.service.IChambreService;
import com.torvavel.vtp.metier.room.service.IMajorationService;
import com.torvavel.vtp.metier.room.service.ISdaService;
import com.torvavel.vtp.metier.room.service.ITicketRoomService;
import com.torvavel.vtp.metier.stats.General;
import com.torvavel.vtp.metier.stats.Ticket;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class StrategyChambre implements StrategyTicket {

	/**
	 * Establishments keyed by their counter, matched against
	 * chambre.getEtablissement().getCompteur().
	 */
	private Map<Integer, Etablissement> etablissements;;
	private Map<Integer, List<Majoration>> majorationsParEtab;
	/**
	 * Number of characters of status code read after the room-status prefix.
	 */
	private int longueurCodeSource;

	private IChambreService serviceChambre;
	private ITicketRoomService serviceTicket;
	private IMajorationService serviceMajoration;
	private IAutocommandeService serviceAutoCommande;
	private ISdaService serviceSda;

	/**
	 * Holidays checked by estJourFerie: exceptional ones by full date, the others by day and month
	 * every year.
	 */
	private List<Feries> joursFeries;
	/**
	 * Supplies the VAT rate used by calculerCout.
	 */
	private Pargen pargen;

	public StrategyChambre(ISdaService serviceSDA, IChambreService serviceChambre, ITicketRoomService serviceTicket,
			IMajorationService serviceMajoration, IAutocommandeService serviceAutoCommande,
			Map<Integer, Etablissement> etablissements, Map<Integer, List<Majoration>> majorationParEtab,
			List<Feries> joursFeries, Pargen pargen, int longueurCodeSource) {
		super();
		this.etablissements = etablissements;
		this.majorationsParEtab = majorationParEtab;
		this.longueurCodeSource = longueurCodeSource;

		this.serviceChambre = serviceChambre;
		this.serviceTicket = serviceTicket;
		this.serviceSda = serviceSDA;
		this.joursFeries = joursFeries;
		this.serviceMajoration = serviceMajoration;
		this.pargen = pargen;
		this.serviceAutoCommande = serviceAutoCommande;
	}

	/**
	 * Does nothing while the licence is inactive.
	 */
	public synchronized void traiter(String chaine, Ticket t, String numeroComplet) {
		Chambre chambre = null;

		General licence = LecteurData.licence.getGeneral();

		if (licence.isActif()) {
			// 1- D'abord suivant l'abonné, à quelle chambre est-il relié, donc à quel établissement ?
			chambre = trouverChambreAbonnes(serviceSda, serviceChambre, t, licence);
			if (chambre != null) {
				if (appliquerPrefixe(chambre, t, numeroComplet)) {
					// il s'agit d'un Room Status
				} else {
					// Application du coefficient
					double coef = calculerCoefficient(t, chambre);
					// The stored ticket keeps the raw cost in cout and the surcharged cost in
					// coutmaj, e.g. cost 2.0 with coefficient 1.5 gives coutmaj 3.0.
					double cout = t.getCout() * coef;

					TicketRoom ticket = new TicketRoom();
					ticket.setAbonnes(chambre.getAbonnes());
					ticket.setChambre(chambre.getChambre());
					ticket.setCout(t.getCout());
					ticket.setDate1(t.getDate1());
					ticket.setCoutmaj(cout);
					ticket.setDestination(t.getDestination());
					ticket.setDuree(t.getConversation());
					ticket.setHeure(t.getHeure());
					ticket.setNcomp(t.getNcomp());
					ticket.setPostetic(t.getPostetic());
					// 0 = non facturé
					ticket.setFacture(0);
					ticket.setSourceacqtic(t.getSourceacqtic());

					// In FIFO mode the ticket goes to the FIFO store and no licence unit is
					// consumed; otherwise it is saved directly and one unit is consumed.
					if (LecteurData.licence.isFifo()) {
						serviceTicket.saveFifoTicket(ticket);
					} else {
						serviceTicket.saveTicketRoom(ticket);
						LecteurData.licence.consommer();
					}

					// Checked only after a charged call, never after a room-status code.
					verifierCoupure(chambre, t);
				}
			} else {
				// Fallback lookup by extension; its room is used only to apply a room-status code,
				// and no charge is stored.
				chambre = trouverChambre(serviceSda, serviceChambre, t, licence);
				if (chambre != null) {
					if (appliquerPrefixe(chambre, t, numeroComplet)) {
						// il s'agit d'un Room Status
					}
				}
			}

		}
	}

	/**
	 * Returns the first room matching the ticket's source, or null. The French version tries the
	 * extension recorded on the SDA entry first, then the ticket's own extension; other versions
	 * use the ticket's extension only.
	 */
	public static Chambre trouverChambre(ISdaService serviceSDA, IChambreService serviceChambre, Ticket t,
			General licence) {
		Chambre chambre = null;

		if (licence.isActif()) {
			if (licence.isFrancais())// si on est en version FRANCAISE
			{
				// 1- D'abord suivant l'abonné, à quelle chambre est-il relié, donc à quel
				// établissement ?
				Sda sda = serviceSDA.getSdaParSourceAcqEtPoste(t.getSourceacqtic(), t.getPostetic());
				if (sda != null) {
					List<Chambre> l = serviceChambre.getChambreParPosteEtSourceAcq(sda.getPoste(),
							t.getSourceacqtic());
					if (l != null && l.size() > 0) {
						chambre = (Chambre) l.iterator().next();
					}
				}

				if (chambre == null) {
					List<Chambre> l = serviceChambre.getChambreParPosteEtSourceAcq(t.getPostetic(),
							t.getSourceacqtic());
					if (l != null && l.size() > 0) {
						chambre = (Chambre) l.iterator().next();
					}
				}

			} else {
				// 1- D'abord suivant l'abonné, à quelle chambre est-il relié, donc à quel
				// établissement ?
				List<Chambre> l = serviceChambre.getChambreParPosteEtSourceAcq(t.getPostetic(), t.getSourceacqtic());

				if (l != null && l.size() > 0)
					chambre = (Chambre) l.iterator().next();
			}
		}
		return chambre;
	}

	/**
	 * Like trouverChambre but through the room's subscriber link. In the French version, an SDA
	 * entry's room id takes priority, then the SDA's extension, then the ticket's extension.
	 */
	public static Chambre trouverChambreAbonnes(ISdaService serviceSDA, IChambreService serviceChambre, Ticket t,
			General licence) {
		Chambre chambre = null;

		if (licence.isActif()) {
			if (licence.isFrancais())// si on est en version FRANCAISE
			{
				// 1- D'abord suivant l'abonné, à quelle chambre est-il relié, donc à quel
				// établissement ?
				Sda sda = serviceSDA.getSdaParSourceAcqEtPoste(t.getSourceacqtic(), t.getPostetic());
				if (sda != null && sda.getIdchambre() != null) {
					chambre = serviceChambre.getChambreAbonnesParId(sda.getIdchambre());
				} else if (sda != null) {
					chambre = serviceChambre.getChambreAbonnesParPosteEtSourceAcq(sda.getPoste(), t.getSourceacqtic());
				}

				if (chambre == null)
					chambre = serviceChambre.getChambreAbonnesParPosteEtSourceAcq(t.getPostetic(), t.getSourceacqtic());

			} else {
				// 1- D'abord suivant l'abonné, à quelle chambre est-il relié, donc à quel
				// établissement ?
				chambre = serviceChambre.getChambreAbonnesParPosteEtSourceAcq(t.getPostetic(), t.getSourceacqtic());
			}
		}
		return chambre;
	}

	private boolean appliquerPrefixe(Chambre chambre, Ticket t, String numeroComplet) {
		// Establishment comes from the constructor's map, not the room's own object; a counter
		// missing from the map disables room-status detection.
		Etablissement e = this.etablissements.get(chambre.getEtablissement().getCompteur());

		// 2- Detection room status
		if (e != null && e.getStatus() == 1 && !"".equals(e.getPrefixert()) && Parscript.isRoomStatus(t)) {
			String prefixRt = numeroComplet.substring(0, e.getPrefixert().length());
			if (prefixRt.equals(e.getPrefixert())) {
				// Appliquer le code room sur la chambre
				String codeStatus = numeroComplet.substring(e.getPrefixert().length(),
						e.getPrefixert().length() + this.longueurCodeSource);
				chambre.setCoderoom(codeStatus);
				this.serviceChambre.mergeChambre(chambre);
				return true;
			}

		}
		return false;
	}

	private double calculerCoefficient(Ticket t, Chambre chambre) {
		double coefMajoration = 1;
		// Evaluation majoration
		Majoration m = null;
		// idmajoration 0 means the establishment's rule: its holiday rate on holidays, otherwise
		// its rate for that weekday; -1 means no surcharge; any other value names a specific
		// surcharge. With no surcharge found, the coefficient is 1.
		if (chambre.getIdmajoration() == 0) {
			if (estJourFerie(t.getDate1())) {
				m = serviceMajoration.getMajorationFerieParEtablissement(chambre.getEtablissement().getCompteur());
			} else {
				m = serviceMajoration.getMajorationParEtablissementEtParjour(chambre.getEtablissement().getCompteur(),
						getJourSemaine(t.getDate1()));
			}
		} else if (chambre.getIdmajoration() != -1) {
			m = serviceMajoration.getMajorationParId(chambre.getIdmajoration());
		}

		if (m != null) {
			return m.getCoefficient();
		}

		return coefMajoration;
	}

	/**
	 * Renvoie l'identifiant du jour de la date donnée
	 * 
	 * @param d date donnée
	 * @return 1 -> Lundi 2 -> mardi 3 -> mercredi 4 -> jeudi 5 -> vendredi 6 ->
	 *         samedi 7 -> Dimanche
	 */
	private int getJourSemaine(Date d) {
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTime(d);

		// Calendar numbers Sunday as 1; the switch maps it to 7 and Monday to 1.
		int jour = calendar.get(Calendar.DAY_OF_WEEK);

		switch (jour) {
		case GregorianCalendar.MONDAY:
			return 1;
		case GregorianCalendar.TUESDAY:
			return 2;
		case GregorianCalendar.WEDNESDAY:
			return 3;
		case GregorianCalendar.THURSDAY:
			return 4;
		case GregorianCalendar.FRIDAY:
			return 5;
		case GregorianCalendar.SATURDAY:
			return 6;
		case GregorianCalendar.SUNDAY:
			return 7;
		}
		return 0;
	}

	/**
	 * Vérifie si cette date est un jour férié ou non
	 * 
	 * @param d date de la ligne
	 * @return true si c'est un jour férié
	 */
	private boolean estJourFerie(Date d) {
		// Both the date and the holidays are formatted in the default time zone, so a recurring
		// 25/12 matches 25/12 of any year.
		SimpleDateFormat sdfComplet = new SimpleDateFormat("dd/MM/yyyy");
		SimpleDateFormat sdfreccurent = new SimpleDateFormat("dd/MM");

		String refComplet = sdfComplet.format(d);
		String refReccurent = sdfreccurent.format(d);

		Iterator<Feries> iterator = joursFeries.iterator();

		while (iterator.hasNext()) {
			Feries f = iterator.next();
			String comp;
			if (f.getExceptionnelle() == 1) {
				comp = sdfComplet.format(f.getDate2());
				if (comp.equals(refComplet))
					return true;
			} else {
				comp = sdfreccurent.format(f.getDate2());
				if (comp.equals(refReccurent))
					return true;
			}
		}
		return false;
	}

	private double calculerCout(Chambre c, Ticket t) {
		// Total cost of the room's subscriber for the ticket's source plus VAT; with a sum of 10
		// and getTva 0.2 the result is 12. A zero sum stays 0.
		double cout = serviceTicket.getSumCout(t.getSourceacqtic(), c.getAbonnes().getCompteur());
		if (cout != 0)
			cout += cout * pargen.getTva();
		return cout;
	}

	private void verifierCoupure(Chambre chambre, Ticket t) {
		// Vérifier s'il s'agit d'une coupure de ligne
		if (chambre.getEtablissement().getCoupure() == 1) {
			serviceAutoCommande.cdeCoupureLigne(chambre);
		}
	}
}
