package com.torvavel.roomservice.alcatel.ohl.protocole;

import com.torvavel.roomservice.AppRoomService;
import com.torvavel.roomservice.SpringContextHolder;
import com.torvavel.roomservice.connexion.SaeConnection;
import com.torvavel.roomservice.alcatel.ohl.commandes.impl.CheckIn;
import com.torvavel.roomservice.alcatel.ohl.commandes.impl.GuestTelephoneAccount;
import com.torvavel.roomservice.alcatel.ohl.commandes.impl.SMDR;
import com.torvavel.roomservice.alcatel.ohl.commandes.impl.RoomCommandR;
import com.torvavel.roomservice.alcatel.ohl.commandes.impl.WakeUpCommand;
import com.torvavel.roomservice.alcatel.ohl.commandes.impl.RoomCommandZ;
import com.torvavel.roomservice.alcatel.ohl.commandes.impl.ScaleCommand;
import com.torvavel.roomservice.alcatel.ohl.commandes.impl.DollarCommand;
import com.torvavel.roomservice.alcatel.ohl.commandes.impl.LongCommand;
import com.torvavel.roomservice.commandesae.SaeCommande;
import com.torvavel.roomservice.conf.ConfOHL;
import com.torvavel.roomservice.reponsesae.ReponseOHL;
import com.torvavel.vtp.metier.util.Messages;
import com.torvavel.vtp.metier.room.AbonnesRoom;
import com.torvavel.vtp.metier.room.Chambre;
import com.torvavel.vtp.metier.room.Parsae;
import com.torvavel.vtp.metier.room.Protocolesae;
import com.torvavel.vtp.metier.room.service.IAbonnesRoomService;
import com.torvavel.vtp.metier.room.service.IChambreService;
import com.torvavel.vtp.metier.room.service.ISdaService;
import com.torvavel.vtp.metier.stats.General;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.List;

public class ProtocoleOHL implements SaeConnection {
    
	public static void main(String[] args) {
	}
	
	// Constructeur pour créeation automatique de la socket depuis roomservice
	public ProtocoleOHL(Parsae parsae) {
		this();
		this.parsae = parsae;
		general = statsService.getGeneral();
	}
	
	private ProtocoleListener listener = new ErrorHolder() {
		@Override
		public void onDisconnected() {
		}
	};
	
	// Constructeur pour connexion
	@SuppressWarnings("unused")
	public ProtocoleOHL(String adresse, int port ,  ProtocoleListener listener) throws Exception {
		this();
		this.listener = listener;
		boolean tcpKeepAlive = ConfOHL.getInstance().isKeepAlive();
		System.out.println( new Date().toLocaleString() + " : CLIENT OHL protocole V2 Connexion en cours");
		connection.connect(adresse , port , 10, tcpKeepAlive);
		session.demarrerLecture();
		boolean isLogin = login();
		if (!isLogin) {
			connection.close();
			throw new Exception("Impossible de se logger !");
		}
	}
	
	// Constructeur pour connexion
	@SuppressWarnings("unused")
	public ProtocoleOHL(Parsae parsae , ProtocoleListener listener) throws Exception {
		this(parsae);
		this.listener = listener;
		Protocolesae p = parsae.getProtocolesae();
        boolean tcpKeepAlive = ConfOHL.getInstance().isKeepAlive();
		System.out.println( new Date().toLocaleString() + " : CLIENT OHL protocole V2 Connexion en cours");
		connection.connect(p.getIpadresse(), p.getIpport().intValue(), 10, tcpKeepAlive);
		session.demarrerLecture();
		boolean isLogin = login();
		if (!isLogin) {
			connection.close();
			throw new Exception("Impossible de se logger !");
		}
	}
	
	private boolean keepAlive = true;
	
	@SuppressWarnings("unused")
	public void setKeepAlive(boolean continuerKeepAlive) {
		keepAlive = continuerKeepAlive;
	}

	@SuppressWarnings("unused")
	public boolean isConnected() {
		if (connection.getSocket() == null) {
		    System.out.println("socket == null");
			return false;
		} else if (AppRoomService.instance != null) {
			if (AppRoomService.instance.getEtat() == AppRoomService.ServiceState.START && keepAlive) {
				return true;
			} else {
				return false;
			}
		} else if (!keepAlive || connection.getSocket().isInputShutdown()) {
			return false;
		} else {
			return true;
		}
	}

