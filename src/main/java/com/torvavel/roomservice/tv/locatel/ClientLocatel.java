package com.torvavel.roomservice.tv.locatel;

import com.torvavel.roomservice.AppRoomService;
import com.torvavel.roomservice.journal.JournalLog;
import com.torvavel.roomservice.SpringContextHolder;
import com.torvavel.roomservice.tv.locatel.message.MoveMessage;
import com.torvavel.roomservice.tv.locatel.message.VersionMessage;
import com.torvavel.roomservice.tv.locatel.message.StartMessage;
import com.torvavel.roomservice.tv.locatel.message.StatusMessage;
import com.torvavel.vtp.metier.Pargen;
import com.torvavel.vtp.metier.Partv;
import com.torvavel.vtp.metier.util.DateUtils;
import com.torvavel.vtp.metier.util.IniFile;
import com.torvavel.vtp.metier.util.MessageBundle;
import com.torvavel.vtp.metier.util.Messages;
import com.torvavel.vtp.metier.Sourceacq;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.room.AbonnesRoom;
import com.torvavel.vtp.metier.room.Autocommandetv;
import com.torvavel.vtp.metier.room.Chambre;
import com.torvavel.vtp.metier.room.Coutfixe;
import com.torvavel.vtp.metier.room.Etablissement;
import com.torvavel.vtp.metier.room.service.IAbonnesRoomService;
import com.torvavel.vtp.metier.room.service.IAutocommandetvService;
import com.torvavel.vtp.metier.room.service.IChambreService;
import com.torvavel.vtp.metier.room.service.ICoutfixeService;
import com.torvavel.vtp.metier.service.IPartvService;
import com.torvavel.vtp.metier.service.ISourceacqService;
import com.torvavel.vtp.metier.stats.Hierarchique;
import com.torvavel.vtp.metier.stats.service.INiveauxService;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

public class ClientLocatel implements Runnable {
	
	private Socket socket = null; // socket de connexion : communication entrante et sortantes
	private InputStream input = null; // flux entrant lu par le thread de lecture
	private OutputStream output = null; // flux sortant envoye
	private String address = "127.0.0.1"; // adresse du serveur, par defaut en local
	private int port = 9891; // port du serveur TV
	
	private final char defaultPrefix = 'C'; // prefixe par defaut des transactions ID

	private Etablissement etablissement;//etablissement lie au serveur TV
	private Sourceacq sourceacq;//source acquisition lie au serveur du pms
	private Project project = null;//projet contenant le prefixe Transaction ID
	
	private Partv partv;
	private IChambreService chambreService = (IChambreService) SpringContextHolder.getBean("chambreService");
	private IPartvService partvService = (IPartvService) SpringContextHolder.getBean("partvService");
	private IAutocommandetvService autocommandetvService = (IAutocommandetvService) SpringContextHolder.getBean("autocommandetvService");
	private INiveauxService niveauxService = (INiveauxService) SpringContextHolder.getBean("niveauxService");
	private ISourceacqService sourceacqService = (ISourceacqService) SpringContextHolder.getBean("sourceacqService");
	private ICoutfixeService coutfixeService = (ICoutfixeService) SpringContextHolder.getBean("coutfixeService");
	private IAbonnesRoomService abonnesRoomService = (IAbonnesRoomService) SpringContextHolder.getBean("abonnesRoomService");
	private Pargen pargen;
	private com.torvavel.roomservice.tv.locatel.message.HelloMessage heloCommand = null; // commande HELO lue dans le fichier de configuration
	private long interCommandDelay = 1000L; // delai entre chaque commande envoyee
	private long priorityDelay = 100L; // delai apres l'envoi d'une autocommande prioritaire
	private long commandDelay = 30000L; // delai avant de redemander les autocommandes
	private long heloDelay = 5000L; // delai d'attente apres l'envoi de la commande HELO
	private int resyncMode = 2; // mode de resynchronisation des chambres, 2 par defaut
	private String messageWait = "N"; // message info a envoyer en reponse a la commande STAT
	private String bill = "N"; // bill info a envoyer en reponse a la commande STAT
	private String expressCheckout = "N"; // express check out info a envoyer en reponse a la commande STAT
	private String language = " "; // language info a envoyer en reponse a la commande STAT
	private String welcomeMessage = "N"; // welcome message info a envoyer en reponse a la commande STAT
	private String rightId = "   "; // room rights info a envoyer en reponse a la commande STAT
	
	//configuration du fichier ini / tv
	private IniFile config = null;
	
	private static final int CONNECTION_ATTEMPTS = 3;
	private static int socketTimeoutMillis = 1000; // delai de reponse de la lecture stream socket
	private static boolean keepAlive = true; // signal au niveau tcp pour t'ester la connexion :)
	private static boolean logTestEnabled = false;

	
	private volatile boolean failed = false;//drapeau de terminaison de connection


