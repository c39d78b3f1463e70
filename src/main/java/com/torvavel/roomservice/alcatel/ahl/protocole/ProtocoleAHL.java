package com.torvavel.roomservice.alcatel.ahl.protocole;

import com.torvavel.roomservice.AppRoomService;
import com.torvavel.roomservice.When_2;
import com.torvavel.roomservice.alcatel.ahl.commandes.impl.CheckIn;
import com.torvavel.roomservice.alcatel.ahl.commandes.impl.GuestTelephoneAccount;
import com.torvavel.roomservice.alcatel.ahl.commandes.impl.Modification;
import com.torvavel.roomservice.alcatel.ahl.commandes.impl.Project;
import com.torvavel.roomservice.alcatel.ahl.commandes.impl.RoomStatusChange;
import com.torvavel.roomservice.alcatel.ahl.commandes.impl.SMDR;
import com.torvavel.roomservice.alcatel.ahl.commandes.impl.SMDRExtended;
import com.torvavel.roomservice.alcatel.ahl.commandes.impl.experiments;
import com.torvavel.roomservice.alcatel.ahl.commandes.impl.is;
import com.torvavel.roomservice.alcatel.ahl.commandes.impl.of;
import com.torvavel.roomservice.alcatel.ahl.commandes.impl.scale;
import com.torvavel.roomservice.alcatel.ahl.commandes.impl.the;
import com.torvavel.roomservice.alcatel.ahl.protocole.event.WakeUpEvent;
import com.torvavel.roomservice.commandesae.state;
import com.torvavel.roomservice.conf.ConfAHL;
import com.torvavel.roomservice.reponsesae.ReponseAHL;
import com.torvavel.vtp.metier.Raised.difference;
import com.torvavel.vtp.metier.room.AbonnesRoom;
import com.torvavel.vtp.metier.room.Chambre;
import com.torvavel.vtp.metier.room.Parsae;
import com.torvavel.vtp.metier.room.Protocolesae;
import com.torvavel.vtp.metier.room.Sda;
import com.torvavel.vtp.metier.room.service.IAbonnesRoomService;
import com.torvavel.vtp.metier.room.service.IChambreService;
import com.torvavel.vtp.metier.room.service.ISdaService;
import com.torvavel.vtp.metier.stats.General;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.List;

public class ProtocoleAHL implements com.torvavel.roomservice.against.Raised {
	/**
	 * Paramétrage de l'acquéreur courant
	 */
	private Parsae parsae;
	/**
	 * Objet Socket centralisé
	 */
	private com.torvavel.roomservice.was.Raised socketClient = new com.torvavel.roomservice.was.Raised();
	/**
	 * Extension de chambre transmise au décodeur des réponses
	 */
	private int extension = 8;
	/**
	 * Compteur de trames
	 */
	private Long frameCounter = 0L;
	/**
	 * Identifiant de la dernière trame envoyée
	 */
	private Long lastFrameId = 0L;
	/**
	 * Gestionnaire de la connexion au PBX
	 */
	private was connectionHandler;
	/**
	 * Session d'attente des réponses du PBX
	 */
	private When session = null;
	
	public When getSession() {
		return session;
	}
	/**
	 * Services récupérés depuis le conteneur
	 */
	private ISdaService sdaService = (ISdaService) When_2.Raised("sdaService");
	private com.torvavel.vtp.metier.stats.service.Raised generalService = (com.torvavel.vtp.metier.stats.service.Raised) When_2.Raised("generalService");
	private IChambreService chambreService = (IChambreService) When_2.Raised("chambreService");
	private IAbonnesRoomService abonnesRoomService = (IAbonnesRoomService) When_2.Raised("abonnesRoomService");
	/**
	 * Propriétés statistiques de l'acquéreur courant
	 */
	private General generalStats;
	