	public boolean connect() {
		session = new GestionnaireReponses(this);
		parseMode = ConfOHL.getInstance().getRoomExtensionLength();
		boolean erreurCnx = false;
		Protocolesae protocolesae = parsae.getProtocolesae();
		if (protocolesae == null) {
			return false;
		}
		String adr = protocolesae.getIpadresse();
		int port = protocolesae.getIpport();
		if (adr == null || adr.trim().isEmpty()) {
			erreurCnx = true;
		} else {
			try {
				boolean tcpKeepAlive = ConfOHL.getInstance().isKeepAlive();
				connection.connect(adr, port, protocolesae.getIpdelaycnx(), tcpKeepAlive);
				session.demarrerLecture();
			} catch (UnknownHostException e) {
				erreurCnx = true;
				com.torvavel.roomservice.journal.JournalLog.record(new StringBuilder().append("LOG_86##").append(parsae.getSourceacq().getSourceacq()).toString() , "AHL_CNX_IMPOSSIBLE" , 3 , e);
				e.printStackTrace();
			} catch (IOException e) {
				erreurCnx = true;
				com.torvavel.roomservice.journal.JournalLog.record(new StringBuilder().append("LOG_86##").append(parsae.getSourceacq().getSourceacq()).toString() , "AHL_CNX_IMPOSSIBLE" , 3 , e);
				e.printStackTrace();
			}
		}
		return !erreurCnx;
	}

	public com.torvavel.roomservice.reponsesae.ReponseSae send(SaeCommande cdeSae) {
		com.torvavel.roomservice.alcatel.ohl.commandes.Commande cdeOHL = 
				((com.torvavel.roomservice.commandesae.CommandeOHL) cdeSae).getCommande();
		com.torvavel.roomservice.reponsesae.ReponseSae reponseSae = cdeSae.getReponse();
		String trameEnvoyee = cdeSae.getTrame();
		String reponse = sendCommand(cdeOHL);
		reponseSae.setTrameEnvoyee(trameEnvoyee);
		reponseSae.setTrameReponse(reponse);
		com.torvavel.roomservice.alcatel.ohl.commandes.Commande cdeRep = 
				com.torvavel.roomservice.alcatel.ohl.factory.CommandeFactory.createCommande(reponse , parseMode);

		// On va chercher une réponse à alimenter dans le datadave
		if ((cdeOHL instanceof CheckIn || cdeOHL instanceof WakeUpCommand) && cdeRep instanceof RoomCommandR) {
			RoomCommandR reply = (RoomCommandR) cdeRep;
			if (!reply.passwordField().getValeurTrimee().isEmpty()) {
				String codeStr = reply.passwordField().getValeurTrimee();
				// on a un code : un put sur AbonnesRoom
				// on récupère le champ
				int sourceacq = parsae.getSourceacq().getSourceacq();
				String poste = null;
				if (cdeOHL instanceof CheckIn) {
					poste = ((CheckIn)cdeOHL).When().getValeurTrimee();
				}
				if (cdeOHL instanceof WakeUpCommand) {
					poste = ((WakeUpCommand)cdeOHL).extension().getValeurTrimee();
				}
				Chambre chambre = chambreService.getChambreAbonnesParPosteEtSourceAcq(poste , sourceacq);
				if (chambre != null) {
					AbonnesRoom abonnes = chambre.getAbonnes();
					abonnes.setCode(Integer.valueOf(codeStr));
					abonnesRoomService.mergeAbonnesRoom(abonnes);
				}
			}
		}

		((ReponseOHL)reponseSae).setReponseCommande(cdeRep);
		((ReponseOHL)reponseSae).setCommande(cdeOHL);
		return reponseSae;
	}

