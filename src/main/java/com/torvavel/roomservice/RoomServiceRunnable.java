/*
 * Runs the session for one Parsae. It connects and logs in through the SaeConnection built by
 * ProtocolFactory, then loads that Parsae's active Autocommande records and turns each one into a
 * SaeCommande with the commandesae factory. Each answer is mapped to a finished or failed command
 * and merged back through the services. The source state is reported through etatsourcesService: 3
 * on an error, 1 once connected and 0 when the session ends. The shared AppRoomService state can
 * hold the loop (STOP), release it (START) or end it (KILL). With a permanent connection, the
 * command list is reloaded every ten seconds until the connection stops or KILL is seen.
 */
package com.torvavel.roomservice;

import com.torvavel.roomservice.commandesae.SaeCommande;
import com.torvavel.roomservice.journal.JournalLog;
import com.torvavel.roomservice.reponsesae.ReponseSae;
import com.torvavel.roomservice.connexion.ProtocolFactory;
import com.torvavel.roomservice.connexion.SaeConnection;
import com.torvavel.vtp.metier.Pargen;
import com.torvavel.vtp.metier.room.Autocommande;
import com.torvavel.vtp.metier.room.Parsae;
import com.torvavel.vtp.metier.room.Protocolesae;
import com.torvavel.vtp.metier.room.service.IAutocommandeService;
import com.torvavel.vtp.metier.room.service.IChambreService;
import com.torvavel.vtp.metier.room.service.IEtatsaeService;
import com.torvavel.vtp.metier.room.service.IParsaeService;
import com.torvavel.vtp.metier.service.IEtatsourcesService;
import com.torvavel.vtp.metier.service.IPargenService;
import com.torvavel.vtp.metier.stats.service.IGeneralService;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.springframework.beans.BeanUtils;

public class RoomServiceRunnable implements Runnable {

	/**
	 * Supplied by the caller; it reloads the active commands on each pass and merges every change
	 * to a command.
	 */
	private IAutocommandeService autocommandeService = null;
	private Parsae parsae = null;
	/**
	 * Filled only through setNumeroThread; passed as it stands to ProtocolFactory and to every
	 * creerCommande call.
	 */
	private Integer numeroThread;
	
	//Les services requis
	private IGeneralService generalService;
	private IParsaeService parsaeService;	
	private IEtatsaeService etatsaeService;
	private IChambreService chambreService;
	/**
	 * Read once from the first Pargen at construction. When true, response descriptions and the
	 * missing SDAV answer are written to the journal as well.
	 */
	private boolean transparencePbx;
	
	/**
	 * Built in the constructor and may be null; run treats null like a failed connect.
	 */
	private SaeConnection surveillance = null;	
	/**
	 * Field initializers run before the constructor body, so this bean lookup happens on every
	 * construction, whichever constructor is used.
	 */
	private IEtatsourcesService etatsourcesService = (IEtatsourcesService) SpringContextHolder.getBean("etatsourcesService");  
	
	public static void main(String[] z){
		List<String> l = new ArrayList<String>();
		
		l.add("1");
		l.add("2");
		l.add("3");
		
		Set<String> ss = new TreeSet<String>(l);
		
		for(String s: ss){
			System.out.println(s);
		}
	}
	
	private RoomServiceRunnable(){
		
	}

	/**
	 * Fetches its beans by name from the shared Spring context; getFirstPargen must return a
	 * Pargen or construction throws.
	 */
	public RoomServiceRunnable(IAutocommandeService autocommandeService, Parsae parsae) {
		super();
		
		//Initialise les services requis
		generalService = (IGeneralService) SpringContextHolder.getBean("generalService");
		parsaeService = (IParsaeService) SpringContextHolder.getBean("parsaeService");
		etatsaeService = (IEtatsaeService) SpringContextHolder.getBean("etatsaeService");
		chambreService = (IChambreService) SpringContextHolder.getBean("chambreService");
		IPargenService pargenService = (IPargenService) SpringContextHolder.getBean("pargenService");
		Pargen pargen = pargenService.getFirstPargen();
		this.transparencePbx = pargen.isTransparencePbx();
		
		this.autocommandeService = autocommandeService;
		this.parsae = parsae;
		surveillance = ProtocolFactory.create(parsae, numeroThread);
	}



