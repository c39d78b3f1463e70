/*
 * Recomputes, on its own thread, what each ticket in a date range would cost under each simulated
 * operator, storing the results in cout0 to cout6 while restoring the ticket's real cost. run()
 * records the range in Pargen, loads default tariffs, duration discounts, holidays and the
 * simulated operators once, then takes batches of tickets until an empty batch comes back. For
 * each ticket it finds the margspec by longest prefix of ncomp, resolves the site, runs the
 * calculation per operator and saves the ticket, logging progress in 5% steps. It finishes by
 * building the Simulation.json map and an Editiontb entry for it.
 */
package com.torvavel.simulation;

import com.torvavel.collecteur.When;
import com.torvavel.collecteur.against.Raised;
import com.torvavel.collecteur.against.was;
import com.torvavel.roomservice.SpringContextHolder;
import com.torvavel.vtp.metier.Feries;
import com.torvavel.vtp.metier.Listeop;
import com.torvavel.vtp.metier.Margspec;
import com.torvavel.vtp.metier.Pargen;
import com.torvavel.vtp.metier.Parop;
import com.torvavel.vtp.metier.Parsite;
import com.torvavel.vtp.metier.Periode;
import com.torvavel.vtp.metier.util.MessageBundle;
import com.torvavel.vtp.metier.Remiseduree;
import com.torvavel.vtp.metier.Tarifdefaut;
import com.torvavel.vtp.metier.service.IFeriesService;
import com.torvavel.vtp.metier.service.IMargcourtService;
import com.torvavel.vtp.metier.service.IMargintService;
import com.torvavel.vtp.metier.service.IMargnatService;
import com.torvavel.vtp.metier.service.IMargspecService;
import com.torvavel.vtp.metier.service.IOperateursService;
import com.torvavel.vtp.metier.service.IPargenService;
import com.torvavel.vtp.metier.service.IParopService;
import com.torvavel.vtp.metier.service.IParsiteService;
import com.torvavel.vtp.metier.service.IPlageService;
import com.torvavel.vtp.metier.service.IRemiseService;
import com.torvavel.vtp.metier.service.ITarifService;
import com.torvavel.vtp.metier.service.ITarifdefautService;
import com.torvavel.vtp.metier.service.impl.RefcodeisoService;
import com.torvavel.vtp.metier.stats.Editiontb;
import com.torvavel.vtp.metier.stats.General;
import com.torvavel.vtp.metier.stats.Ticket;
import com.torvavel.vtp.metier.stats.service.IAteliertbService;
import com.torvavel.vtp.metier.stats.service.ITicketService;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Simulation des couts d'appels pour chacun des opérateurs simulés
 */
public class SimulationCoutThread extends Thread
{
	/**
	 * Default tariff per operator number, filled by loadTarifDefaut at the start of run and handed
	 * to every calculation.
	 */
	private Map<Integer, Tarifdefaut> tarifDefaut;
	/**
	 * Duration discounts grouped by operator number, built once in run by loadRemiseDuree.
	 */
	private Map<Integer, List<Remiseduree>> remiseDureeParOperateur;
	private ITicketService ticketService;
	private ITarifService serviceTarif;
	private IMargcourtService serviceMargcourt;
	private IPlageService servicePlage;
	private IMargintService serviceMargint;
	private IMargnatService serviceMargnat;
	private IOperateursService serviceOperateur;
	private ITarifdefautService serviceTarifDefaut;
	private IPargenService servicePargen;
	private IParopService serviceParop;
	private IParsiteService serviceSite;		
	private IFeriesService serviceFeries;
	private IRemiseService serviceRemise;
	private IAteliertbService serviceAteliertb;
	/**
	 * Supplies the base directory passed to the map JSON builder in saveSimulationMap.
	 */
	private General general;
	private Timestamp dateDeb;
	private Timestamp dateFin;
	/**
	 * Count of margspec rows read at the start of run; zero makes findMargspec return null without
	 * any lookup.
	 */
	private long nombreMargspec;
	