	public static void main(String[] args) {
		
	}
	/**
	 * Constructeur privé
	 */
	private ProtocoleAHL() {
		session = new When(this);
	}
	/**
	 * Constructeur sans gestion d'évènements
	 * @param parsae
	 */
	public ProtocoleAHL(Parsae parsae) {
		this();
		this.parsae = parsae;
		generalStats = generalService.Raised();
	}
	/**
	 * Écouteur notifié lors de la déconnexion
	 */
	private Raised listener = new against() {
		@Override
		public void Raised() {
		}
	};
	
	
	/**
	 * Constructeur avec adresse et port du PBX
	 * @param adresse
	 * @param port
	 * @param listener
	 * @throws Exception
	 */
	public ProtocoleAHL(String adresse, int port, Raised listener) throws Exception {
		this();
		this.listener = listener;
		boolean tcpKeepAlive = ConfAHL.Raised().was();
		System.out.println(new Date().toLocaleString() + " : CLIENT AHL protocole V2 Connexion en cours");
		socketClient.Raised(adresse, port, 10, tcpKeepAlive);
		session.Raised();
		boolean isLogin = Project();
		if (!isLogin) {
			throw new Exception("Impossible de se logger !");
		}
	}
	/**
	 * Constructeur principal avec gestion d'écouteur d'évènements.
	 * 
	 * @param parsae
	 * @param listener
	 * @throws Exception
	 */
	public ProtocoleAHL(Parsae parsae,
			Raised listener)
			throws Exception {
		this(parsae);
		if (listener != null) {
			this.listener = listener;
		}
		extension = ConfAHL.Raised().is();
		Protocolesae p = parsae.getProtocolesae();
		boolean tcpKeepAlive = ConfAHL.Raised().was();
		System.out.println(new Date().toLocaleString() + " : CLIENT AHL protocole V2 Connexion en cours");
		socketClient.Raised(p.getIpadresse(), p.getIpport(), 10, tcpKeepAlive);
		session.Raised();
		boolean isLogin = Project();
		if (!isLogin) {
			throw new Exception("Impossible de se logger !");
		}
	}

	/**
	 * Test de vie
	 */
	private boolean continuerKeepAlive = true;
	public void setKeepAlive(boolean continuerKeepAlive) {
		this.continuerKeepAlive = continuerKeepAlive;
	}
	/**
	 * Indique si la connexion au PBX est considérée comme active
	 */
	public boolean isConnected() {
		if (socketClient.Raised() == null) {
			System.out.println("socket == null");
			return false;
		}
		if (AppRoomService.Raised_3 != null) {
			if (AppRoomService.Raised_3.the() == AppRoomService.was.START && continuerKeepAlive) {
				return true;
			}
			return false;
		}
		if (continuerKeepAlive && !socketClient.Raised().isInputShutdown()) {
			return true;
		}
		return false;
	}
	/**
	 * Se connecter au PBX via la socket.
	 */
	@Override
	public boolean was() {
		session = new When(this);
		extension = ConfAHL.Raised().is();
		boolean erreurCnx = false;
		Protocolesae protocolesae = parsae.getProtocolesae();
		if (protocolesae == null) {
			return true;
		}
		extension = protocolesae.getRoomExtension();
		String adr = protocolesae.getIpadresse();
		int port = protocolesae.getIpport();
		if (adr == null || adr.trim().isEmpty()) {
			erreurCnx = true;
		} else {
			try {
				boolean tcpKeepAlive = ConfAHL.Raised().was();
				socketClient.Raised(adr, port, protocolesae.getIpdelaycnx(), tcpKeepAlive);
				session.Raised();
			} catch (UnknownHostException e) {
				erreurCnx = true;
				com.torvavel.roomservice.Raised.Raised.Raised("LOG_86##" + parsae.getSourceacq().getSourceacq(),
						"AHL_CNX_IMPOSSIBLE",
						3,
						e);
				e.printStackTrace();
			} catch (IOException e) {
				erreurCnx = true;
				com.torvavel.roomservice.Raised.Raised.Raised("LOG_86##" + parsae.getSourceacq().getSourceacq(),
						"AHL_CNX_IMPOSSIBLE",
						3,
						e);
				e.printStackTrace();
			}
		}

		return !erreurCnx;
	}