	@Override
	public void run() {
		Protocolesae protocolesae = parsae.getProtocolesae();

		// A disabled Parsae returns before any connection attempt or state report.
		if (parsae.isParsaeDesactiver()) return;		
		//Vérification concernant l'état de la surveillance
		if (surveillance == null || !surveillance.connect() || !surveillance.login()){			
			//Remonter l'erreur
			etatsourcesService.initEtatSourceChambre(parsae.getSourceacq().getSourceacq(), 3);
			JournalLog.record("LOG_154##"+parsae.getSourceacq().getSourceacq()+"@@"+protocolesae.getIpadresse()+"@@"+protocolesae.getIpport(), "SAE_CNX_IMPOSSIBLE", 3, null);			
			// Counts connection attempts on the Protocolesae and persists them with mergeParsae;
			// for example essaiencours 2 becomes 3.
			int tentatives = parsae.getProtocolesae().getEssaiencours();
			parsae.getProtocolesae().setEssaiencours(++tentatives);
			//Enregistrer la Parsae
			parsaeService.mergeParsae(parsae);
			// Also closes a connection whose connect succeeded but whose login failed.
			if (surveillance != null) surveillance.close();
			return;
		}		

		etatsourcesService.initEtatSourceChambre(parsae.getSourceacq().getSourceacq(), 1);
		try {
		// Runs once after login, before the first command. The finally below closes the connection
		// and reports state 0 on normal exit or on an exception.
		surveillance.reset();
		
		while (true){			
			//Recharger les autocommandes de la parsae courante
			List<Autocommande> lac = autocommandeService.getAutocommandeActiveParIdParsae(parsae.getCompteur());
			
			// The list is fetched again on each while pass, so commands added or deactivated
			// between passes are picked up.
			for (Autocommande ac: lac){				
				//Gestion de la pause 
				attendreReprise();

				if (AppRoomService.instance.getEtat() == AppRoomService.ServiceState.KILL){
					break;
				}

				// Skips commands that already reached the maximum failure count.
				if (ac.isEtatcommandeEnEchecMax()){
					continue;
				}				
				
				SaeCommande cde = null;
				
				try {					
					// The factory may complete a command at creation; such a command is marked
					// finished and merged without being sent.
					cde = com.torvavel.roomservice.commandesae.Project.creerCommande(ac, parsae, numeroThread, surveillance);					
										
					if (cde.isTerminee()){
						ac.etatCommandeTerminer();
						autocommandeService.mergeAutocommande(ac);
						continue;
					}
					
					if (surveillance.isArrete()){
						break;
					}			
						
					if ("OPR".equals(ac.getCommande())){
						traiterReveil(cde);
					}	else {	
						
						// For this PBX version, with the option enabled, waits before these four
						// commands; for example ipdelaycnx 2 and a multiplier of 3 give 6000 ms.
						if (ac.getParsae().getVersionpabx().intValue()==Parsae.AASTRA_5000_INF_5X && AppRoomService.instance.getConf().isAastraDelayEnabled()){
							if ("SDA".equals(ac.getCommande())
									|| "SDL".equals(ac.getCommande())
									|| "COD".equals(ac.getCommande())
									|| "COL".equals(ac.getCommande())){
								int multiPlicateurDelai = AppRoomService.instance.getConf().getAastraMultiplier();
								pause(protocolesae.getIpdelaycnx()*1000*multiPlicateurDelai);
							}
						}
						
						ReponseSae reponse = reponseDe(cde); 
						
						
						SaeCommande cdeSDAV = null;
						ReponseSae reponseSDAV = null;
						
						// Si SDA visualisation parametre alors une nouvelle commande est créé
						// qui ne sera pas enregitrée dans la base de donnée mais simplement executé
						if (AppRoomService.instance.getConf().isSdav()) {
							// After an SDA, sends an extra SDAV frame built from a copy of the
							// Autocommande. The copy is never merged, and its errors are logged
							// and swallowed so they do not change the SDA result.
							try {															
								if ("SDA".equals(ac.getCommande())){
									pause(1000L);
									
									Autocommande acSDAV = new Autocommande();
									// Spring BeanUtils copies matching properties from ac to
									// acSDAV, so renaming the copy's command leaves ac as it was.
									BeanUtils.copyProperties(ac, acSDAV);
									
									acSDAV.setCommande("SDAV");
									
									cdeSDAV = com.torvavel.roomservice.commandesae.Project.creerCommande(acSDAV, parsae, numeroThread, surveillance);
									reponseSDAV = reponseDe(cdeSDAV);
									if (reponseSDAV != null) {
										cdeSDAV.getReponse().isAccepted();
									} else {
										if (isTransparencePbx())
											JournalLog.log("PAS DE REPONSE POUR LA TRAME SDA VISUALISATION", "SAE_INFO_TRAME");									
									}
								}
							} catch(Exception e) {	
								e.printStackTrace();
								JournalLog.logException("ERREUR SUR COMMANDE SDAV", "SAE_INFO_TRAME", e);
							}
						}
						
						//Sans réponse, la commande est terminée
						if (reponse == null){
							// No answer means the command is closed as finished, with no failure
							// counted.
							ac.etatCommandeTerminer();
							autocommandeService.mergeAutocommande(ac);
							continue;
						}
						
						traiterCommande(cde);
						
						//Remontée de la réponse
						afficherReponse(cde.getReponse());
						
						//Envoyer si cdsav existe
						envoyerReponse(cdeSDAV);												
					}
					
				} catch (Exception e){
					// Any exception in one command sets the source to error state 3, counts a
					// failure and merges the command; the loop then moves on to the next command.
					e.printStackTrace();
					etatsourcesService.initEtatSourceChambre(parsae.getSourceacq().getSourceacq(), 3);
					JournalLog.logFailure(e.getMessage(), "SAE_CDE_ERREUR", e);
					// A command the factory could not build counts its failure on the Autocommande itself.
					if (cde != null) gererEchec(cde); else ac.etatCommandeEnEchec();
					autocommandeService.mergeAutocommande(ac);					
				}

				// Waits ipdelaycnx seconds (2 gives 2000 ms). The continue paths above skip this
				// wait.
				pause(protocolesae.getIpdelaycnx()*1000);
			}
			
			//En connexion permanente, recharger les autocommandes aprés une pause
			if (!surveillance.isArrete()) {
				if (parsae.isConnexionPermanente()) pause(10000);
				if (parsae.isConnexionPermanente() && AppRoomService.instance.getEtat() != AppRoomService.ServiceState.KILL) continue;
			}
			break;
		}
		
		
		} finally {
			surveillance.close();
			etatsourcesService.initEtatSourceChambre(parsae.getSourceacq().getSourceacq(), 0);
		}
	}
	
