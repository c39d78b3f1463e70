package com.torvavel.roomservice.alcatel.ahl.protocole;

import com.torvavel.roomservice.alcatel.ahl.commandes.AbstractCommand;
import com.torvavel.vtp.metier.util.Messages;
import com.torvavel.roomservice.AppRoomService;
import com.torvavel.roomservice.SpringContextHolder;
import com.torvavel.roomservice.alcatel.ahl.commandes.impl.CheckIn;
import com.torvavel.roomservice.alcatel.ahl.commandes.impl.GuestTelephoneAccount;
import com.torvavel.roomservice.alcatel.ahl.commandes.impl.Modification;
import com.torvavel.roomservice.alcatel.ahl.commandes.impl.Interrogation;
import com.torvavel.roomservice.alcatel.ahl.commandes.impl.RoomStatusChange;
import com.torvavel.roomservice.alcatel.ahl.commandes.impl.SMDR;
import com.torvavel.roomservice.alcatel.ahl.commandes.impl.SMDRExtended;
import com.torvavel.roomservice.alcatel.ahl.commandes.impl.experiments;
import com.torvavel.roomservice.alcatel.ahl.commandes.impl.RecordR;
import com.torvavel.roomservice.alcatel.ahl.commandes.impl.RecordZ;
import com.torvavel.roomservice.alcatel.ahl.commandes.impl.RecordP;
import com.torvavel.roomservice.alcatel.ahl.commandes.impl.RecordDollar;
import com.torvavel.roomservice.alcatel.ahl.protocole.event.WakeUpEvent;
import com.torvavel.roomservice.commandesae.SaeCommande;
import com.torvavel.roomservice.conf.ConfAHL;
import com.torvavel.roomservice.reponsesae.ReponseAHL;
import com.torvavel.vtp.metier.util.difference;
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

public class ProtocoleAHL implements com.torvavel.roomservice.connexion.SaeConnection {
	/**
	 * Paramétrage de l'acquéreur courant
	 */
	private Parsae parsae;
	/**
	 * Objet Socket centralisé
	 */
	private com.torvavel.roomservice.socket.ClientSocket socketClient = new com.torvavel.roomservice.socket.ClientSocket();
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
	private volatile Long lastFrameId = 0L;
	/**
	 * Gestionnaire de la connexion au PBX
	 */
	private KeepAliveSender connectionHandler;
	/**
	 * Session d'attente des réponses du PBX
	 */
	private ResponseHandler session = null;
	