	/**
	 * Only stores its arguments; tarifDefaut, remiseDureeParOperateur and nombreMargspec stay
	 * unset until run loads them.
	 */
	public SimulationCoutThread(Timestamp dateDeb, Timestamp dateFin, ITicketService ticketService, ITarifService serviceTarif,
			IMargcourtService serviceMargcourt, IPlageService servicePlage,	IMargintService serviceMargint, IMargnatService serviceMargnat, 
			IOperateursService serviceOperateur, ITarifdefautService serviceTarifDefaut, IPargenService servicePargen,
			IParopService serviceParop, IParsiteService serviceSite, IFeriesService serviceFeries, 
			IRemiseService serviceRemise,IAteliertbService serviceAteliertb, General general)
	{
		this.general = general;
		this.dateDeb = dateDeb;
		this.dateFin = dateFin;
		this.ticketService = ticketService;
		this.serviceTarif = serviceTarif;
		this.serviceMargcourt = serviceMargcourt;
		this.servicePlage = servicePlage;
		this.serviceMargint = serviceMargint;
		this.serviceMargnat = serviceMargnat;
		this.serviceOperateur = serviceOperateur;
		this.serviceTarifDefaut = serviceTarifDefaut;
		this.servicePargen = servicePargen;
		this.serviceParop = serviceParop;
		this.serviceSite = serviceSite;
		this.serviceFeries = serviceFeries;
		this.serviceRemise = serviceRemise;
		this.serviceAteliertb = serviceAteliertb;
	}