	public static void main(String[] args) {
		
	}
	
	
	public ClientLocatel(Partv partv,Pargen pargen) throws Exception{
		
		this.partv = partv;
		
		this.address = partv.getAdresse();
		this.port = partv.getPort();
		
		//get etablissement
		etablissement = (Etablissement) partv.getEtablissements().iterator().next();
		Hierarchique niv = niveauxService.getHierarchique(etablissement.getIdniv1());
		
		Sourceacq source = sourceacqService.getSourceacqParId(niv.getSourceacq());
		this.sourceacq = source;
		
		//get pargen
		this.pargen = pargen;
		
		loadConfiguration();
		
		//on utilisera le prefixe de la commande HELO s'il est defini, sinon on utilisera "C" par defaut
		if(this.heloCommand != null){
			char prefixTrId = this.heloCommand.transactionId().charAt(0);
			this.project = new Project(prefixTrId);
		}else{
			this.project = new Project(defaultPrefix);
		}
		// Message d'affichage de la configuration tv dans le journal
		if (pargen.isTransparencePbx()) {
			String helo = "Par d\ufffdfaut";
			if(this.heloCommand != null){
				try {
					helo = "<pre>[" + this.heloCommand.frame()+ "]</pre>";
				} catch (TorvavelException e) {
					e.printStackTrace();
				}
			}
			StringBuilder sb = new StringBuilder();
			sb.append("R\ufffdsum\ufffd du param\ufffdtrage TV :");
			sb.append("<br/>");
			sb.append("Commande HELO : ");
			sb.append(helo);
			sb.append("<br/>");
			sb.append("D\ufffdlai intercommande : ");
			sb.append(this.interCommandDelay);
			sb.append(" ms<br/>");
			sb.append("D\ufffdlai intercommande prioritaire : ");
			sb.append(this.priorityDelay);
			sb.append(" ms<br/>");
			sb.append("D\ufffdlai commandes : ");
			sb.append(this.commandDelay);
			sb.append(" ms<br/>");
			sb.append("D\ufffdlai commandes HELO: ");
			sb.append(this.heloDelay);
			sb.append(" ms<br/>");
			sb.append("Resynchro mode: ");
			sb.append(this.resyncMode);
			sb.append("<br/>");
			sb.append("<br/>");
			sb.append("Options commande INFO : ");
			sb.append("<br/>");
			sb.append("Message wait : [");
			sb.append(this.messageWait);
			sb.append("]<br/>");
			sb.append("Bill : [");
			sb.append(this.bill);
			sb.append("]<br/>");
			sb.append("Express Checkout : [");
			sb.append(this.expressCheckout);
			sb.append("]<br/>");
			sb.append("Langue : [");
			sb.append(this.language);
			sb.append("]<br/>");
			sb.append("Message welcome : [");
			sb.append(this.welcomeMessage);
			sb.append("]<br/>");
			sb.append("Rightid : [");
			sb.append(this.rightId);
			sb.append("]<br/>");
			
			String msg = sb.toString();
			JournalLog.logError(msg, "MSG_ID_TV_INIT_CONF");
			System.out.println(msg);
		}
	
		
	}
	/**
	 * on vient charger la configuration du fichier conf tv.ini, section LOCATEL
	 * Liste des options ici :
	 * 
	tv.locatel.delai.intercommande= //delai entre chaque commande en milli secondes
	
	tv.locatel.helo= //commande HELO
	                 //le prefixe Transaction ID sera utilise dans les commandes suivantes
	                 //format requis 79 caracteres, premier et dernier caractere compris
	
	tv.locatel.info.rightid= //contenu du Room Rights field

	tv.locatel.info.message= //contenu du Message Waiting field

	tv.locatel.info.bill= //contenu du C/O Room Charges field
	
	tv.locatel.info.checkout= //contenu du Express Checkout field
							
	tv.locatel.info.language= //contenu du Language field
						
	tv.locatel.info.welcome= //contenu du Welcome Message field
						
	tv.locatel.delai.commandes= //delai avant de redemander les autocommandes TV, en milli secondes
								
	tv.locatel.delai.commande.helo= //delai apres l'envoi de la commande helo, en milli secondes
									
	tv.locatel.delai.commande.prioritaire= //delai apres l'envoi d'une commande prioritaire, en milli secondes
	
	tv.locatel.resynchronisation= //mode resynchronisation, defaut a 2
	
	tv.locatel.socket.timeout= //delai de lecture du socket, en milli secondes
	
	tv.locatel.socket.keepalive= //true pour activer le keepalive tcp
	
	tv.locatel.log.test= //true pour journaliser les reponses TEST
	 * 
	 */
	private boolean loadConfiguration(){
		String repApp = AppRoomService.instance.getConf().getPathFile();		
		String uriFichierConfig = repApp + File.separator + "conf" + File.separator + "conf tv.ini";
		
		try{
	        this.config = new IniFile(true);
	        this.config.load(uriFichierConfig);
		}catch(Exception e){
			e.printStackTrace();
			JournalLog.logException("LOG_115##TV LOCATEL@@"+uriFichierConfig, "MSG_ID_TV_INIT_CONF", e);
			return false;
		}
		try {
			String heloRighid = this.config.get("LOCATEL", "tv.locatel.info.rightid");
	        if(heloRighid!=null && !heloRighid.isEmpty()){
	        	this.rightId = heloRighid.trim();
	        }
			String helo = this.config.get("LOCATEL", "tv.locatel.helo");// commande helo
			if(helo!=null && !helo.trim().isEmpty()){
	        	if(helo.length() == 79){
		        	helo = helo.substring(1, helo.length()-1);// enlever le premier et le dernier caractere, juste garder la trame
		        	try {
		        		TvTransaction transactionHelo = new TvTransaction(helo);
		        		this.heloCommand =new com.torvavel.roomservice.tv.locatel.message.HelloMessage(transactionHelo);
		        	} catch (TorvavelException e) {
		        		e.printStackTrace();
		        	}
		        	
	        	}else{
	        		String msg="La commande HELO du fichier configuration TV est incorrect, taille requise 79 caract\ufffdres"; 
		        	JournalLog.log("LOG_114##79","MSG_ID_TV_INIT_CDE");
		        	System.err.println(msg);
	        	}
	        }
			String delaiInterCommande = this.config.get("LOCATEL", "tv.locatel.delai.intercommande");// delai entre chaque commande
	        if(delaiInterCommande!=null && !delaiInterCommande.trim().isEmpty()){
	        	this.interCommandDelay = Long.parseLong(delaiInterCommande.trim());
	        }
			String infoMessage = this.config.get("LOCATEL", "tv.locatel.info.message");// contenu du Message Waiting field
			if(infoMessage!=null && !infoMessage.isEmpty()){
				this.messageWait = infoMessage;
			}
			String infoBill = this.config.get("LOCATEL", "tv.locatel.info.bill");// contenu du C/O Room Charges field
			if(infoBill!=null && !infoBill.isEmpty()){
				this.bill = infoBill;
			}
			String infoCheckout = this.config.get("LOCATEL", "tv.locatel.info.checkout");// contenu du Express Checkout field
			if(infoCheckout!=null && !infoCheckout.isEmpty()){
				this.expressCheckout = infoCheckout;
			}
			String infoLanguage = this.config.get("LOCATEL", "tv.locatel.info.language");// contenu du Language field
			if(infoLanguage!=null && !infoLanguage.isEmpty()){
				this.language=infoLanguage;
			}
			String infoWelcome = this.config.get("LOCATEL", "tv.locatel.info.welcome");// contenu du Welcome Message field
			if(infoWelcome!=null && !infoWelcome.isEmpty()){
				this.welcomeMessage=infoWelcome;
			}
			String delaiCommandes = this.config.get("LOCATEL", "tv.locatel.delai.commandes");//delai avant d'envoyer à nouveau les autocommandes, en milli secondes
			if(delaiCommandes!=null && !delaiCommandes.isEmpty()){
				this.commandDelay=Long.parseLong(delaiCommandes.trim());
			}
			String delaiCommandeHelo = this.config.get("LOCATEL", "tv.locatel.delai.commande.helo");// delai apres l'envoi de la commande helo, en milli secondes
			if(delaiCommandeHelo!=null && !delaiCommandeHelo.isEmpty()){
				this.heloDelay=Long.parseLong(delaiCommandeHelo.trim());
			}
			String delaiCommandePrioritaire = this.config.get("LOCATEL", "tv.locatel.delai.commande.prioritaire");// delai apres l'envoi d'une commande prioritaire, en milli secondes
			if(delaiCommandePrioritaire!=null && !delaiCommandePrioritaire.isEmpty()){
				this.priorityDelay=Long.parseLong(delaiCommandePrioritaire.trim());
			}
			String resynchro = this.config.get("LOCATEL", "tv.locatel.resynchronisation");
			if(resynchro!=null && !resynchro.isEmpty()){
				this.resyncMode=Integer.parseInt(resynchro.trim());
			}
			
			//tv.locatel.socket.timeout
			String socketTimeout = this.config.get("LOCATEL", "tv.locatel.socket.timeout");
			if(socketTimeout!=null && !socketTimeout.trim().isEmpty()){
				socketTimeoutMillis = Integer.parseInt(socketTimeout.trim());
			}
			
			//tv.locatel.socket.keepalive
			String socketKeepAlive = this.config.get("LOCATEL", "tv.locatel.socket.keepalive");
			if(socketKeepAlive!=null && !socketKeepAlive.trim().isEmpty()){
				keepAlive = "true".equals(socketKeepAlive.trim());
			}
			
			//tv.locatel.log.test
			String logTest = this.config.get("LOCATEL", "tv.locatel.log.test");
			if(logTest!=null && !logTest.trim().isEmpty()){
				logTestEnabled = "true".equals(logTest.trim());
			}
			
		}catch (Exception e) { 
			e.printStackTrace();
			JournalLog.logException("LOG_115##TV LOCATEL@@"+uriFichierConfig, "MSG_ID_TV_INIT_CONF", e);
			return false;//on n'a pu charger la configuration
		}
		
        return true;
	}
	
	
	