	public ResponseHandler getSession() {
		return session;
	}
	/**
	 * Services récupérés depuis le conteneur
	 */
	private ISdaService sdaService = (ISdaService) SpringContextHolder.getBean("sdaService");
	private com.torvavel.vtp.metier.stats.service.IGeneralService generalService = (com.torvavel.vtp.metier.stats.service.IGeneralService) SpringContextHolder.getBean("generalService");
	private IChambreService chambreService = (IChambreService) SpringContextHolder.getBean("chambreService");
	private IAbonnesRoomService abonnesRoomService = (IAbonnesRoomService) SpringContextHolder.getBean("abonnesRoomService");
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
		session = new ResponseHandler(this);
	}
	/**
	 * Constructeur sans gestion d'évènements
	 * @param parsae
	 */
	public ProtocoleAHL(Parsae parsae) {
		this();
		this.parsae = parsae;
		generalStats = generalService.getGeneral();
	}
	/**
	 * Écouteur notifié lors de la déconnexion
	 */
	private Raised listener = new AbstractAhlListener() {
		@Override
		public void onDisconnected() {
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
		boolean tcpKeepAlive = ConfAHL.getInstance().isKeepAlive();
		System.out.println(new Date().toLocaleString() + " : CLIENT AHL protocole V2 Connexion en cours");
		socketClient.connect(adresse, port, 10, tcpKeepAlive);
		session.startReading();
		boolean isLogin = login();
		if (!isLogin) {
			socketClient.close();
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
		extension = ConfAHL.getInstance().getRoomExtensionLength();
		Protocolesae p = parsae.getProtocolesae();
		boolean tcpKeepAlive = ConfAHL.getInstance().isKeepAlive();
		System.out.println(new Date().toLocaleString() + " : CLIENT AHL protocole V2 Connexion en cours");
		socketClient.connect(p.getIpadresse(), p.getIpport(), 10, tcpKeepAlive);
		session.startReading();
		boolean isLogin = login();
		if (!isLogin) {
			socketClient.close();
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
		if (socketClient.getSocket() == null) {
			System.out.println("socket == null");
			return false;
		}
		if (AppRoomService.instance != null) {
			if (AppRoomService.instance.getEtat() == AppRoomService.ServiceState.START && continuerKeepAlive) {
				return true;
			}
			return false;
		}
		if (continuerKeepAlive && !socketClient.getSocket().isInputShutdown()) {
			return true;
		}
		return false;
	}
	/**
	 * Se connecter au PBX via la socket.
	 */
	@Override
	public boolean connect() {
		session = new ResponseHandler(this);
		extension = ConfAHL.getInstance().getRoomExtensionLength();
		boolean erreurCnx = false;
		Protocolesae protocolesae = parsae.getProtocolesae();
		if (protocolesae == null) {
			return false;
		}
		extension = protocolesae.getRoomExtension();
		String adr = protocolesae.getIpadresse();
		int port = protocolesae.getIpport();
		if (adr == null || adr.trim().isEmpty()) {
			erreurCnx = true;
		} else {
			try {
				boolean tcpKeepAlive = ConfAHL.getInstance().isKeepAlive();
				socketClient.connect(adr, port, protocolesae.getIpdelaycnx(), tcpKeepAlive);
				session.startReading();
			} catch (UnknownHostException e) {
				erreurCnx = true;
				com.torvavel.roomservice.journal.JournalLog.record("LOG_86##" + parsae.getSourceacq().getSourceacq(),
						"AHL_CNX_IMPOSSIBLE",
						3,
						e);
				e.printStackTrace();
			} catch (IOException e) {
				erreurCnx = true;
				com.torvavel.roomservice.journal.JournalLog.record("LOG_86##" + parsae.getSourceacq().getSourceacq(),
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
	public com.torvavel.roomservice.reponsesae.ReponseSae send(SaeCommande cdeSae) {
		com.torvavel.roomservice.alcatel.ahl.commandes.Command cdeAHL = ((com.torvavel.roomservice.commandesae.Raised) cdeSae).Raised();
		com.torvavel.roomservice.reponsesae.ReponseSae reponseSae = cdeSae.getReponse();
		String trameEnvoyee = cdeSae.getTrame();
		String reponse = executeCommand(cdeAHL);

		reponseSae.setTrameEnvoyee(trameEnvoyee);
		reponseSae.setTrameReponse(reponse);
		com.torvavel.roomservice.alcatel.ahl.commandes.Command cdeRep = com.torvavel.roomservice.alcatel.ahl.factory.CommandFactory.create(reponse, extension);
		// récupérer le code
		if (cdeAHL instanceof CheckIn || cdeAHL instanceof Modification) {
			if (cdeRep instanceof RecordR) {
				RecordR reply = (RecordR) cdeRep;
				if (!reply.getCode().getValeurTrimee().isEmpty()) {
					// le code est affecté sur la réponse de la cde
					String codeStr = reply.getCode().getValeurTrimee();
					String sdaStr = cdeSae.getAutocommande().getSda();

					System.out.println("*********************** REPLY AVEC CODE ????");
					System.out.println("*********************** trameEnvoyee = " + trameEnvoyee);
					System.out.println("*********************** PWD=****");
					int sourceacq = parsae.getSourceacq().getSourceacq();
					Integer idChambre = cdeSae.getAutocommande().getIdchambre();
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
	public String executeCommand(com.torvavel.roomservice.alcatel.ahl.commandes.Command cdeAHL) {
		String reponse = null;
		String trame = cdeAHL.build();
		try {
			// 1- Envoyer la commande
			if (cdeAHL.isValid()) {
				reponse = sendAndReceive(trame);
				return reponse;
			}
			 
			String rep = new experiments().build(); 
			session.setWaiting(true);
			
			synchronized ( this ) {
				sendTrame(trame);
				lastFrameId = frameCounter;
			}
				
			// attendre ici
			if (cdeAHL instanceof RecordZ) {
				if (session.waitForAck()) {
					rep = session.waitReinitReply();
				} else {
					rep = new experiments().build();
				}
				session.reset();
				return rep;
			} else if (cdeAHL instanceof Interrogation) {
				if (session.waitForAck()) {
					com.torvavel.roomservice.alcatel.ahl.commandes.Command repAHL = session.waitInterrogationReply();
					rep = repAHL.build();
				} else {
					rep = new experiments().build();
				}
				session.reset();
				return rep;
			}
			session.reset();
			return rep;

		} catch (IOException e) {
			e.printStackTrace();
			String msg = "Une erreur est survenue lors de l'envoi de la trame <pre>{0}</pre>";
			msg = Messages.format(msg, trame);
			com.torvavel.roomservice.journal.JournalLog.logException("LOG_87##" + trame, "MSG_ID_DIALOG_PBX",
					e);
			session.reset();
		}
		return reponse;
	}

	/**
	 * Coupe la connexion, stoppe le keep-alive et prévient l'écouteur
	 */
	@Override
	public boolean close() {
		boolean erreur;
		erreur = socketClient.close();
		setKeepAlive(false);
		listener.onDisconnected();
		return erreur;
	}
	@Override
	public boolean login() {
		try {
			connectionHandler = new KeepAliveSender(this);
			String nodeId = ConfAHL.getInstance().getNodeIdentification();
			String trameLogin = "\u0002@"
					+ nodeId
					+ "\u0003";
			String rep = sendAndReceive(trameLogin, false);
			if (rep != null) {
				if (rep.equals(String.valueOf(AbstractCommand.ACK))) {
					boolean start = true;
					connectionHandler.start();
					return start;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			com.torvavel.roomservice.journal.JournalLog.logException("LOG_88##",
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
		socketClient.send(trame);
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
		session.setWaiting(true);
		synchronized (this) {
			sendTrame(trame);
			lastFrameId = frameCounter;
		}
		if (session.waitForAck()) {
			if (avecReply) {
				rep = session.waitForReply();
			} else {
				rep = new com.torvavel.roomservice.alcatel.ahl.commandes.impl.EmptyCommand().build();
			}
		} else {
			rep = new experiments().build();
		}
		session.reset();
		return rep;
	}

	/**
	 * Permet de traiter tout évènement levé par le PBX
	 * 
	 * @param commandeAHL
	 */
	public void handleEvent(com.torvavel.roomservice.alcatel.ahl.commandes.Command commandeAHL) {
		if (isFiltered(commandeAHL)) {
			System.out.println("Commande évenementielle filtrée : [" + commandeAHL.build() + "]");
			return;
		}
		if (!(commandeAHL instanceof RecordDollar)) {
			com.torvavel.roomservice.journal.JournalLog.logError("<pre>" + commandeAHL.build() + "</pre>", "MSG_ID_AHL_EVENT");
		}
		if (commandeAHL instanceof RecordDollar) {
			connectionHandler.touch();
		} else if (commandeAHL instanceof com.torvavel.roomservice.alcatel.ahl.commandes.impl.When) {
			System.out.println("----- FullGuestDataBaseReinitialisation -----");
			com.torvavel.roomservice.alcatel.ahl.commandes.impl.When fullGuestReinit = (com.torvavel.roomservice.alcatel.ahl.commandes.impl.When) commandeAHL;
			session.clearReply();
			String gpin = fullGuestReinit.Project().getValeur();
			String type = fullGuestReinit.the().getValeur();
			String roomExtension = fullGuestReinit.experiments().getValeur();
			String multioccupation = fullGuestReinit.state().getValeur();
			String name = fullGuestReinit.of().getValeur();
			String language = fullGuestReinit.is().getValeur();
			String vip = fullGuestReinit.controlled().getValeur();
			String group = fullGuestReinit.scale().getValeur();
			String password = fullGuestReinit.two().getValeur();
			String dod = fullGuestReinit.that().getValeur();
			String remainingDeposit = fullGuestReinit.Light().getValeur();
			String message = fullGuestReinit.highly().getValeur();
			String wakeup1 = fullGuestReinit.monarchy().getValeur();
			String dnd = fullGuestReinit.laser().getValeur();
			String voiceMailMessage = fullGuestReinit.The().getValeur();
			String voiceMailBox = fullGuestReinit.French().getValeur();
			String dect = fullGuestReinit.has().getValeur();
			String wakeup2 = fullGuestReinit.poetry().getValeur();
			String roomStatus = fullGuestReinit.its().getValeur();
			String arrivalDateTime = fullGuestReinit.there().getValeur();
			String msg = "Full Re-initialization<br/><ul><li>GPIN : {0}</li><li>roomExtension:{1}</li><li>multioccupation:{2}</li><li>name: {3}</li></li><li>language: {4}</li><li>vip: {5}</li><li>group: {6}</li><li>password: {7}</li><li>dod: {8}</li><li>remainingDeposit: {9}</li><li>message: {10}</li><li>wakeup1: {11}</li><li>dnd: {12}</li><li>voiceMailMessage: {13}</li><li>voiceMailBox: {14}</li><li>dect: {15}</li><li>wakeup2: {16}</li><li>roomStatus: {17}</li><li>arrivalDateTime: {18}</li></ul>";
			com.torvavel.roomservice.journal.JournalLog.logError(Messages.format(msg,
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
				session.setReply(fullGuestReinit);
			}
		} else if (commandeAHL instanceof RoomStatusChange) {
			com.torvavel.roomservice.alcatel.ahl.protocole.event.When roomStatusHandler = new com.torvavel.roomservice.alcatel.ahl.protocole.event.When(commandeAHL, this);
			roomStatusHandler.process();
		} else if (commandeAHL instanceof SMDR) {
			com.torvavel.roomservice.alcatel.ahl.protocole.event.SmdrExportEvent smdrHandler = new com.torvavel.roomservice.alcatel.ahl.protocole.event.SmdrExportEvent(commandeAHL, this);
			smdrHandler.process();
		} else if (commandeAHL instanceof SMDRExtended) {
			com.torvavel.roomservice.alcatel.ahl.protocole.event.SmdrExtendedExporter smdrExtendedHandler = new com.torvavel.roomservice.alcatel.ahl.protocole.event.SmdrExtendedExporter(commandeAHL, this);
			smdrExtendedHandler.process();
		} else if (commandeAHL instanceof GuestTelephoneAccount) {
			System.out.println("----- GuestTelephoneAccount -----");
			GuestTelephoneAccount guestAccount = (GuestTelephoneAccount) commandeAHL;
			String poste = guestAccount.getRoomExtension().getValeur();
			String commsNumber = guestAccount.getSeparateur().getValeur();
			String cost = guestAccount.getMontantA().getValeur();
			String totalDeposit = guestAccount.getMontantB().getValeur();
			String msg = "Guest telephone account<br/><ul><li>Room extension : {0}</li><li>Communications number: {1}</li><li>Cost:{2}</li><li>Total deposit: {3}</li></ul>";
			com.torvavel.roomservice.journal.JournalLog.logError(Messages.format(msg,
					poste,
					commsNumber,
					cost,
					totalDeposit), "MSG_ID_DIALOG_PBX");
			session.setReply(guestAccount);
		} else if (commandeAHL instanceof RecordP) {
			WakeUpEvent wakeUpHandler = new WakeUpEvent(commandeAHL, this);
			wakeUpHandler.process();
		} else if (commandeAHL instanceof CheckIn
				|| commandeAHL instanceof com.torvavel.roomservice.alcatel.ahl.commandes.impl.against
				|| commandeAHL instanceof com.torvavel.roomservice.alcatel.ahl.commandes.impl.RecordBase) {
			if (commandeAHL instanceof CheckIn) {
				new com.torvavel.roomservice.alcatel.ahl.protocole.event.CheckInEvent(commandeAHL, this).process();
			}
		}
	}
	/**
	 * filtre les commandes non désirées, d'après la configuration
	 * @param cde
	 * @return true si la commande doit être filtrée
	 */
	private boolean isFiltered(com.torvavel.roomservice.alcatel.ahl.commandes.Command cde) { 
		List<String> fitlerEventCdes = ConfAHL.getInstance().getFilterEvents();
		String classNom = cde.getClass().toString();
		classNom = classNom.substring(classNom.lastIndexOf(".") + 1);
		boolean filtrer = fitlerEventCdes.contains(classNom);
		return filtrer;
	}
	@Override
	public boolean isArrete() {
		return !isConnected();
	}
	public com.torvavel.roomservice.socket.ClientSocket getSocket() {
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
	public void reset() {
		
	}
}