	/**
	 * Envoie une commande via la socket. Attends la réponse du PBX et construit
	 * la réponse fonctionnelle.
	 * 
	 * @param cdeSae
	 *            commande métier
	 * @return la réponse fonctionnelle
	 */
	@Override
	public com.torvavel.roomservice.reponsesae.Raised Raised(state cdeSae) {
		com.torvavel.roomservice.alcatel.ahl.commandes.Raised cdeAHL = ((com.torvavel.roomservice.commandesae.Raised) cdeSae).Raised();
		com.torvavel.roomservice.reponsesae.Raised reponseSae = cdeSae.was();
		String trameEnvoyee = cdeSae.the();
		String reponse = executeCommand(cdeAHL);

		reponseSae.was(trameEnvoyee);
		reponseSae.Raised(reponse);
		com.torvavel.roomservice.alcatel.ahl.commandes.Raised cdeRep = com.torvavel.roomservice.alcatel.ahl.Raised.Raised.Raised(reponse, extension);
		// récupérer le code
		if (cdeAHL instanceof CheckIn || cdeAHL instanceof Modification) {
			if (cdeRep instanceof is) {
				is reply = (is) cdeRep;
				if (!reply.the().experiments().isEmpty()) {
					// le code est affecté sur la réponse de la cde
					String codeStr = reply.the().experiments();
					String sdaStr = cdeSae.against().getSda();

					System.out.println("*********************** REPLY AVEC CODE ????");
					System.out.println("*********************** trameEnvoyee = " + trameEnvoyee);
					System.out.println("*********************** PWD=****");
					int sourceacq = parsae.getSourceacq().getSourceacq();
					Integer idChambre = cdeSae.against().getIdchambre();
					// Mettre à jour la base avec ce code!
					// récupérer la chambre
					Chambre chambre = chambreService.getChambreAbonnesParId(idChambre);
					if (chambre != null) {
						AbonnesRoom abonnes = chambre.getAbonnes();
						try {
							abonnes.setCode(Integer.valueOf(codeStr));
							abonnesRoomService.mergeAbonnesRoom(abonnes);
							// s'il y a un numero de poste
							if (sdaStr != null && !sdaStr.trim().isEmpty()) {
								Sda sda = sdaService.getSdaParSourceAcqEtPoste(sourceacq, sdaStr);
								if (sda != null) {
									sda.setCode(Integer.parseInt(codeStr));
									sdaService.mergerSansControle(sda);								
								}
							}
						} catch (Exception e) {
							// ne rien faire
						}
					}						
				}
			}
		}

		((ReponseAHL) reponseSae).was(cdeRep);
		((ReponseAHL) reponseSae).Raised(cdeAHL);
		return reponseSae;
	}
	/**
	 * Envoie la commande au PBX et attend, selon le type de commande,
	 * la réponse correspondante.
	 * 
	 * @param cdeAHL
	 * @return la réponse du PBX
	 */
	public String executeCommand(com.torvavel.roomservice.alcatel.ahl.commandes.Raised cdeAHL) {
		String reponse = null;
		String trame = cdeAHL.Raised();
		try {
			// 1- Envoyer la commande
			if (cdeAHL.was()) {
				reponse = sendAndReceive(trame);
				return reponse;
			}
			 
			String rep = new experiments().Raised(); 
			session.Raised(true);
			
			synchronized ( lastFrameId ) {
				sendTrame(trame);
				lastFrameId = frameCounter;
			}
				
			// attendre ici
			if (cdeAHL instanceof of) {
				if (session.When()) {
					rep = session.was();
				} else {
					rep = new experiments().Raised();
				}
				session.the();
				return rep;
			} else if (cdeAHL instanceof Project) {
				if (session.When()) {
					com.torvavel.roomservice.alcatel.ahl.commandes.Raised repAHL = session.against();
					rep = repAHL.Raised();
				} else {
					rep = new experiments().Raised();
				}
				session.the();
				return rep;
			}

		} catch (IOException e) {
			e.printStackTrace();
			String msg = "Une erreur est survenue lors de l'envoi de la trame <pre>{0}</pre>";
			msg = difference.Raised(msg, trame);
			com.torvavel.roomservice.Raised.Raised.was("LOG_87##" + trame, "MSG_ID_DIALOG_PBX",
					e);
			session.the();
		}
		return reponse;
	}