	/**
	 * Shows the SDAV answer only when an SDAV frame was sent and answered.
	 */
	private void envoyerReponse(SaeCommande cdeSDAV) {
		if (cdeSDAV != null && cdeSDAV.getReponse() != null) 
			afficherReponse(cdeSDAV.getReponse());		
	}

	/**
	 * Picks the response getter from the command code. SDA and SDAV share getReponseSda, and any
	 * other code, OPR included, gives null.
	 */
	private ReponseSae reponseDe(SaeCommande cde) {
		String cdeLib = cde.getAutocommande().getCommande();
		if (cdeLib.equals("OPP")){
			return cde.getReponseOpp();
		} else if (cdeLib.equals("CLP")){
			return cde.getReponseClp();
		} else if (cdeLib.equals("OPL")){
			return cde.getReponseOpl();
		} else if (cdeLib.equals("CLL")){
			return cde.getReponseCll();
		} else if (cdeLib.equals("CLR")){
			return cde.getReponseClr();
		} else if (cdeLib.equals("STP")){
			return cde.getReponseStp();
		} else if (cdeLib.equals("SDA") || cdeLib.equals("SDAV")){
			return cde.getReponseSda();
		} else if (cdeLib.equals("COD")){
			return cde.getReponseCod();
		} else if (cdeLib.equals("SDL")){
			return cde.getReponseSdl();
		} else if (cdeLib.equals("COL")){
			return cde.getReponseCol();
		} else if (cdeLib.equals("PRC")){
			return cde.getReponsePrc();
		} else if (cdeLib.equals("PRS")){
			return cde.getReponsePrs();
		} else if (cdeLib.equals("PRV")){
			return cde.getReponsePrv();
		} else if (cdeLib.equals("VMS")){
			return cde.getReponseVms();
		} else if (cdeLib.equals("VMR")){
			return cde.getReponseVmr();
		} else if (cdeLib.equals("SUN")){
			return cde.getReponseSun();
		} else if (cdeLib.equals("CRP")){
			return cde.getReponseCrp();
		} else if (cdeLib.equals("SUP")){
			return cde.getReponseSup();
		} 
		return null;
	}	
	
	/**
	 * The description goes to the journal only in transparency mode; the details always go to
	 * stdout.
	 */
	private void afficherReponse(ReponseSae reponse) {
		if (isTransparencePbx()) JournalLog.log(reponse.getDescription(), "SAE_INFO_TRAME");
		System.out.println(reponse.getDetails());
	}

	/**
	 * Needs getReponse to be non-null. An accepted answer finishes the command, and anything else
	 * counts a failure.
	 */
	private void traiterCommande(SaeCommande saeCde) {
		if (saeCde.getReponse().isAccepted()) {
			saeCde.getAutocommande().etatCommandeTerminer();
		} else {
			gererEchec(saeCde);
		}
		//Enregistrer la commande
		autocommandeService.mergeAutocommande(saeCde.getAutocommande());		
	}
	
