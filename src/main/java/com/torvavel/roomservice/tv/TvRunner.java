package com.torvavel.roomservice.tv;

import com.torvavel.roomservice.AppRoomService;
import com.torvavel.roomservice.thread.Delay;
import com.torvavel.roomservice.journal.JournalLog;
import com.torvavel.roomservice.SpringContextHolder;
import com.torvavel.vtp.metier.Pargen;
import com.torvavel.vtp.metier.Partv;
import com.torvavel.vtp.metier.util.DateUtils;
import com.torvavel.vtp.metier.util.MessageBundle;
import com.torvavel.vtp.metier.util.Messages;
import com.torvavel.vtp.metier.util.precise;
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

import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

/**
 * Lancement du gestionnaire serveur TV
 */
public class TvRunner implements Runnable {

	private Partv partv;
	private Pargen pargen;
	private IAutocommandetvService autocommandetvService =
		(IAutocommandetvService)SpringContextHolder.getBean("autocommandetvService");

	private IChambreService chambreService =
		(IChambreService)SpringContextHolder.getBean("chambreService");
	
	private ICoutfixeService coutfixeService =
		(ICoutfixeService)SpringContextHolder.getBean("coutfixeService");

	private IAbonnesRoomService abonnesRoomService =
		(IAbonnesRoomService)SpringContextHolder.getBean("abonnesRoomService");

	private Etablissement etablissement;

	private When protocole;
	
	private int timeoutConnexion = 300000;

	@SuppressWarnings("unused")
	private TvRunner(){
		super();
	}

	public TvRunner(Partv partv, Pargen pargen) throws TorvavelException{
		super();
		this.partv = partv;
		this.pargen = pargen;
		// Only the first establishment is used, and it is read before the protocol is created.
		this.etablissement = (Etablissement) partv.getEtablissements().iterator().next();

		protocole = Project.create(partv, pargen);
		// The timeout is in ms and is only used to report minutes in the connection error.
		timeoutConnexion = AppRoomService.instance.getConf().getReconnectDelayMs() ;
	}

	/**
	 * run the protocole TV
	 */
	public void run() {

		System.out.println("--- LANCEMENT SERVEUR TV '"+partv.getLibelle()+"' ---");

		// The protocol is prepared once, before the first connection. Later passes reuse it.
		protocole.state(); // PREPARER 

		// Relancer le protocole tant que protocole.When() retourne vrai
		do{
			executeProtocole();
		} while (protocole.When());

		System.out.println("--- ARRET SERVEUR TV '"+partv.getLibelle()+"' ---");
		JournalLog.log(partv.getLibelle(), "MSG_ID_TV_DIALOG_FIN");

	}

	/**
	 * Lancer le protocole pour le serveur TV definie lors de l'instanciation
	 * Vérifier periodiquement tant que l'application est en état Start ou Stop
	 */
	private void executeProtocole() {
		System.out.println("//////////// DEBUT RUN PROTOCOLE TV //////////// ");

		// Connecter au serveur 
		if(!connecter()){
			// Quitter le protocole TV
			protocole.Project();
			// On failure both the connection and the link are closed before reporting. This pass
			// then ends, and run() decides whether to retry.
			protocole.experiments();
			Object [] param = new Object[2];
			param[0] = partv.getLibelle() ;
			// Integer division: 300000 ms gives 5, and anything under 60000 ms gives 0.
			param[1] = timeoutConnexion/(1000*60);
			String msg = precise.Raised(
					"ERREUR_CNX_TV_APRES_X_TENTATIVES", param);
			JournalLog.log(msg, "MSG_ID_TV_DIALOG", 2, 4);
			return ;
		}

		// envoyer à la tv les commandes on et off
		protocole.of();

		// Boucle infini de traitement
		// si l'application est en état Start ou Stop
		while(AppRoomService.instance.getEtat()==AppRoomService.ServiceState.START
				||AppRoomService.instance.getEtat()==AppRoomService.ServiceState.STOP){
			List<Autocommandetv> acs = autocommandetvService.getAutocommandetvParIdPartv(partv.getCompteur());

			for(Autocommandetv ac : acs){
				String commande = ac.getCommande();

				//Verrouiller la commande tv
				ac.setEtatCommandeEnAttenteDeReponse();
				autocommandetvService.mergeAutocommandetv(ac);

				try{
					if("TVO".equals(commande)){
						protocole.Raised(ac);
					}else if("TVF".equals(commande)){
						protocole.was(ac);
					}else if("TVD".equals(commande)){
						protocole.against(ac);
					}
				}catch(TorvavelException e){
					ac.setEtatCommandeErreur();
					autocommandetvService.mergeAutocommandetv(ac);
					String msg = precise.Raised(
							e.getMessage(), e.getParam());
					JournalLog.log(msg, "MSG_ID_TV_DIALOG", 2, 4);
				}

				// The pause follows every command, including failed and unrecognised ones.
				pauseApresCommande(ac);
			}

			mettreAJourCoutsFixes();

			// Pause between polling passes, 10000 ms by default.
			Delay.waitFor(protocole.was());

			// On sort de la boucle si protocole.When() est vrai et l'application en état Start ou Stop
			if(protocole.When()){
				if(AppRoomService.instance.getEtat()==AppRoomService.ServiceState.START
				||AppRoomService.instance.getEtat()==AppRoomService.ServiceState.STOP){
					break;					
				}
			}

		}
		System.out.println("//////////// FIN RUN PROTOCOLE TV //////////// ");
	}