	public String sendCommand(com.torvavel.roomservice.alcatel.ohl.commandes.Commande cdeOHL) {
		String reponse = null;
		String trame = cdeOHL.construireReponse();
		try {
			if (cdeOHL.estValide()) {
				reponse = exchange(trame);
			} else {
				String rep = new com.torvavel.roomservice.alcatel.ohl.commandes.impl.ControlCommand().construireReponse();
				session.setAttente(true);
				if (cdeOHL instanceof RoomCommandZ) session.getReinitialisations().clear();
				synchronized (this) {
					send(trame);
					lastSentId = requestId;
				}
				if (cdeOHL instanceof RoomCommandZ) {
					if (session.attendreAck()) {
						rep = session.attendreReinitialisation();
					} else {
						rep = new com.torvavel.roomservice.alcatel.ohl.commandes.impl.ControlCommand().construireReponse();
					}
					session.reinitialiser();
					return rep;
				}
				if (cdeOHL instanceof com.torvavel.roomservice.alcatel.ohl.commandes.impl.Project) {
					if (session.attendreAck()) {
						com.torvavel.roomservice.alcatel.ohl.commandes.Commande repOHL = session.attendreInterrogation();
						rep = repOHL.construireReponse();
					} else {
						rep = new com.torvavel.roomservice.alcatel.ohl.commandes.impl.ControlCommand().construireReponse();					}
					session.reinitialiser();
					return rep;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			String msg = "Une erreur est survenue lors de l'envoi de la trame <pre>{0}</pre>";
			msg = Messages.format(msg, trame);
			com.torvavel.roomservice.journal.JournalLog.logException(new StringBuilder().append("LOG_87##").append(trame).toString(), "MSG_ID_DIALOG_PBX", e);
			session.reinitialiser();
		}
		return reponse;
	}
	

	public boolean close() {
		boolean erreur = connection.close();
		setKeepAlive(false);
		listener.onDisconnected();
		return erreur;
	}

	public boolean login() {
		try {
			login = new KeepAlive(this);
			String nodeId = ConfOHL.getInstance().getNodeIdentification();
			String trameLogin = new StringBuilder().append('\u0002').append('@').append(nodeId).append('\u0003').toString();
			String rep = exchange(trameLogin , false);
			if (rep == null) {
				return false;
			}
			if (rep.equals(String.valueOf('\u0006'))) {
				login.start();
				return true;
			} else {
				return false;
			}
		} catch (IOException e) {
			e.printStackTrace();
			com.torvavel.roomservice.journal.JournalLog.logException("LOG_88##", "MSG_ID_DIALOG_PBX", e);
			return false;
		}
	}

	public void send(String trame) throws IOException {
		send(trame , true);
	}				
	
    public synchronized void send(String trame , boolean logger) throws IOException {
		requestId++;
		if (logger) {
			System.out.println(new Date().toLocaleString() + " : TRAME EMISE --> [" + trame + "] ID=" + requestId);
		}
		connection.send(trame);
	}				

	public String exchange(String trame) throws IOException {
		return exchange(trame , true);
	}

	private String exchange(String trame , boolean avecReply) throws IOException {
		String rep = null;
		session.setAttente(true);
		synchronized (this) {
			send(trame);
			lastSentId = requestId;
		}
		if (session.attendreAck()) {
			if (avecReply) {
				rep = session.attendreReply();
			} else {
				rep = new com.torvavel.roomservice.alcatel.ohl.commandes.impl.NoOpCommande().construireReponse();
			}
		} else {
			rep = new com.torvavel.roomservice.alcatel.ohl.commandes.impl.ControlCommand().construireReponse();
		}
		session.reinitialiser();
		return rep;
	}																											

	public void dispatch(com.torvavel.roomservice.alcatel.ohl.commandes.Commande commandeOHL) 
	{
	    
	    if (isFiltered(commandeOHL)) return ;

	    if (commandeOHL instanceof DollarCommand) {
	        login.updateLastKeepAlive();
	    } else if (commandeOHL instanceof com.torvavel.roomservice.alcatel.ohl.commandes.impl.RoomStatusCommand) {
            System.out.println("----- FullGuestDataBaseReinitialisation -----");
	        com.torvavel.roomservice.alcatel.ohl.commandes.impl.RoomStatusCommand fullGuestReinit = (com.torvavel.roomservice.alcatel.ohl.commandes.impl.RoomStatusCommand)commandeOHL;

	        String type = fullGuestReinit.tag().getValeur();

            if (!"E".equals(type)) session.getReinitialisations().add(fullGuestReinit);

            String roomExtension = fullGuestReinit.extension().getValeur();
            String barringCategory = fullGuestReinit.slotG().getValeur();
            String password = fullGuestReinit.passwordField().getValeur();
            String language = fullGuestReinit.slotE().getValeur();
            String ddiNumber = fullGuestReinit.extensionCopy().getValeur();
            String guestName = fullGuestReinit.slotB().getValeur();
            String deposit = fullGuestReinit.slotH().getValeur();
            String dnd  = fullGuestReinit.slotL().getValeur();
            String messageWaiting = fullGuestReinit.slotI().getValeur();
            String problemCode = fullGuestReinit.slotR().getValeur();
            String status = fullGuestReinit.slotQ().getValeur();
            String wakeUpTime = fullGuestReinit.slotJ().getValeur();
            String wakeUpAction = fullGuestReinit.slotK().getValeur();

            // Le mot de passe n'est pas écrit en clair dans le journal
            String passwordLog = (password == null || password.trim().isEmpty()) ? password : "****";

            String msg = "Full Re-initialization<br/><ul><li>Room extension : {0}</li><li>DDI number:{1}</li><li>Guest name:{2}</li><li>Language: {3}</li></li><li>Password: {4}</li><li>Barring Category: {5}</li><li>Deposit: {6}</li><li>Message waiting: {7}</li><li>Wake-up time: {8}</li><li>Wake-up action: {9}</li><li>dnd: {10}</li><li>status: {11}</li><li>problem code: {12}</li></ul>";
            com.torvavel.roomservice.journal.JournalLog.logError(
                    Messages.format(msg , roomExtension , ddiNumber , guestName , language , passwordLog , barringCategory
                        , deposit , messageWaiting , wakeUpTime , wakeUpAction , dnd , status , problemCode) , "MSG_ID_DIALOG_PBX");

            System.out.println("\troomExtension=" + roomExtension);
            if ("E".equals(type)) {
                session.enregistrerReply(fullGuestReinit);
            }
	    } else if (commandeOHL instanceof ScaleCommand) {
	        new com.torvavel.roomservice.alcatel.ohl.protocole.event.RoomStatusChangeEvent(commandeOHL, this).process();
	    } else if (commandeOHL instanceof SMDR) {
	        new com.torvavel.roomservice.alcatel.ohl.protocole.event.SmdrExport(commandeOHL, this).process();
	    } else if (commandeOHL instanceof GuestTelephoneAccount) {
	        System.out.println("----- GuestTelephoneAccount -----");
	        GuestTelephoneAccount guestAccount = (GuestTelephoneAccount) commandeOHL;
	        String poste = guestAccount.When().getValeur();
	        String commsNumber = guestAccount.Project().getValeur();
	        String cost = guestAccount.the().getValeur();
	        String totalDeposit = guestAccount.experiments().getValeur();

            String msg = "Guest telephone account<br/><ul><li>Room extension : {0}</li><li>Communications number: {1}</li><li>Cost:{2}</li><li>Total deposit: {3}</li></ul>";
            com.torvavel.roomservice.journal.JournalLog.logError(Messages.format(msg, poste , commsNumber , cost , totalDeposit), "MSG_ID_DIALOG_PBX");
	        session.enregistrerReply(guestAccount);

	    } else if (commandeOHL instanceof LongCommand) {
	        new com.torvavel.roomservice.alcatel.ohl.protocole.event.WakeUpEvent(commandeOHL, this).process();
	    } else if (commandeOHL instanceof CheckIn) {
	        new com.torvavel.roomservice.alcatel.ohl.protocole.event.CheckInEvent(commandeOHL, this).process();
	    } else if (commandeOHL instanceof com.torvavel.roomservice.alcatel.ohl.commandes.impl.RoomCommandD) {
	        new com.torvavel.roomservice.alcatel.ohl.protocole.event.CheckOutEvent(commandeOHL, this).process();
	    } else if (commandeOHL instanceof com.torvavel.roomservice.alcatel.ohl.commandes.impl.AddressedCommand) {
	        new com.torvavel.roomservice.alcatel.ohl.protocole.event.PhoneAllocationEvent(commandeOHL, this).process();
	    }
	}
	
    private boolean isFiltered(com.torvavel.roomservice.alcatel.ohl.commandes.Commande cdeOHL) {
        List<String> fitlerEventCdes = ConfOHL.getInstance().getFilterEvents();
        String classNom = cdeOHL.getClass().toString();
        classNom = classNom.substring(classNom.lastIndexOf(".") + 1);
        boolean filtrer = fitlerEventCdes.contains(classNom);
        return filtrer;
    }

    public boolean isArrete() {
		return !isConnected();
	}

	public com.torvavel.roomservice.socket.ClientSocket getConnection() {
		return connection;
	}

	public ProtocoleListener getListener() {
		return listener;
	}

	public int getParseMode() {
		return parseMode;
	}

	public Long getLastSentId() {
		return lastSentId;
	}

	public Parsae getParsae() {
		return parsae;
	}

	public General getGeneral() {
		return general;
	}
	
	public GestionnaireReponses getSession() {
		return session;
	}

	private GestionnaireReponses session = null;

	@SuppressWarnings("unused")
	private com.torvavel.roomservice.socket.ClientSocket connection = new com.torvavel.roomservice.socket.ClientSocket();

	private int parseMode = 8;
	private Long requestId = 0L;
	private Long lastSentId = 0L;
	private KeepAlive login;

	private ProtocoleOHL() {
		session = new GestionnaireReponses(this);
	}

	private ISdaService sdaService = (ISdaService)SpringContextHolder.getBean("sdaService");

	private com.torvavel.vtp.metier.stats.service.IGeneralService statsService = (com.torvavel.vtp.metier.stats.service.IGeneralService)SpringContextHolder.getBean("generalService");
	
	private IChambreService chambreService = (IChambreService)SpringContextHolder.getBean("chambreService");
	
	private IAbonnesRoomService abonnesRoomService = (IAbonnesRoomService)SpringContextHolder.getBean("abonnesRoomService");

	private Parsae parsae;
	
	private General general;

	@Override
	public void reset() {
		Project resynchronistion = new Project(this);
		resynchronistion.resynchronize();
	}

}