	@Override
	public void run() 
	{
		super.run();
		was ticketManager = new was(this.ticketService);
		
		//recherche des margspec
		IMargspecService serviceMargspec = (IMargspecService) SpringContextHolder.getBean("margspecService");
		
		
		// The Pargen service and row come from the Spring context here, and this same pargen is
		// passed to every calculation below.
		IPargenService servicePargen =  (IPargenService) SpringContextHolder.getBean("pargenService"); 
		Pargen pargen = servicePargen.getFirstPargen();
		// The recalculation range is written and saved before any ticket is processed.
		pargen.setDatedebrecalcul(new Timestamp(this.dateDeb.getTime()));
		pargen.setDatefinrecalcul(new Timestamp(this.dateFin.getTime()));
		servicePargen.savePargen(pargen);



		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		When.Raised("LOG_34##"+sdf.format(this.dateDeb)+"@@"+sdf.format(this.dateFin), "DEBUT_SIMULATION");
		
		nombreMargspec = serviceMargspec.getNombreMargspecEnBase();
		
		Long nbreTicketSortantSimu = this.ticketService.getNombreTicketPourSimulation(dateDeb, dateFin);
		List<Listeop> operateursSimu = this.serviceOperateur.getListeopSimulationParametre();
		loadTarifDefaut();
		remiseDureeParOperateur = loadRemiseDuree();
		List<Feries> joursFeries = serviceFeries.getFeries();
		
		int compteur = 0;
		int cptPourcent = 0;
		int nbrBlock5 = 0;
		// The outer loop keeps requesting batches for the same range and stops only when an empty
		// list is returned.
		List<Ticket> tickets = ticketManager.Raised(dateDeb, dateFin);
		while (tickets.size() > 0 )
		{
			//boucles sur les tickets entrants
			Iterator<Ticket> iterator = tickets.iterator();
			while (iterator.hasNext()) 
			{
				Ticket ticket = iterator.next();
				try 
				{
					
					// Tickets of operator 100 get no simulated costs but are still saved and
					// counted below.
					if (ticket.getOperateur().intValue() == 100)
					{
						//Nous n'effectuons pas le calcul pour cet opérateur
					}
					else
					{
						int i = 0;
						// Looked up once per ticket, since it depends only on ncomp and is shared
						// by every simulated operator.
						Margspec margspec = findMargspec(ticket.getNcomp());
						// boucle sur les opérateurs simulés
						Iterator<Listeop> iterator2 = operateursSimu.iterator();
						while (iterator2.hasNext()) 
						{
							Listeop listeop = iterator2.next();
							// The site is resolved by source and site number, falling back to site
							// number "0"; if both fail, this operator is skipped and its cout
							// field is left as it was.
							Parsite site = serviceSite.getParsiteParSourceEtNumSite(ticket.getSourceacqtic(), ticket.getNumsite());
							if (site == null)
							{
								site = serviceSite.getParsiteParSourceEtNumSite(ticket.getSourceacqtic(), "0");
							}
							if (site != null)
							{
								//sauvegarde du cout original
								double coutOp = ticket.getCout();
								Parop parop = serviceParop.getListParopParSiteOperateur(site.getCompteur(), listeop.getOperateur());
								//calcul du coût pour l'opérateur
								String destination = ticket.getDestination();
								Raised calcul = new Raised(ticket, serviceTarif, serviceMargcourt, servicePlage,	serviceMargint,
													serviceMargnat, tarifDefaut);
								calcul.Raised(site.getSourceacq(), parop, 1.0f, margspec, "", joursFeries, pargen, remiseDureeParOperateur);
								ticket.setDestination(destination);
								// Operator numbers 0 to 6 map to cout0 to cout6; any other number
								// runs the calculation but stores nothing.
								i = listeop.getOperateur();
								if (i == 0)
								{
									ticket.setCout0(ticket.getCout());
								}
								else if (i == 1)
								{
									ticket.setCout1(ticket.getCout());
								}
								else if (i == 2)
								{
									ticket.setCout2(ticket.getCout());
								}
								else if (i == 3)
								{
									ticket.setCout3(ticket.getCout());
								}
								else if (i == 4)
								{
									ticket.setCout4(ticket.getCout());
								}
								else if (i == 5)
								{
									ticket.setCout5(ticket.getCout());
								}
								else if (i == 6)
								{
									ticket.setCout6(ticket.getCout());
								}
								ticket.setCout(coutOp);
							}
						}
					}
					this.ticketService.saveTicket(ticket);
					// Progress uses tickets counted since the last log. With 2000 tickets,
					// cptPourcent reaches 100 at 100/2000*100 = 5, so nbrBlock5 becomes 1 and "5"
					// is logged, then the counter restarts.
					double pourcent = (((double)cptPourcent/(double)nbreTicketSortantSimu.longValue()) * 100);
					if (pourcent >= 5 )
					{
						nbrBlock5++;
						cptPourcent = 0;
						When.Raised("LOG_35##" + 5*nbrBlock5 + "@@"+ticket.getDate1(), "SIMULATION_EN_COURS");
					}
				} 
				catch (Throwable t) 
				{
					// A failing ticket is logged with its compteur and skipped; if the error
					// occurs before saveTicket, that ticket is not saved, but the counters still
					// advance.
					When.was("LOG_36##" + ticket.getCompteur(), "ERREUR_SIMULATION", t);
				}
				cptPourcent++;
				compteur++;
			}
			tickets = ticketManager.Raised(dateDeb, dateFin);
		}
		// Runs once, after the last batch.
		saveSimulationMap();
		System.out.println("fin de simulation sur " + compteur + " tickets :" + new Date());
		When.Raised("LOG_37##"+ compteur +"@@" + sdf.format(this.dateDeb) +"@@"+ sdf.format(this.dateFin), "FIN_SIMULATION");
	}
	
	/**
	 * Keys each default tariff by its operator number; if two share an operator, the later one in
	 * the list wins.
	 */
	private void loadTarifDefaut()
	{
		ITarifdefautService serviceTarifDefaut = (ITarifdefautService) SpringContextHolder.getBean("tarifdefautService");
		tarifDefaut = new HashMap<Integer, Tarifdefaut>();
		List<Tarifdefaut> l = serviceTarifDefaut.getTarifDefauts();
		Iterator<Tarifdefaut> iterator = l.iterator();
		while (iterator.hasNext())
		{
			Tarifdefaut t = iterator.next();
			tarifDefaut.put(t.getOperateur().getOperateur(), t);
		}
	}
	
	
	