	//se connecter au serveur
	//retourne FAUX si la connexion echoue apres le nombre de tentatives prevu
	private boolean connect(){
		failed=false;
		boolean connecter=false;
		int tentativeConnexion = 0;
		while(tentativeConnexion<CONNECTION_ATTEMPTS && !connecter){
			connecter = openConnection(address,port);
			if(!connecter){
				com.torvavel.roomservice.thread.Delay.sleep(5000L);
			}
			tentativeConnexion = tentativeConnexion+1;
		}
		
		return connecter;
	}
	
	@Override
	public void run() {
		//Il vient ici qu'on envoit les autocommandes TV vers le serveur TV
		synchroniseRooms();// synchroniser les chambre avec les clients TV
		do {
			runSession();			
		} while(failed);
		JournalLog.log( partv.getLibelle(),"MSG_ID_TV_DIALOG_FIN");
	}
	
	private void runSession(){
		//on se connecte au serveur
		//si serveur non accessible message d'erreur dans le journal
		if(!connect()){
			//dialogue avec le serveur, impossible de se connecter
			String msg = Messages.format("Echec de connexion au serveur TV {0} depuis l'adresse {1} et le port {2} apr\ufffds {3} tentatives", partv.getLibelle(), partv.getAdresse(),partv.getPort(),CONNECTION_ATTEMPTS);
			System.err.println(msg);
			JournalLog.log("LOG_116##"+partv.getLibelle()+"@@"+partv.getAdresse()+"@@"+partv.getPort()+"@@"+CONNECTION_ATTEMPTS,"MSG_ID_TV_CNX_ERR",2,4);
			return;
		}
		try {
			//start reader
			startReader();
			//commande initiale
			StartMessage strt = new StartMessage(project);
			sendCommand(strt);
			//delai d'attente
			com.torvavel.roomservice.thread.Delay.sleep(interCommandDelay);
			
			//envoyer la commande HELO, soit celle du fichier configuration, soit celle par default
			
			if(heloCommand!=null){
				//on actualise la commande helo avec le prefixe du projet
				heloCommand.setTransactionId(project.transactionId());
				sendCommand(heloCommand);
			}else{
				//par default si le fichier configuration n'a pas contenu une commande HELO valide
				com.torvavel.roomservice.tv.locatel.message.HelloMessage helo = new com.torvavel.roomservice.tv.locatel.message.HelloMessage(project);
				sendCommand(helo);
			}
			//delai d'attente
			com.torvavel.roomservice.thread.Delay.sleep(heloDelay);
			
			com.torvavel.roomservice.tv.locatel.message.CheckInMessage tvo;
			com.torvavel.roomservice.tv.locatel.message.CheckOutMessage tvf;
			MoveMessage tvd;
			
			//on boucle pour faire les autocommandes sur les chambres
			while(AppRoomService.instance.getEtat() == AppRoomService.ServiceState.START || AppRoomService.instance.getEtat() == AppRoomService.ServiceState.STOP){
				
				List<Autocommandetv> autoCdeTvs = autocommandetvService.getAutocommandetvParIdPartv(partv.getCompteur());
				for(Autocommandetv autocde : autoCdeTvs){
					String commande = autocde.getCommande();
					String chambre = autocde.getChambre();
					Integer idabo = autocde.getIdabonnes();
					
					Message cde = null;
					
					if("TVO".equals(commande)){
						tvo = new com.torvavel.roomservice.tv.locatel.message.CheckInMessage(project, chambre);
						cde = tvo;
					}else if("TVF".equals(commande)){
						tvf = new com.torvavel.roomservice.tv.locatel.message.CheckOutMessage(project, chambre);
						cde = tvf;
					}else if("TVD".equals(commande)){
						String accountnumber = String.valueOf(idabo);
						tvd = new MoveMessage(project, partv.getAccountnumber(), accountnumber, chambre);
						cde = tvd;
					}

					//maj de l'autocommande TV avec le trid de la commande
					if(cde != null){
						autocde.setTrid(cde.transactionId());
						autocde.setEtatCommandeEnAttenteDeReponse();
						autocommandetvService.mergeAutocommandetv(autocde);
						if(!sendCommand(cde)){//envoi de la commande (TVO/TVF/TVD)
							autocde.setEtatCommandeErreur();
							autocommandetvService.mergeAutocommandetv(autocde);
						}
						//prioritaire
						if(autocde.isPrioritaire()){
							com.torvavel.roomservice.thread.Delay.sleep(priorityDelay);
						}else{
							com.torvavel.roomservice.thread.Delay.sleep(interCommandDelay);
						}
						
					}else{
						String msg = Messages.format("La commande {0} n'est pas reconnue pour la chambre {1}", commande,chambre);
						System.err.println(msg);
						JournalLog.log("LOG_117##"+commande+"@@"+chambre,"MSG_ID_TV_DIALOG",2,4);
					}
				}
				// mise a jour de la facturation TV en base
				updateTvBilling();

				//delai restant d'attente avant de redemander les autocommandes
				com.torvavel.roomservice.thread.Delay.sleep(commandDelay);
				if(failed && (AppRoomService.instance.getEtat() == AppRoomService.ServiceState.START || AppRoomService.instance.getEtat() == AppRoomService.ServiceState.STOP)){
					//quitter la boucle seulement si failed et l'application roomservice est toujours en marche
					break;
				}
			}
			
	    } catch (Exception e) { 	
        	e.printStackTrace();
			JournalLog.logException("MSG_ID_TV_DIALOG", e);
			markFailed();
        }
		//refermer la connexion au serveur
		closeConnection();
	}
	