	/**
	 * Acts only when today at midnight differs from datereveil. Example: nbreveil 3 with
	 * yesterday's date and an accepted answer gives nbreveil 2 and today's date, so the next pass
	 * on the same day does nothing. With nbreveil 1, or a date in the future, an accepted answer
	 * finishes the command.
	 */
	private void traiterReveil(SaeCommande saeCde) {
		Autocommande ac = saeCde.getAutocommande();
		Date now = dateDuJour();		
		Date dr = ac.getDatereveil();
		int nbReveil = ac.getNbreveil();

		if (now.compareTo(dr) != 0){
			ReponseSae reponse = saeCde.getReponseEnCours();
			if (reponse != null && reponse.isAccepted()){
				if (nbReveil>1 && now.compareTo(dr)>0){
					nbReveil--;
					dr = now;
					ac.setNbreveil(nbReveil);
					ac.setDatereveil(new Timestamp(dr.getTime()));					
					System.out.println("UPDATER CDE");					
					autocommandeService.mergeAutocommande(ac);
				} else {
					System.out.println("COMMANDE TERMINE");
					ac.etatCommandeTerminer();
					System.out.println("UPDATER CDE");
					autocommandeService.mergeAutocommande(ac);
				}
			} else {
				// A missing or refused answer counts a failure.
				gererEchec(saeCde);
				//Enregistrer la commande
				autocommandeService.mergeAutocommande(ac);
			}
			afficherReponse(saeCde.getReponse());
		}
	}	
	
	/**
	 * Adds one failure. At the maximum it logs the response description and exception, so it needs
	 * getReponse to be non-null. It then finishes the command and records an error Etatsae for its
	 * room and extension.
	 */
	private void gererEchec(SaeCommande cde) {		
		Autocommande ac = cde.getAutocommande();		
		ac.etatCommandeEnEchec();
				
		if (ac.isEtatcommandeEnEchecMax()) {
			JournalLog.logFailure(cde.getReponse().getDescription(), "SAE_CDE_ERREUR", cde.getReponse().getException());						

			ac.etatCommandeTerminer();			
			etatsaeService.saveOrUpdateEtatsaeEnErreur(
					ac.getCommande(),
					ac.getChambre(),
					ac.getIdchambre(),
					ac.getPoste(),					
					ac.getSourceacq());
		}
	}
	
	/**
	 * Midnight of today in the default time zone; for example 14:35 becomes 00:00:00.000 on the
	 * same day.
	 */
	private Date dateDuJour(){
		//Prendre la date du jour sans heure
		GregorianCalendar gcNow = new GregorianCalendar();
		gcNow.setTime(new Date());
		gcNow.set(GregorianCalendar.HOUR_OF_DAY, 0);
		gcNow.set(GregorianCalendar.MINUTE, 0);
		gcNow.set(GregorianCalendar.SECOND, 0);
		gcNow.set(GregorianCalendar.MILLISECOND, 0);
		return gcNow.getTime();
	}
	
	/**
	 * Blocks only in STOP, checking once a second, and returns on START or KILL; other states pass
	 * straight through.
	 */
	private void attendreReprise() {
		//Vérifier si l'application est en pause
		if (AppRoomService.instance.getEtat() == AppRoomService.ServiceState.STOP){
			boolean appPause = true;
			while (appPause){
				//Gestion de la sortie si application est en arrêt total
				if (AppRoomService.instance.getEtat() == AppRoomService.ServiceState.KILL){
					break;						
				}	
				
				if (AppRoomService.instance.getEtat() == AppRoomService.ServiceState.START){					
					appPause = false;
				}
				pause(1000);				
			}
		}			
	}
	
	/**
	 * An interrupt ends the sleep early and is only printed. Thread.sleep clears the interrupt
	 * flag when it throws.
	 */
	private void pause(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}		
	}	
	
	public Integer getNumeroThread() {
		return numeroThread;
	}


	public void setNumeroThread(Integer numeroThread) {
		this.numeroThread = numeroThread;
	}	
	
	public boolean isTransparencePbx() {
		return transparencePbx;
	}

	public void setTransparencePbx(boolean transparencePbx) {
		this.transparencePbx = transparencePbx;
	}
	
	/**
	 * Two Parsae count as the same when their compteur values are equal, whatever their object
	 * references.
	 */
	public boolean isMemeParsae(Parsae parsae){
		return this.parsae.getCompteur().equals(parsae.getCompteur());
	}
	
	public Parsae getParsae(){
		return this.parsae;
	}

}