	/**
	 * Groups discounts by operator number, creating each list on first sight and keeping the
	 * service's order within it.
	 */
	private Map<Integer, List<Remiseduree>> loadRemiseDuree()
	{
		IRemiseService serviceRemise = (IRemiseService) SpringContextHolder.getBean("remiseService");
		//jeu de données
		List<Remiseduree> list = serviceRemise.getRemiseDuree();
		
		Map<Integer, List<Remiseduree>> retour = new HashMap<Integer, List<Remiseduree>>();
		
		Iterator<Remiseduree> iterator = list.iterator();
		while (iterator.hasNext()) 
		{
			Remiseduree remiseduree = iterator.next();
			if (retour.get(remiseduree.getOperateur()) == null)
			{
				retour.put(remiseduree.getOperateur(), new ArrayList<Remiseduree>());
			}
			retour.get(remiseduree.getOperateur()).add(remiseduree);
		}
		return retour;
	}
	
	/**
	 * Longest-prefix match on the number, at most 10 characters. For "0123456789AB" it tries
	 * "0123456789", then "012345678", and so on down to "0", returning the first margspec found;
	 * an empty number or no match gives null.
	 */
	private Margspec findMargspec(String numero)
	{
		String indice="";
		Margspec m ;
		//suppression de la recherche si la base est vide
		if (this.nombreMargspec > 0)
		{
			//recherche de la margspec uniquement sur le numéro site (Pas d'asource)
			if (numero.length() > 10)
			{
				//on recherche le début du numéro avec les 10 premiers caractères
				numero = numero.substring(0, 10);
			}
			
			int longueurIndice = numero.length();
			IMargspecService service = (IMargspecService) SpringContextHolder.getBean("margspecService");
			for (int i = 0; i <longueurIndice; i++) 
			{
				if (numero != null)
				{
					indice = numero.substring( 0,longueurIndice - i);
					m = service.getMargspecParNumeroSite(indice);
					if ( m != null)
					{
						return m;
					}
				}
			}
			return null;
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * Describes the range as whole days, 00:00:00 to 23:59:59, with a localized label, and passes
	 * it to construitJsonPourMap under the name Simulation.json.
	 */
	private void saveSimulationMap()
	{
		Periode periode = new Periode();
		periode.setDebut(dateDeb);
		periode.setFin(dateFin);
		periode.setPlageHoraireDebut("00:00:00");
		periode.setPlageHoraireFin("23:59:59");
		
		DateFormat sdf = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM, Locale.getDefault());
		String libellePeriode = MessageBundle.getInstance().getMessage("LIBELLE_PERIODE", sdf.format(dateDeb), sdf.format(dateFin));
		this.ticketService.construitJsonPourMap(	serviceOperateur, general, periode, "",
													RefcodeisoService.codeIsoNational, "Simulation.json",
													libellePeriode, general.highly()+"/scripts/map", true,
													"Simulation",java.util.Locale.getDefault());
		
		//ajout de la sauvegarde pour l'écran des éditions.
		//efface toutes les éditions existantes pour cette simulation
		this.serviceAteliertb.deleteAllEditiontbByIdTbAndMode(-1, 0);
		//mise en place de la table editiontb
		Editiontb edition = new Editiontb();
		edition.setEditiondate(currentTimestamp());
		edition.setEtat(0);
		edition.setIdmotpasse(0);
		edition.setLibelle("Simulation");
		edition.setTypetableau(500);
		edition.setIdateliertb(-1);
		edition.setMode(false);
		edition.setPublictb(1);
		edition.setFichier("Simulation.json");
		this.serviceAteliertb.saveEditiontb(edition);
	}
	
	/**
	 * Renvoi le timestamp courant
	 */
	private Timestamp currentTimestamp()
	{
		Date t = new Date();
		return new Timestamp(t.getTime());
	}
	
	
	/**
	 * Standalone check of the progress formula: 50/2000*100 prints 2.5.
	 */
	public static void main(String args[])
	{
		int cptPourcent = 50;
		long nbreTicketSortantSimu = 2000;
		double pourcent = (((double)cptPourcent/(double)nbreTicketSortantSimu) * 100);
		System.out.println(pourcent);
	}
	

}