	private void synchroniseRooms(){
		//on vient faire la synchro des chambres avec l'etablissement selon le mode de resynchronisation
		autocommandetvService.setAutocommandetvSynchroChambreParEtablissement(etablissement.getCompteur(), resyncMode);
	}
	
	private void markFailed() {
		this.failed = true;
	}
	
	/**
	 * on vient fermer les chambres quand l'abonné n'a plus de solde TV
	 */
	private void updateTvBilling() {
		List<Chambre> chambres = chambreService.getChambreOccupeEtAbonnesParEtablissement(etablissement.getCompteur());
		for (Chambre chambre : chambres) {
			AbonnesRoom abo = chambre.getAbonnes();
			boolean maj =false;
			// si l'abonne a activé TV
			if (abo.isTvActiver()) {
				
				List<Coutfixe> cfs = coutfixeService.getCoutfixeTvParAbonneRoomId(abo.getCompteur());
				Date dateNow = new Date();

				//rien à faire si la listes des coutfixes TV est vide
				for(Coutfixe cf : cfs){
					Date dateFin = new Date(cf.getDatefin().getTime());
					
					//diff en JOURS entre deux dates
					double diffJour = DateUtils.diffJours(dateFin, dateNow);
					
					if(cf.getSoldejours()>0 && diffJour > 1 && !maj)
					{
						// si diff > 1j alors : on incremente Debut et on decremente Solde
						cf.setDatefin(new Timestamp(dateNow.getTime()));
						cf.setSoldejours(cf.getSoldejours()-1);
						if(cf.getSoldejours()<0){
							cf.setSoldejours(0);
						}
						coutfixeService.mergeCoutfixe(cf);
						maj = true;
					}
					if(maj){
						cf.setDatefin(new Timestamp(dateNow.getTime()));
						coutfixeService.mergeCoutfixe(cf);
					}
				}
				//on fermera la tv si le solde TV est arrive à zero
				closeTv(chambre);
			}else{
				//on enregistre la suspension si le diff est superieur à 1j
				recordTvSuspension(abo);
			}
		}
	}
	