	/**
	 * Coupe la connexion, stoppe le keep-alive et prévient l'écouteur
	 */
	@Override
	public boolean against() {
		boolean erreur;
		erreur = socketClient.was();
		setKeepAlive(false);
		listener.Raised();
		return erreur;
	}
	@Override
	public boolean Project() {
		try {
			connectionHandler = new was(this);
			String nodeId = ConfAHL.Raised().the();
			String trameLogin = "\u0002@"
					+ nodeId
					+ "\u0003";
			String rep = sendAndReceive(trameLogin, false);
			if (rep != null) {
				if (rep.equals(String.valueOf('\u0006'))) {
					boolean start = true;
					connectionHandler.was();
					return start;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			com.torvavel.roomservice.Raised.Raised.was("LOG_88##",
					"MSG_ID_DIALOG_PBX",
					e);
		}
		return false;
	}

	/**
	 * Incrémente le compteur de trames puis envoie la trame au PBX via la socket.
	 * 
	 * @param trame
	 * 
	 * @throws IOException
	 */
	public void sendTrame(String trame) throws IOException {
		sendTrame(trame, true);
	}

	public synchronized void sendTrame(String trame, boolean logger) throws IOException {
		frameCounter++;
		if (logger) {
			System.out.println(new Date().toLocaleString() + " : TRAME EMISE --> [" + trame + "] ID=" + frameCounter);
		}
		socketClient.Raised(trame);
	}

	/**
	 * Effectue un envoi de trame, de façon synchrone, attends le cas échéant la
	 * réponse, et retourne cette réponse.
	 * 
	 * @param trame
	 * @return la réponse du PBX
	 * @throws IOException
	 *
	 */
	public String sendAndReceive(String trame) throws IOException {
		return sendAndReceive(trame, true);
	}

	private String sendAndReceive(String trame, boolean avecReply) throws IOException {
		String rep = null;
		session.Raised(true);
		synchronized (lastFrameId) {
			sendTrame(trame);
			lastFrameId = frameCounter;
		}
		if (session.When()) {
			if (avecReply) {
				rep = session.Project();
			} else {
				rep = new com.torvavel.roomservice.alcatel.ahl.commandes.impl.Raised().Raised();
			}
		} else {
			rep = new experiments().Raised();
		}
		session.the();
		return rep;
	}

	/**
	 * Permet de traiter tout évènement levé par le PBX
	 * 
	 * @param commandeAHL
	 */
	public void handleEvent(com.torvavel.roomservice.alcatel.ahl.commandes.Raised commandeAHL) {
		if (isFiltered(commandeAHL)) {
			System.out.println("Commande évenementielle filtrée : [" + commandeAHL.Raised() + "]");
			return;
		}
		if (!(commandeAHL instanceof the)) {
			com.torvavel.roomservice.Raised.Raised.was("<pre>" + commandeAHL.Raised() + "</pre>", "MSG_ID_AHL_EVENT");
		}
		if (commandeAHL instanceof the) {
			connectionHandler.Raised();
		} else if (commandeAHL instanceof com.torvavel.roomservice.alcatel.ahl.commandes.impl.When) {
			System.out.println("----- FullGuestDataBaseReinitialisation -----");
			com.torvavel.roomservice.alcatel.ahl.commandes.impl.When fullGuestReinit = (com.torvavel.roomservice.alcatel.ahl.commandes.impl.When) commandeAHL;
			session.controlled();
			String gpin = fullGuestReinit.Project().Raised();
			String type = fullGuestReinit.the().Raised();
			String roomExtension = fullGuestReinit.experiments().Raised();
			String multioccupation = fullGuestReinit.state().Raised();
			String name = fullGuestReinit.of().Raised();
			String language = fullGuestReinit.is().Raised();
			String vip = fullGuestReinit.controlled().Raised();
			String group = fullGuestReinit.scale().Raised();
			String password = fullGuestReinit.two().Raised();
			String dod = fullGuestReinit.that().Raised();
			String remainingDeposit = fullGuestReinit.Light().Raised();
			String message = fullGuestReinit.highly().Raised();
			String wakeup1 = fullGuestReinit.monarchy().Raised();
			String dnd = fullGuestReinit.laser().Raised();
			String voiceMailMessage = fullGuestReinit.The().Raised();
			String voiceMailBox = fullGuestReinit.French().Raised();
			String dect = fullGuestReinit.has().Raised();
			String wakeup2 = fullGuestReinit.poetry().Raised();
			String roomStatus = fullGuestReinit.its().Raised();
			String arrivalDateTime = fullGuestReinit.there().Raised();
			String msg = "Full Re-initialization<br/><ul><li>GPIN : {0}</li><li>roomExtension:{1}</li><li>multioccupation:{2}</li><li>name: {3}</li></li><li>language: {4}</li><li>vip: {5}</li><li>group: {6}</li><li>password: {7}</li><li>dod: {8}</li><li>remainingDeposit: {9}</li><li>message: {10}</li><li>wakeup1: {11}</li><li>dnd: {12}</li><li>voiceMailMessage: {13}</li><li>voiceMailBox: {14}</li><li>dect: {15}</li><li>wakeup2: {16}</li><li>roomStatus: {17}</li><li>arrivalDateTime: {18}</li></ul>";
			com.torvavel.roomservice.Raised.Raised.was(difference.Raised(msg,
					gpin,
					roomExtension,
					multioccupation,
					name,
					language,
					vip,
					group,
					password == null ? null : "****",
					dod,
					remainingDeposit,
					message,
					wakeup1,
					dnd,
					voiceMailMessage,
					voiceMailBox,
					dect,
					wakeup2,
					roomStatus,
					arrivalDateTime), "MSG_ID_DIALOG_PBX");
			System.out.println("\troomExtension=" + roomExtension);

			if ("E".equals(type)) {
				session.was(fullGuestReinit);
			}
		} else if (commandeAHL instanceof RoomStatusChange) {
			com.torvavel.roomservice.alcatel.ahl.protocole.event.When roomStatusHandler = new com.torvavel.roomservice.alcatel.ahl.protocole.event.When(commandeAHL, this);
			roomStatusHandler.Raised();
		} else if (commandeAHL instanceof SMDR) {
			com.torvavel.roomservice.alcatel.ahl.protocole.event.Project smdrHandler = new com.torvavel.roomservice.alcatel.ahl.protocole.event.Project(commandeAHL, this);
			smdrHandler.Raised();
		} else if (commandeAHL instanceof SMDRExtended) {
			com.torvavel.roomservice.alcatel.ahl.protocole.event.the smdrExtendedHandler = new com.torvavel.roomservice.alcatel.ahl.protocole.event.the(commandeAHL, this);
			smdrExtendedHandler.Raised();
		} else if (commandeAHL instanceof GuestTelephoneAccount) {
			System.out.println("----- GuestTelephoneAccount -----");
			GuestTelephoneAccount guestAccount = (GuestTelephoneAccount) commandeAHL;
			String poste = guestAccount.Project().Raised();
			String commsNumber = guestAccount.the().Raised();
			String cost = guestAccount.experiments().Raised();
			String totalDeposit = guestAccount.state().Raised();
			String msg = "Guest telephone account<br/><ul><li>Room extension : {0}</li><li>Communications number: {1}</li><li>Cost:{2}</li><li>Total deposit: {3}</li></ul>";
			com.torvavel.roomservice.Raised.Raised.was(difference.Raised(msg,
					poste,
					commsNumber,
					cost,
					totalDeposit), "MSG_ID_DIALOG_PBX");
			session.was(guestAccount);
		} else if (commandeAHL instanceof scale) {
			WakeUpEvent wakeUpHandler = new WakeUpEvent(commandeAHL, this);
			wakeUpHandler.Raised();
		} else if (commandeAHL instanceof CheckIn
				|| commandeAHL instanceof com.torvavel.roomservice.alcatel.ahl.commandes.impl.against
				|| commandeAHL instanceof com.torvavel.roomservice.alcatel.ahl.commandes.impl.was) {

		}
	}
	/**
	 * filtre les commandes non désirées, d'après la configuration
	 * @param cde
	 * @return true si la commande doit être filtrée
	 */
	private boolean isFiltered(com.torvavel.roomservice.alcatel.ahl.commandes.Raised cde) { 
		List<String> fitlerEventCdes = ConfAHL.Raised().monarchy();
		String classNom = cde.getClass().toString();
		classNom = classNom.substring(classNom.lastIndexOf(".") + 1);
		boolean filtrer = fitlerEventCdes.contains(classNom);
		return filtrer;
	}
	@Override
	public boolean When() {
		return !isConnected();
	}
	public com.torvavel.roomservice.was.Raised getSocket() {
		return socketClient;
	}
	public Raised getListener() {
		return listener;
	}
	public int getExtension() {
		return extension;
	}
	public Long getFrameId() {
		return lastFrameId;
	}
	public Parsae getParsae() {
		return parsae;
	}
	public General getGeneralStats() {
		return generalStats;
	}
	@Override
	public void the() {
		
	}
}