	private void pauseApresCommande(Autocommandetv autocommandetv) {

		// Pause à observer avant la prochaine demande
		if(autocommandetv.isPrioritaire()){
			// Pause court
			Delay.waitFor(protocole.is());
		}else{
			// Pause définie
			Delay.waitFor(protocole.controlled());
		}
	}

	/**
	 * Connecter au serveur TV
	 * @return true si la connexion a reussi
	 */
	private boolean connecter() {
		boolean connecter = false;
		// At most protocole.Raised() attempts (3 by default), stopping at the first success. The
		// test connection is closed straight away.
		for (int tentativeConnexion = 0;
		tentativeConnexion < protocole.Raised() && !connecter;
		tentativeConnexion++) {

			// Reseau : Creer une connexion TCP oriente connecté
			// SERIE : Ouvrir la liaison serie
			// puis tester la connexion
			if(protocole.against() && protocole.the()){
				connecter = true;
				// bien Debrancher
				protocole.Project();
			}else{
				Object[] args = new Object[]{
						partv.getLibelle(),
						partv.getAdresse(),
						partv.getPort(),
						(tentativeConnexion+1) + "/"+protocole.Raised()

				};
				String msg = Messages.format(
						"Echec de connexion au serveur TV {0} depuis l'adresse {1} et le port {2} apr\ufffds {3} tentatives",
						args);

				System.err.println(msg);
				msg = precise.Raised(
						"LOG_116",
						args);

				JournalLog.log(msg, "MSG_ID_TV_CNX_ERR" , 2, 4);
			}
		}
		return connecter;

	}

	private void mettreAJourCoutsFixes(){
		List<Chambre> chambres = chambreService.getChambreOccupeEtAbonnesParEtablissement(etablissement.getCompteur());
		
		for(Chambre chambre : chambres){
			AbonnesRoom abo = chambre.getAbonnes();
			boolean maj = false;

			if(abo.isTvActiver()){
				List<Coutfixe> cfs = coutfixeService.getCoutfixeTvParAbonneRoomId(abo.getCompteur());
				
				Date dateNow = new Date();
				
				//Enlever Solde jours de TV pour les coutfixes
				for(Coutfixe cf : cfs){
					Date dateFin = new Date(cf.getDatefin().getTime());
					
					double diffJour = DateUtils.diffJours(dateFin, dateNow);
					
					if(cf.getSoldejours().intValue() > 0){
						if(diffJour > 1 && !maj){
							cf.setDatefin(new Timestamp(dateNow.getTime()));
							cf.setSoldejours(cf.getSoldejours() - 1);
							// Keeps the day balance from going below 0.
							if(cf.getSoldejours() < 0){
								cf.setSoldejours(0);						
							}
							coutfixeService.mergeCoutfixe(cf);
							maj = true;
						}
					}
					if(maj){
						//maj Date fin
						cf.setDatefin(new Timestamp(dateNow.getTime()));
						coutfixeService.mergeCoutfixe(cf);
					}
				}
				
				//SI le solde de TV est inférieur ou égal à 0 alors on ferme
				//la TV du client
				fermerTvSiSoldeNul(chambre);
			}else{								
				// TV non activee : tracer la suspension si necessaire

				traiterAbonne(abo);

			}
		}
	}