	private void recordTvSuspension(AbonnesRoom abo){
		boolean tracer=false;
		Date dateNow = new Date();
		Date dateFinCoutfixe =null;
		Date dateFintrace = null;
		Date dateDeComparaison = null;
		//on recupere les coutfixes TV de l'abonne
		List<Coutfixe> cfs = coutfixeService.getCoutfixeTvParAbonneRoomId(abo.getCompteur());
		//pour la recuperation de la date de fin on va prendre la premiere occurrence avec un solde positif
		//Rien à faire si la listes des coutfixes est vide
		if(cfs==null || cfs.size()==0){
			return;
		}
		for(Coutfixe cf : cfs){
			
			if(cf.getSoldejours()>0){
				Date dateFin = new Date(cf.getDatefin().getTime());
				Date dateSuspension = null;
				if(cf.getDatedesactivation() != null){
					dateSuspension = new Date(cf.getDatedesactivation().getTime());
				}
				if(dateSuspension != null){
					//cas ou la date de desactivation depasse la date fin du coutfixe : on prend la date de desactivation
					if(dateSuspension.after(dateFin)){
						dateFinCoutfixe = dateSuspension;
					}else{
						dateFinCoutfixe = dateFin;
					}
				}else{
					dateFinCoutfixe = dateFin;
				}
				break;
			}
		} 
		if(dateFinCoutfixe == null){
			return;
		}
		//on prend la derrière coutfixe TvDesactiver
		Coutfixe lastCfsTvDeasctiver = null;
		lastCfsTvDeasctiver = coutfixeService.getCoutfixeTvDerniereDesativationParAbonneId(abo.getCompteur());
		if(lastCfsTvDeasctiver != null){
			dateFintrace = lastCfsTvDeasctiver.getDatefin();
		}
		
		//cas ou le dernier enreg de suspension de solde a ete fait il y'a au moins 1j on enregistre une nouvelle suspension
		if(dateFintrace!=null){
			if(dateFinCoutfixe.after(dateFintrace)){
				dateDeComparaison = dateFinCoutfixe;
			}else{
				dateDeComparaison = dateFintrace;
				
			}
		}else{
			dateDeComparaison = dateFinCoutfixe;
		}
		//on determine le nombre de jours entre deux dates
		double diffJour =0;
		diffJour = DateUtils.diffJours(dateDeComparaison, dateNow);
		if(diffJour >= 1){
			MessageBundle msg= MessageBundle.getInstance();
			String lib = msg.getMessage("CHAMBRE_SUSPENSION_TV");
			//on enregistre la suspension
			Coutfixe coutfixe = new Coutfixe();
			coutfixe.setLibelle(lib);
			coutfixe.setAbonne(abo);
			coutfixe.setDate1(new Timestamp(dateNow.getTime()));
			coutfixe.setDatefin(new Timestamp(dateNow.getTime()));
			coutfixe.setFrequence(Coutfixe.FREQUENCE_TV_DESACTIVER);
			coutfixeService.saveCoutfixe(coutfixe);
			
		}
	}
	
	//on va fermer la Tv si le solde TV est zero dans la chambre
	private void closeTv(Chambre chambre) {
		AbonnesRoom abo = chambre.getAbonnes();
		boolean tvOk = false;
		// si c'est la derniere j'envois ChkO et je met Etat Tv désactivé dans abonees
		Long soldeTv = coutfixeService.getSoldeTvParAbonnesRoom(abo.getCompteur());
		if (soldeTv == null) {
			soldeTv = 0L;
		}
		if (soldeTv <= 0) {
			try {
				//on cree la commande de fermeture et on l'enregistre comme autocommande
				com.torvavel.roomservice.tv.locatel.message.CheckOutMessage chko = new com.torvavel.roomservice.tv.locatel.message.CheckOutMessage(project, chambre.getChambre());
				Autocommandetv cdeCHKO = new Autocommandetv(chambre, false);
				cdeCHKO.setEtatcommande(1);// etat de la commande a 1
				// recuperer le transaction ID et le mettre dans le enreg base de l'autocommande
				// afin de permettre un traitement particulier sur la fin de la commande
				cdeCHKO.setTrid(chko.transactionId());//recuperation du trid de la commande
				autocommandetvService.saveAutocommandetv(cdeCHKO);//enregistrer dans la base
				
				sendCommand(chko);
				tvOk = true;
				abo.setEtattv(0);
				abonnesRoomService.mergeAbonnesRoom(abo);

				if (pargen.isTransparencePbx() && tvOk) {
					String msgLog = "Fermeture automatique de la tv<br/>";
					msgLog+="Chambre "+chambre.getChambre();
					msgLog+=" / ";
					msgLog+="Abonne nom "+abo.getNom();
					msgLog+=" (ID:"+abo.getCompteur()+")";
					msgLog+=" ,solde tv = "+soldeTv+" jours";
					System.out.println(msgLog);
					JournalLog.logError("LOG_118##"+chambre.getChambre()+"@@"+abo.getNom()+"@@"+abo.getCompteur()+"@@"+soldeTv,"MSG_ID_TV_DIALOG");
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				JournalLog.logException("MSG_ID_TV_DIALOG", e);
			}
			
		}
	}

	
	
	//envoyer une commande de maniere thread safe
	private boolean sendCommand(Message cde){
		return sendCommand(cde,true);
	}
	//envoyer une commande de maniere thread safe
	private synchronized boolean sendCommand(Message cde, boolean logger){
		String message = null;
		try {
			message = cde.frame();
			PrintWriter out = new PrintWriter(new java.io.OutputStreamWriter(output, java.nio.charset.StandardCharsets.ISO_8859_1));
			out.print(message);
			out.flush();
			if(out.checkError()){
				markFailed();
				return false;
			}
			
			//transparence
			if(pargen.isTransparencePbx() && logger){
				String msgLog = "Envoie :<br/><pre>[" + message + "]</pre>";
				JournalLog.logError("LOG_119##"+message,"MSG_ID_TV_DIALOG");
				System.out.println(msgLog);
			}
			return true;
		} catch (TorvavelException e) {
			e.printStackTrace();
			JournalLog.logException("MSG_ID_TV_DIALOG", e);
			return false;
		}	
	}
	
	//se connecter au serveur
	//retourne FAUX si la connexion echoue suite a un Exception lors du client/socket creation
	public boolean openConnection(String address, int port) {
		boolean connexion = true;
	    try {
	    	socket = new Socket(address, port);
	    	
	    	socket.setSoTimeout(socketTimeoutMillis);
	    	socket.setKeepAlive(keepAlive);
	    	input = socket.getInputStream();
	    	output = socket.getOutputStream();
	    	
	    	JournalLog.log(partv.getLibelle(),"MSG_ID_TV_CNX_OK");
	    	System.out.println("Connexion au serveur TV, "+partv.getLibelle()+", adresse="+address+", port="+port);
	    } catch (Exception e) { 
			connexion = false;
        	e.printStackTrace();
			JournalLog.logException("LOG_120##"+partv.getLibelle()+"@@"+address+"@@"+port+"@@"+e.getMessage(), "MSG_ID_TV_CNX_ERR", e);
        }
	   
	    return connexion;
	}

	public void closeConnection() {
	    try {
	    	socket.close();
	    } catch (IOException e) {
	      e.printStackTrace();
	    }
	 }

	private void logResponse(String trameText) {
		//transparence LOG
		String msgLog = "R\ufffdponse :<br/><pre>[" + trameText
				+ "]</pre>";
		JournalLog.logError("LOG_121##"+trameText,"MSG_ID_TV_DIALOG");
		System.out.println(msgLog);
	}
	
	private void startReader(){
		//lecture flux entrant
		Thread clientlecture = new Thread(new Runnable() {
			@Override
			public void run() {
				int dataByte = 0;
				char car = (char) dataByte;
				//lecture 
				StringBuilder trameText = null;
				//attention ici tous les reponses des serveurs TV sont lus ici.
				while((AppRoomService.instance.getEtat() == AppRoomService.ServiceState.START || AppRoomService.instance.getEtat() == AppRoomService.ServiceState.STOP)){
					
					try {
						try {
							while ((dataByte = input.read()) != -1) {
								car = (char) dataByte;
								switch (car) {
									case '\u0002':
										//start of text ou debut de trame
										trameText = new StringBuilder();
										break;
									case '\u0003':
										//end of text ou fin de trame
										try {
											TvTransaction transaction = new TvTransaction(trameText.toString());
											
											//test sans consequence / ne pas logger
											if(transaction.verb().equals("TEST")){
												if(pargen.isTransparencePbx() && logTestEnabled){
													logResponse(trameText.toString());
												}
											}else{
												//transparence LOG
												if (pargen.isTransparencePbx()) {
													logResponse(trameText.toString());
												}
											}
											
											handleTransaction(transaction);
										} catch (Exception e) {
											e.printStackTrace();
											JournalLog.logException("MSG_ID_TV_DIALOG", e);
										}
										// On reinitialise la sequence de caractères a null
										trameText = null;
										break;

									default:
										// recuperation trame caractere par caractere !!!
										if (trameText != null) {
											// On recupere que les caracteres utiles (Entre STX et ETX)
											trameText.append(car);
										}
										break;
								}
							}
						} catch (SocketTimeoutException e) {
							// delai de lecture depasse : on reprend la lecture
						}
					} catch (IOException e) {
						e.printStackTrace();
						JournalLog.logException("MSG_ID_TV_DIALOG", e);
						markFailed();
						break;
					}
					
					if (dataByte == -1) {
						if(pargen.isTransparencePbx()) {
							JournalLog.logError("LOG_122##", "MSG_ID_TV_DECNX_FLUX_LECTURE_CLIENT");
						}
						markFailed();
						break;
					}
				}
				if(pargen.isTransparencePbx()) {
					JournalLog.logError(partv.getLibelle(), "MSG_ID_TV_DECNX_FLUX_LECTURE_CLIENT");
				}
				System.out.println("FIN LECTURE FLUX LECTURE CLIENT");
			}
		});
		
		clientlecture.start();
	}

	//traitement reponse
	private void handleTransaction(TvTransaction transaction) throws Exception {
		Message cde = new Message(transaction);
		String verb = transaction.verb();
		if("STAT".equals(verb)){
			//reponse stat envoyee par la tv
			StatusMessage stat = new StatusMessage(transaction);
			String tridSTAT = stat.transactionId();
			String roomnumber = stat.roomNumber().trim();
			Chambre chambre = chambreService.getChambreParLibelleIgnoreCase(roomnumber,etablissement.getIdniv1());
			if(chambre != null){
				AbonnesRoom abo = chambre.getAbonnes();
				if(abo == null){
					//reponse d'erreur no 3, pas d'abonne associe a la chambre
					com.torvavel.roomservice.tv.locatel.message.ErrorMessage err = new com.torvavel.roomservice.tv.locatel.message.ErrorMessage(transaction,"3");
					sendCommand(err);
					String msg = Messages.format("La chambre {0} est inoccup\ufffde<br/>R\ufffdponse \ufffd la commande STAT N\ufffd{1}", roomnumber, tridSTAT);
					System.err.println(msg);
					JournalLog.log("LOG_123##"+roomnumber+"@@"+tridSTAT,"MSG_ID_TV_DIALOG",2,4);
					return;
				}
				
				String idabo = String.valueOf(abo.getCompteur());
				String nom = sanitize(abo.getNom());
				String groupe = sanitize(abo.getGroupe());
				com.torvavel.roomservice.tv.locatel.message.InfoMessage info = new com.torvavel.roomservice.tv.locatel.message.InfoMessage(project, partv.getAccountnumber(), roomnumber, idabo, nom, groupe, rightId, messageWait, bill, expressCheckout, language, welcomeMessage);
				info.setTransactionId(tridSTAT);// on repond au STAT
				sendCommand(info);
			}else{
				//reponse d'erreur no 2
				com.torvavel.roomservice.tv.locatel.message.ErrorMessage err = new com.torvavel.roomservice.tv.locatel.message.ErrorMessage(transaction,"2");
				sendCommand(err);
				if("7FFF".equals(roomnumber)){
					//pas besoin de journaliser cet evenement
					return;
				}
				String msg = Messages.format("La chambre {0} n'\ufffdxiste pas ou ne fait pas partie de l'\ufffdtablissment {1}<br/>R\ufffdponse \ufffd la commande STAT N\ufffd{2}", roomnumber,etablissement.getEtablissement(),tridSTAT);
				System.err.println(msg);
				JournalLog.log("LOG_124##"+roomnumber+"@@"+etablissement.getEtablissement()+"@@"+tridSTAT,"MSG_ID_TV_DIALOG",2,4);
			}
		}else if("TEST".equals(verb)){
			VersionMessage ver = new VersionMessage(cde);
			sendCommand(ver,logTestEnabled);
		}else if("STRT".equals(verb)){
			//repondre par STRT
			VersionMessage ver = new VersionMessage(cde);
			sendCommand(ver);
		}else if("INIT".equals(verb)){
			//repondre par INIT
			VersionMessage ver = new VersionMessage(cde);
			sendCommand(ver);
		}else if("ERR ".equals(verb)){
			com.torvavel.roomservice.tv.locatel.message.ErrorMessage err = new com.torvavel.roomservice.tv.locatel.message.ErrorMessage(transaction);
			Autocommandetv autocde = autocommandetvService.getAutocommandetvParIdPartvEtTrID(partv.getCompteur(),err.transactionId());
			String codeErreurLib = err.code();
			if(err.code()!=null && !err.code().trim().isEmpty()){
				try {
					int errCode = Integer.parseInt(err.code());
					if(errCode < com.torvavel.roomservice.tv.locatel.message.ErrorMessage.MESSAGES.length){
						String lib = com.torvavel.roomservice.tv.locatel.message.ErrorMessage.MESSAGES[errCode];
						codeErreurLib = err.code()+" / "+lib;
					}
				} catch (Exception e) {}
			}
			//supporte le cas non  probable ou autocde est null
			if(autocde != null){
				autocde.setCodeErreur(err.code());
				autocde.setEtatCommandeErreur();
				autocommandetvService.mergeAutocommandetv(autocde);
				String msg = Messages.format("Une erreur est survenue sur l'autocommande {0} de la chambre {3}, transaction ID n\ufffd{2} <br/>Code de l'erreur : {1}", autocde.getCommande(), codeErreurLib, err.transactionId(), autocde.getChambre());
				System.err.println(msg);
				JournalLog.log("LOG_125##"+autocde.getCommande()+"@@"+autocde.getChambre()+"@@"+codeErreurLib+"@@"+err.transactionId(),"MSG_ID_TV_DIALOG",2,4);
			}else{
				//cas ou en reponse à un trid transaction ID non expliqué : une erreur se produit
				String msg = Messages.format("Une erreur est survenue mais l'autocommande d'origine n'a pas \ufffdt\ufffd retrouv\ufffde, transaction ID n\ufffd{0} <br/>Code de l'erreur : {1}", err.transactionId(), codeErreurLib);
				System.err.println(msg);
				JournalLog.log("LOG_126##"+err.transactionId()+"@@"+codeErreurLib,"MSG_ID_TV_DIALOG",2,4);
			}
		}else if("VER ".equals(verb)){
			VersionMessage ver = new VersionMessage(cde);
			Autocommandetv autocde = autocommandetvService.getAutocommandetvParIdPartvEtTrID(partv.getCompteur(),ver.transactionId());
			if(autocde != null){
				autocde.setEtatCommandeTerminer();
				autocommandetvService.mergeAutocommandetv(autocde);
			}
		}else{
			//reponse erreur no 1 si verb non repondable
			com.torvavel.roomservice.tv.locatel.message.ErrorMessage err = new com.torvavel.roomservice.tv.locatel.message.ErrorMessage(transaction,"1");
			sendCommand(err);
			String msg = Messages.format("La commande {0} n'est pas reconnue, TRID n\ufffd{1}", verb,err.transactionId());
			System.err.println(msg);
			JournalLog.log("LOG_137##"+verb+"@@"+err.transactionId(),"MSG_ID_TV_DIALOG",2,4);
		}
	}
	
	private String sanitize(String chaine){
		if(chaine == null || chaine.trim().isEmpty()){
			chaine = "";
		}else{
			chaine = chaine.replaceAll("[^ -\u00ff]", "?");
		}
		return chaine;
	}
}