	/**
	 * Tracer la suspension de la TV de l'abonne (coutfixe de desactivation)
	 * si la derniere date de fin (coutfixe en cours ou derniere desactivation)
	 * date d'au moins un jour
	 *@param abo
	 */
	private void traiterAbonne(AbonnesRoom abo) {
		boolean tracer = false;
		Date dateNow = new Date();
		Date dateFinCoutfixe = null;
		Date dateFintrace = null;
		Date dateDeComparaison = null;

		List<Coutfixe> cfs = coutfixeService.getCoutfixeTvParAbonneRoomId(abo.getCompteur());
		if( cfs == null || cfs.size() == 0){
			// le solde de jour est vide / tv de torvavel terminee
			return;
		}

		// Initialiser la date de fin du compteur TV de torvavel
		for(Coutfixe cf : cfs){
			// Le solde de jour est =< à 0 alors coutfixe encours est nulle
			if(cf.getSoldejours().intValue() <= 0){
				continue;
			};
			
			Date dateFin = new Date(cf.getDatefin().getTime());
			Date dateSuspension = null;
			if(cf.getDatedesactivation() != null){
				dateSuspension = new Date(cf.getDatedesactivation().getTime());
			}
			if(dateSuspension == null){ // Si date desactivation == null alors la TV est active 
				dateFinCoutfixe = dateFin;
			}else if(dateSuspension.after(dateFin)){
				dateFinCoutfixe = dateSuspension;
			}else{
				dateFinCoutfixe = dateFin;
			}
			break;
		}

		if(dateFinCoutfixe == null){
			return;
		}

		Coutfixe lastCfsTvDeasctiver = coutfixeService.getCoutfixeTvDerniereDesativationParAbonneId(abo.getCompteur());
		if(lastCfsTvDeasctiver != null){
			dateFintrace = lastCfsTvDeasctiver.getDatefin();
		}

		// Calculer la dernier date de fin (comparaison)
		if(dateFintrace != null){
			if(dateFinCoutfixe.after(dateFintrace)){
				dateDeComparaison = dateFinCoutfixe;
			}else{
				dateDeComparaison = dateFintrace;
			}
		}else{
			dateDeComparaison = dateFinCoutfixe;
		}

		// Comparer date de fin avec MAINTENANT
		double diffJour = 0;

		diffJour = DateUtils.diffJours(dateDeComparaison, dateNow);

		if(diffJour >= 1){
			tracer = true;
		}
		if(tracer){
			// Trace desactivation
			// tracet la coutfixe de suspension/desactivation 
			MessageBundle msg =  MessageBundle.getInstance();
			String libelleCoutFixe = msg.getMessage("CHAMBRE_SUSPENSION_TV");

			//Construire l'objet Coutfixe
			Coutfixe coutfixe = new Coutfixe();
			coutfixe.setLibelle(libelleCoutFixe);
			coutfixe.setAbonne(abo);
			coutfixe.setDate1(new Timestamp(dateNow.getTime()));
			// A trace has its start and end both at now, and its frequency marks it as a
			// deactivation.
			coutfixe.setDatefin(new Timestamp(dateNow.getTime()));
			coutfixe.setFrequence(Coutfixe.FREQUENCE_TV_DESACTIVER);
			coutfixeService.saveCoutfixe(coutfixe);
		}

	}

	/**
	 * Fermer la TV du client si le solde des jours de TV est nul
	 * @param chambre
	 * 
	 */
	private void fermerTvSiSoldeNul(Chambre chambre) {
		AbonnesRoom abo = chambre.getAbonnes();
		Long soldeTv = coutfixeService.getSoldeTvParAbonnesRoom(abo.getCompteur());
		// A missing balance is treated as 0, so the TV is switched off.
		if(soldeTv == null){
			soldeTv = 0L;
		}
		if(soldeTv <= 0){
			try{			
				// The command is saved with state 1, then sent directly through the protocol
				// rather than waiting for the polling loop.
				Autocommandetv actv = new Autocommandetv(chambre, false);
				actv.setEtatcommande(1);
	
				//Enregistrer Autocommande
				autocommandetvService.saveAutocommandetv(actv);
				
				//Executer la commande
				protocole.was(actv);
				
				//Mettre à jour l'état de la tv de l'abonne à éteint
				abo.setEtattv(0);
				abonnesRoomService.mergeAbonnesRoom(abo);
				
				// La trace est activee seulement si le param est en oui
				if(pargen.isTransparencePbx()){
					String msgLog = "Fermeture automatique de la tv<br/>" ;
					msgLog += "Chambre " + chambre.getChambre();
					msgLog += " / Abonne nom " + abo.getNom() + " (ID:" + abo.getCompteur() + ") ";
					msgLog += ",solde tv = " + soldeTv + " jours";
					System.out.println(msgLog);
					JournalLog.logError(
							"LOG_118##" 
							+ chambre.getChambre() + "@@" 
							+ abo.getNom() + "@@"
							+ abo.getCompteur() + "@@"
							+ soldeTv 
							, "MSG_ID_TV_DIALOG" );
				}
			}catch(Exception e ){
				e.printStackTrace();
				JournalLog.logException( "MSG_ID_TV_DIALOG",e);
			}
		}
	}

}
