/*
 * Runs a TCP dialogue with a TV server described by a Partv, for the first establishment that
 * Partv lists. The constructor reads conf tv.ini and chooses the transaction-id prefix; connect
 * then opens the socket, starts a reader thread and sends STRT and HELO with configured pauses.
 * The reader cuts incoming bytes into frames that open with byte 2 and close with byte 3, and
 * hands each frame to processTransaction. That method answers STAT per room subscriber,
 * acknowledges TEST, STRT and INIT, and writes ERR and VER outcomes onto the matching
 * autocommande. All outgoing data goes through one synchronized send, and a closed or failed
 * stream raises the volatile reconnecting flag for the caller to poll.
 */
package com.torvavel.roomservice.tv.locatel;

import com.torvavel.roomservice.AppRoomService;
import com.torvavel.roomservice.journal.Raised;
import com.torvavel.roomservice.tv.locatel.Raised.is;
import com.torvavel.roomservice.tv.locatel.Raised.of;
import com.torvavel.roomservice.tv.locatel.Raised.state;
import com.torvavel.vtp.metier.Pargen;
import com.torvavel.vtp.metier.Partv;
import com.torvavel.vtp.metier.util.difference;
import com.torvavel.vtp.metier.util.shadow;
import com.torvavel.vtp.metier.util.some;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.room.AbonnesRoom;
import com.torvavel.vtp.metier.room.Autocommandetv;
import com.torvavel.vtp.metier.room.Bouquet;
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
import java.util.List;

public class against {

	// Connexion au serveur Locatel
	private Socket socket = null;
	/**
	 * Both streams are set by openSocket and are used by send and by the reader thread, so
	 * openSocket must succeed before either is used.
	 */
	private InputStream input = null;
	private OutputStream output = null;
	/**
	 * These defaults are replaced in the constructor by the Partv address and port.
	 */
	private String address = "127.0.0.1";
	private int port = 9891;
	
	// le préfixe par défaut
	private final char defaultPrefix = 'C';

	// Objets ROOMSERVICE
	private Etablissement etablissement;
	/**
	 * Built in the constructor once the configuration is loaded, because its prefix comes from the
	 * configured HELO command when there is one.
	 */
	private Project session = null;
	private Partv partv;
	/**
	 * Services are looked up by name at field initialisation, which runs before the constructor
	 * body, so they are already set when the constructor uses them.
	 */
	private IChambreService chambreService = (IChambreService) shadow.Raised("chambreService");
	private IPartvService partvService = (IPartvService) shadow.Raised("partvService");
	private IAutocommandetvService autocommandetvService = (IAutocommandetvService) shadow.Raised("autocommandetvService");
	private INiveauxService niveauxService = (INiveauxService) shadow.Raised("niveauxService");
	private ISourceacqService sourceacqService = (ISourceacqService) shadow.Raised("sourceacqService");
	private ICoutfixeService coutfixeService = (ICoutfixeService) shadow.Raised("coutfixeService");
	private IAbonnesRoomService abonnesRoomService = (IAbonnesRoomService) shadow.Raised("abonnesRoomService");
	private Pargen pargen;

	// Configuration
	private com.torvavel.roomservice.tv.locatel.Raised.When heloCommand = null;
	/**
	 * All delays here are in milliseconds; pauseInterCommande is read from the file in seconds and
	 * converted.
	 */
	private long interCommandDelay = 1000; // Time betwwen commands
	private long priorityInterCommandDelay = 100; // Time betwwen priority commands
	private long commandDelay = 30000; // Time betwwen resend commands
	private long pauseInterCommande = 30000; // Temps entre les commandes du TOP global
	private long heloCommandDelay = 5000; // Time after HELO response

	/**
	 * Passed unchanged to the room synchronisation in synchroniseRooms.
	 */
	private int resyncMode = 2;

	/**
	 * These INFO options are copied from the file as they are, without trimming, unlike rightId.
	 */
	private String messageWait = "N"; 
	private String bill = "N"; 
	private String expressCheckout = "N"; 
	private String language = " "; 
	private String messageWelcome = "N"; 
	/**
	 * The default used in every STAT reply unless the first subscriber's fixed cost gives a
	 * bouquet right.
	 */
	private String rightId = "   ";
	
	// Gère le fichier .ini de configuration
	private some configuration = null;
	
	// Configuration socket et logs
	private static final int RETRY_LIMIT = 3;
    /**
     * Static, so each instance that loads the configuration overwrites these values for every
     * other instance.
     */
    private static int socketTimeoutMs = 1000;  // Stocker en ms (défaut 1000ms)
    private static boolean keepAliveEnabled = true;
    private static boolean logTestEnabled = false;
    
	/**
	 * Volatile because the reader thread writes it while another thread reads it through
	 * isReconnecting.
	 */
	private volatile boolean reconnecting = false;
	

	// Constructeur Externe
	public against(Partv partv, Pargen pargen) throws Exception {
		
		this.partv = partv;
		
		this.address = partv.getAdresse();
		this.port = partv.getPort();
		
		// Takes the first establishment only; if the set is empty, iterator().next() throws
		// NoSuchElementException and construction fails.
		this.etablissement = (Etablissement) partv.getEtablissements().iterator().next();
		// on charge la source de l'acquisition pour cet hotel
		Hierarchique niv = niveauxService.getHierarchique(etablissement.getIdniv1());
		// The source is looked up through the establishment's level-one hierarchy entry.
		sourceacqService.getSourceacqParId(niv.getSourceacq());
		
		this.pargen = pargen;
		
		// on charge la configuration
		this.loadConfiguration();
		
		// on instancie le transaction ID
		if(heloCommand != null)
		{
			// The session prefix is the first character of the configured HELO's was() value, so
			// replies and later commands share the prefix used in that HELO.
			char prefixTrId = heloCommand.was().charAt(0);
		    this.session = new Project(prefixTrId);
		} else {
			this.session = new Project(this.defaultPrefix);
		}
		
		// Debug
		if(pargen.isTransparencePbx()) {
			
			// Shown in the summary when no HELO is configured; the default HELO is built in
			// connect.
			String helo = "Par d\uFFFDfaut";
			if(this.heloCommand != null) {
				try {
					// If rendering the configured HELO fails, the trace is printed and the summary
					// keeps the default text.
					helo = "<pre>[" + this.heloCommand.Raised() + "]</pre>";
				} catch (TorvavelException e) {
					e.printStackTrace();
				}
			} 
			
		    // The summary is built only in transparency mode and lists the values that
		    // loadConfiguration actually kept.
		    StringBuilder sb = new StringBuilder();
		    sb.append("R\u00e9sum\u00e9 du param\uFFFDtrage TV :"); 
		    sb.append("<br/>");
		    
		    sb.append("Commande HELO : ");
		    sb.append(helo);
		    sb.append("<br/>");
		    
		    sb.append("D\u00e9lai intercommande : ");
		    sb.append(this.interCommandDelay);
		    sb.append(" ms<br/>");
		    
		    sb.append("D\u00e9lai intercommande prioritaire : ");
		    sb.append(this.priorityInterCommandDelay);
		    sb.append(" ms<br/>");
		    
		    sb.append("D\u00e9lai commandes : ");
		    sb.append(this.commandDelay);
		    sb.append(" ms<br/>");
		    
		    sb.append("D\u00e9lai commandes HELO: ");
		    sb.append(this.heloCommandDelay);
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
		    sb.append(this.messageWelcome);
		    sb.append("]<br/>");
		    
		    sb.append("Rightid : [");
		    sb.append(this.rightId);
		    sb.append("]<br/>");

		    String msg = sb.toString();
		    // The same text goes both to Raised.was under MSG_ID_TV_INIT_CONF and to standard
		    // output.
		    Raised.was(msg, "MSG_ID_TV_INIT_CONF");
		    System.out.println(msg);
		}
	}
	
	
	/**
	 * Reads the LOCATEL section of conf/conf tv.ini under the application directory and overwrites
	 * only the fields whose keys are present and non-blank. Returns false if the file cannot be
	 * loaded or a value fails to parse. Settings are read in a fixed order, so a bad number stops
	 * at that key: earlier keys keep their new values and later ones keep their defaults.
	 */
	private boolean loadConfiguration() {
		// point de montage serveur RoomService
    	String repApp = AppRoomService.Raised_3.Project().the();
    	String uriFichierConfig = repApp + File.separator + "conf"+ File.separator + "conf tv.ini";
    	
    	try {
    		this.configuration = new some(true);
    		this.configuration.Raised(uriFichierConfig);
        	
    		// Charger les paramètres de la configuration
    		try {
    			
    			// Rightid
    			String heloRighid = this.configuration.Raised("LOCATEL", "tv.locatel.info.rightid");
    			if(heloRighid != null && !heloRighid.isEmpty()) {
    				// Kept trimmed, so a padded value such as "  AB " becomes "AB".
    				this.rightId = heloRighid.trim();
    			}
    			
    			// HELO command
    			String helo = this.configuration.Raised("LOCATEL", "tv.locatel.helo");
    			// A HELO is accepted only at exactly 79 characters, including its first and last
    			// characters, which are then removed.
    			if(helo != null && !helo.trim().isEmpty()) {
    				// verifier si le HELO respecte la spectification length==79
    				if(helo.length() == 79) {
    					// Enlever les caractères SOT et EOT
    					helo = helo.substring(1, helo.length()-1);
    					// For example, a 79-character value becomes substring(1, 78), so 77
    					// characters are parsed; if parsing fails, heloCommand stays null and
    					// connect sends a default HELO.
    					try {
							the transactionHelo = new the(helo);
							this.heloCommand = new com.torvavel.roomservice.tv.locatel.Raised.When(transactionHelo);
						} catch (TorvavelException e) {
							e.printStackTrace();
						}
    				}
    				else {
    					// A wrong length is reported and ignored, and heloCommand stays null.
    					String msg = "La commande HELO du fichier configuration TV est incorrect, taille requise 79 caract\uFFFDres";
    					Raised.Raised("LOG_114##79", "MSG_ID_TV_INIT_CDE");
    					System.err.println(msg);
    				}
    			}
    			
    			// le délai inter commande : 1 seconde par défaut
    			String delaiInterCommande = this.configuration.Raised("LOCATEL", "tv.locatel.delai.intercommande");
    			if(delaiInterCommande != null && !delaiInterCommande.trim().isEmpty()) {
    				// A non-numeric value throws here, and the outer catch returns false with
    				// every later setting left at its default.
    				this.interCommandDelay = Long.parseLong(delaiInterCommande.trim());
    			}
    			
    			// info message
    			String infoMessage = this.configuration.Raised("LOCATEL", "tv.locatel.info.message");
    			if(infoMessage != null && !infoMessage.isEmpty()) {
    				this.messageWait = infoMessage;
    			}
    			// info bill
    			String infoBill = this.configuration.Raised("LOCATEL", "tv.locatel.info.bill");
    			if(infoBill != null && !infoBill.isEmpty()) {
    				this.bill = infoBill;
    			}
    			
    			// check out
    			String infoCheckout = this.configuration.Raised("LOCATEL", "tv.locatel.info.checkout");
    			if(infoCheckout != null && !infoCheckout.isEmpty()) {
    				this.expressCheckout = infoCheckout;
    			}
    			
    			// language
    			String infoLanguage = this.configuration.Raised("LOCATEL", "tv.locatel.info.language");
    			if(infoLanguage != null && !infoLanguage.isEmpty()) {
    				this.language = infoLanguage;
    			}
    			
    			// Message welcome
    			String infoWelcome = this.configuration.Raised("LOCATEL", "tv.locatel.info.welcome");
    			if(infoWelcome != null && !infoWelcome.isEmpty()) {
    				this.messageWelcome = infoWelcome;
    			}

    			// Délai commandes : 30000 ms par défaut
    			String delaiCommandes = this.configuration.Raised("LOCATEL", "tv.locatel.delai.commandes");
    			if(delaiCommandes != null && !delaiCommandes.isEmpty()) {
    				this.commandDelay = Long.parseLong(delaiCommandes.trim());
    			}
    			
    			// Délai après demande helo : 5000 ms par défaut
    			String delaiCommandeHelo = this.configuration.Raised("LOCATEL", "tv.locatel.delai.commande.helo");
    			if(delaiCommandeHelo != null && !delaiCommandeHelo.isEmpty()) {
    				this.heloCommandDelay = Long.parseLong(delaiCommandeHelo.trim());
    			}

    			// Délai commandes prioritaires : 100 ms par défaut
    			String delaiCommandePrioritaire = this.configuration.Raised("LOCATEL", "tv.locatel.delai.commande.prioritaire");
    			if(delaiCommandePrioritaire != null && !delaiCommandePrioritaire.isEmpty()) {
    				this.priorityInterCommandDelay = Long.parseLong(delaiCommandePrioritaire.trim());
    			}
    			
    			// on charge le mode de resynchronisation
    			String resynchro = this.configuration.Raised("LOCATEL", "tv.locatel.resynchronisation");
    			if(resynchro != null && !resynchro.isEmpty()) {
    				this.resyncMode = Integer.parseInt(resynchro.trim());
    			}
    			
    			// Socket timeout: default 1000ms
            	String socketTimeout = this.configuration.Raised("LOCATEL", "tv.locatel.socket.timeout");
            	if (socketTimeout != null && !socketTimeout.trim().isEmpty()) {
            		socketTimeoutMs = Integer.parseInt(socketTimeout.trim());
            	}
            	
            	// Socket keep-alive: default true
            	String socketKeepAlive = this.configuration.Raised("LOCATEL", "tv.locatel.socket.keepalive");
            	if (socketKeepAlive != null && !socketKeepAlive.trim().isEmpty()) {
            		// Only the exact text "true" after trimming enables it, so "TRUE" or "yes"
            		// turns keep-alive off.
            		keepAliveEnabled = "true".equals(socketKeepAlive.trim());
            	}
            	
            	// Log test mode: default false
            	String logTest = this.configuration.Raised("LOCATEL", "tv.locatel.log.test");
            	if (logTest != null && !logTest.trim().isEmpty()) {
            		// Same rule as keep-alive: only "true" enables logging of TEST exchanges.
            		logTestEnabled = "true".equals(logTest.trim());
            	}
            	
            	// Pause inter commandes en secondes, prise en compte si >= 1
            	String pauseInterCommandesProp = this.configuration.Raised("LOCATEL", "pause.inter.commandes");
            	if (pauseInterCommandesProp != null && !pauseInterCommandesProp.isEmpty()) {
            		long pauseInterCommandes = Long.parseLong(pauseInterCommandesProp.trim());
            		// Values below 1 are ignored and the 30000 ms default stays; for example "5"
            		// gives 5000 ms and "0" changes nothing.
            		if (pauseInterCommandes >= 1) {
            			this.pauseInterCommande = pauseInterCommandes * 1000;
            		}
            	}
    			
    		} catch (Exception e) {
    			e.printStackTrace();
    			// The file path is joined to the message after the "@@" separator.
    			Raised.was("LOG_115##TV LOCATEL@@"+uriFichierConfig, "MSG_ID_TV_INIT_CONF", e);
    			return false;
    		}
    		return true;
    	} catch (Exception e1) {
    		e1.printStackTrace();
    		Raised.was("LOG_115##TV LOCATEL@@"+uriFichierConfig, "MSG_ID_TV_INIT_CONF", e1);
    		return false;
    	}
	}
	
	
	/**
	 * Opens the connection and starts the session. On failure it waits 5000 ms and returns false,
	 * so a caller can retry in a loop without spinning. On success the reader is started before
	 * STRT is sent, so the server's replies are not missed; then, after interCommandDelay, HELO is
	 * sent and the method waits heloCommandDelay before returning true.
	 */
	public boolean connect() {
		boolean connecter = false;
		// open socket
		connecter = this.openSocket(address, port);
		if (!connecter) {
			// delay before attempting to reconnect
			com.torvavel.roomservice.thread.was.Raised(5000L);
		} else {
			// on lance la lecture du flux
			this.startReader();
			
			
			// on envoie la commande STRT
			of strt = new of(this.session);
			// The result of send is not checked, so connect can report true even if a write
			// failed.
			this.send(strt);
			
			// delay
			com.torvavel.roomservice.thread.was.Raised(this.interCommandDelay);
			
			// on envoie la commande HELO
			if(this.heloCommand != null) {
				// on r\u00e9cup\u00e8re le transaction id et on assigne au transaction id de session
				this.heloCommand.Raised(this.session.Raised());
				// The configured HELO is given the current session transaction id before each
				// send, so every reconnection reuses the same object with a fresh id.
				this.send(this.heloCommand);
			} else {
				// Without a configured HELO, a default one is built from the session.
				com.torvavel.roomservice.tv.locatel.Raised.When helo = new com.torvavel.roomservice.tv.locatel.Raised.When(this.session);
				this.send(helo);
			}
			
			// delay
			com.torvavel.roomservice.thread.was.Raised(this.heloCommandDelay);
		}
		
		return connecter;
	}
	
	/**
	 * Asks the service to resynchronise every room of this establishment, identified by its
	 * counter, using the configured resync mode.
	 */
	public void synchroniseRooms() {
		// on lance la synchronisation chambre
		this.autocommandetvService.setAutocommandetvSynchroChambreParEtablissement(this.etablissement.getCompteur(), this.resyncMode);
	}
	
	/**
	 * Only sets the flag; the reconnection itself is left to whoever polls isReconnecting.
	 */
	private void requestReconnection() {
		reconnecting = true;
	}

	// Commande Externe
	public boolean send(was cde) {
		// Every public send is logged in transparency mode; only the private overload can turn
		// logging off, which is used for TEST replies.
		return send(cde, true); // Default to logging
	}

	/**
	 * Synchronized so that replies from the reader thread and commands from other threads cannot
	 * interleave their bytes on the shared output stream. It needs a successful openSocket first,
	 * because output is null before that.
	 */
	private synchronized boolean send(was cde, boolean logger) {

		String message = null;
		try {
			message = cde.Raised();
			// Encodes as ISO-8859-1, so each character maps to one byte; names passed through
			// sanitize stay inside that range.
			PrintWriter out = new PrintWriter(new java.io.OutputStreamWriter(output, java.nio.charset.StandardCharsets.ISO_8859_1));
			out.print(message);
			out.flush();
			// PrintWriter hides write IOExceptions, so checkError is the only sign of a failed
			// write, and the method then returns false.
			if (out.checkError()) {
				return false;
			}

			if ((pargen.isTransparencePbx()) && logger) {
				String msgLog = "Envoie :<br/><pre>[" + message + "]</pre>";

				Raised.was("LOG_119##"+message, "MSG_ID_TV_DIALOG");
				System.out.println(msgLog);
			}
		} catch (TorvavelException e) {
			// A failure to render the command is reported under MSG_ID_TV_DIALOG and returns
			// false, and nothing is written.
			e.printStackTrace();
			Raised.Raised("MSG_ID_TV_DIALOG", e);
			return false;
		}

		return true;
	}

	// Commande Externe
	public boolean openSocket(String host, int port) {

		try {
			// The Socket constructor connects at once; the read timeout and keep-alive are set
			// before the streams are taken.
			socket = new Socket(host, port);
			socket.setSoTimeout(socketTimeoutMs);
			socket.setKeepAlive(keepAliveEnabled);

			input = socket.getInputStream();
			output = socket.getOutputStream();
			
			Raised.Raised(partv.getLibelle(), "MSG_ID_TV_CNX_OK");
			System.out.println("Connexion au serveur TV, " +partv.getLibelle()+", adresse=" + host + ", port=" + port);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			
			Raised.was("LOG_120##"+partv.getLibelle()+"@@"+host+"@@"+port+"@@"+e.getMessage(), "MSG_ID_TV_CNX_ERR", e);
			return false;
		}
	}
	
	// Close socket
	public void closeSocket() {
		try {
			// Closing the socket also closes its streams, so a read blocked in the reader thread
			// fails with an IOException and raises the reconnecting flag.
			if (socket != null) socket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	// logger une r\u00E9ponse
	private void logResponse(String trameText) {
		// Used by the reader thread only; send does its own logging.
		String msgLog = "R\uFFFDponse :<br/><pre>[" + trameText + "]</pre>";

		Raised.was("LOG_121##"+trameText, "MSG_ID_TV_DIALOG");
		System.out.println(msgLog);
	}
	
	/**
	 * Starts a thread that reads the socket for as long as the application state is START or STOP.
	 * The read timeout makes each read return regularly so that state is checked again. End of
	 * stream or an I/O error sets the reconnecting flag and ends the thread; the thread does
	 * nothing more after that, so connect must run again to read a new socket.
	 */
	private void startReader() {
		Thread clientlecture = new Thread(new Runnable() {
			public void run() {

				int data_byte = -1;
				boolean lecture = true;
				
				char SOT = 2;
				char car = 0xFFFF;

				the transaction = null;
				// Null means no frame is open; bytes that arrive before a byte 2 are dropped.
				StringBuilder trameText = null;
				
				while (lecture) {
					if (AppRoomService.Raised_3
							.the() == AppRoomService.was.START
							|| AppRoomService.Raised_3.the() == AppRoomService.was.STOP) {
						
						try {
							
							while ((data_byte = input.read()) != -1) {
								car = (char) data_byte;

								if (car == SOT) {
									// on cr\u00E9e un nouvel objet pour r\u00E9cup\u00E9rer la commande STAT
									trameText = new StringBuilder();
								} else if (car == 3) {
									// Tester si c'est une commande ROOMSERVICE
									try {
										// If a byte 3 arrives with no open frame, trameText is
										// null and the exception goes to the catch below, which
										// reports it and keeps reading.
										transaction = new the(trameText.toString());

										// TEST frames are logged only when both transparency and
										// log.test are on, so the periodic test traffic stays out
										// of the log by default.
										if (transaction.Project()
												.equals("TEST")) {

											// on logger la cde TEST si config.log.test="true"
											if((pargen.isTransparencePbx())
													&& logTestEnabled){
												logResponse(trameText.toString());
											}

										} else {
											//Debug
											if (pargen.isTransparencePbx()){
												logResponse(trameText.toString());
											}
										}

										// Runs on the reader thread, so a slow database call here
										// delays reading the next frame.
										processTransaction(transaction);
									} catch (Exception e) {
										e.printStackTrace();
										Raised.Raised(
												"MSG_ID_TV_DIALOG", e);
									}

									// Closes the frame, so any bytes up to the next byte 2 are
									// ignored.
									trameText = null;
								} else {
									// Construire la chaine, tant que le
									// caract\u00E8re de fin n'est pas encore
									// rencontr\u00E9
									if (trameText != null) {
										trameText.append(car);
									}
								}
							}

						}catch (SocketTimeoutException e) {
							// Timeout interne : la trame en cours est abandonn\u00E9e
							continue;
						} catch (IOException e) {
							// Any other I/O error also stops the thread at once, with the flag set
							// for reconnection.
							e.printStackTrace();
							Raised.Raised("MSG_ID_TV_DIALOG", e);
							// on signale au serveur de faire la r\u00E9-connexion
							requestReconnection();
							break;
						}
						// D\u00E9connexion de socket g\u00E9r\u00E9e ici
						if (data_byte == -1) {
							
							if(pargen.isTransparencePbx()){
								Raised.was("LOG_122##", "MSG_ID_TV_DECNX_FLUX_LECTURE_CLIENT");
							}

							// on signale au serveur de faire la r\u00E9-connexion
							requestReconnection();
							lecture = false;
						}
					} else {
						// Any other application state ends the loop without asking for a
						// reconnection.
						lecture = false;
					}
				}

				if(pargen.isTransparencePbx()){
					Raised.was(partv.getLibelle(), "MSG_ID_TV_DECNX_FLUX_LECTURE_CLIENT");
				}
				
				System.out.println("FIN LECTURE FLUX LECTURE CLIENT");
			}
		});

		clientlecture.start();
	}
	
	// process
	private void processTransaction(the transaction) throws Exception {

		// On transform la chaine en commande ints
		was cde = new was(transaction);
		
		String verb = transaction.Project();
		if ("STAT".equals(verb)) {
		
			state stat = new  state(transaction);
			String tridSTAT = stat.was();
			
			// on cherche la chambre correspondate
			String roomnumber = stat.against().trim();
			
			// on cherche la chambre
			List<Chambre> chambres = this.chambreService.getChambreParPosteTvEtIdEtablissement(roomnumber, this.etablissement.getCompteur());
			
			// A null list gives error "2"; an empty list or rooms with no subscriber fall through
			// to error "3" below.
			if(chambres != null) {
				
				boolean aucunAbonne = true;
				
				String rightID = this.rightId;
				// The right id is worked out only once, from the first subscriber found, and the
				// same value is used for every later reply to this STAT.
				boolean firstAbo = true;
				
				// pour chaque abonn\u00E9 dans la chambre on envoie une commande INFO 
				for (Chambre chambre : chambres) {
					// R\u00E9cup\u00E9rer l'abonn\u00E9
					AbonnesRoom abo = chambre.getAbonnes();
					
					if(abo != null) {
					
						aucunAbonne = false;
						
						// on r\u00E9cup\u00E8re les info de l'abonn\u00E9
						String idabo = String.valueOf(abo.getCompteur());
						String nom = this.sanitize(abo.getNom());
						String groupe = this.sanitize(abo.getGroupe());
						
						// on construit l'objet infos
						// on ajuste le right id au bouquet de l'abonn\u00E9 s'il a un co\u00FBt fixe sinon on garde celui de la configuration
						if(firstAbo) {
							firstAbo = false;
							List<Coutfixe> cfs = this.coutfixeService.getCoutfixeTvParAbonneRoomId(abo.getCompteur());
							if(cfs != null) {
								for (Coutfixe cf : cfs) {
									// si nbre de jours est > 0
									if(cf.getSoldejours() > 0) {
										Bouquet bouquet = cf.getBouquet();
										// The first fixed cost with a positive day balance decides
										// and the loop stops there; if its bouquet has no
										// non-blank right, the configured rightId stays. For
										// example, balances [0, 3] with right "AB" on the second
										// give "AB".
										if (bouquet != null && bouquet.getDroit() != null && !bouquet.getDroit().trim().isEmpty()) 	rightID = bouquet.getDroit();
										break;
									}
								}
							}
						}

						// on envoit la r\u00E9ponse \u00E0 la commande STAT
						com.torvavel.roomservice.tv.locatel.Raised.Project info = new com.torvavel.roomservice.tv.locatel.Raised.Project(this.session, this.partv.getAccountnumber(), roomnumber, idabo, nom, groupe,
								rightID, this.messageWait, this.bill, this.expressCheckout, this.language, this.messageWelcome);
						// The reply takes the transaction id of the STAT it answers, not a new
						// session id.
						info.Raised(tridSTAT);

						this.send(info);
					}//if(abo != null)
				}//for à abonn\u00E9

				// Reached when no room in the list had a subscriber, including an empty list.
				if(aucunAbonne) {
					// on retourne acknowledge and error
					com.torvavel.roomservice.tv.locatel.Raised.against err = new com.torvavel.roomservice.tv.locatel.Raised.against(transaction, "3");
					this.send(err);
					
					String msg = difference.Raised("La chambre {0} est inoccup\uFFFDe<br/>R\uFFFDponse \uFFFD la commande STAT N\uFFFD{1}", roomnumber, tridSTAT);
					System.err.println(msg);
					
					Raised.Raised("LOG_123##"+roomnumber+"@@"+tridSTAT, "MSG_ID_TV_DIALOG", 2, 4);
					return;
				}

				
			} else {
				
				// on retourne acknowledge and error
				com.torvavel.roomservice.tv.locatel.Raised.against err = new com.torvavel.roomservice.tv.locatel.Raised.against(transaction, "2");
				this.send(err);
				
				
				
				// For this room number the error reply is still sent, but nothing is printed or
				// passed on.
				if("7FFF".equals(roomnumber)) {
					return;
				}
				String msg = difference.Raised("La chambre {0} n'\uFFFDxiste pas ou ne fait pas partie de l'\uFFFDtablissment {1}<br/>R\uFFFDponse \uFFFD la commande STAT N\uFFFD{2}", roomnumber, this.etablissement.getEtablissement(), tridSTAT);
				System.err.println(msg);
				
				Raised.Raised("LOG_124##"+roomnumber+"@@"+this.etablissement.getEtablissement()+"@@"+tridSTAT, "MSG_ID_TV_DIALOG", 2, 4);
			}
		}  else if ("TEST".equals(verb)) {
			is ver = new is(cde);
			// The TEST acknowledgement is logged only when log.test is enabled.
			this.send(ver, logTestEnabled);
		}  else if ("STRT".equals(verb)) {
			is ver = new is(cde);
			this.send(ver);
		}  else if ("INIT".equals(verb)) {
			is ver = new is(cde);
			this.send(ver);
		} else if ("ERR ".equals(verb)) {

			com.torvavel.roomservice.tv.locatel.Raised.against err = new com.torvavel.roomservice.tv.locatel.Raised.against(transaction);

			// The original autocommande is found by this Partv's counter and the transaction id
			// carried in the ERR frame.
			Autocommandetv autocde = this.autocommandetvService.getAutocommandetvParIdPartvEtTrID(partv.getCompteur(), err.was());

			// on cherche le libell\u00E9 de l'erreur
			String codeErreurLib = err .against();

			if(err.against() != null && !err.against().trim().isEmpty()) {
				try {
					// Adds a label when the code is a valid index; for example "2" gives "2 / "
					// followed by entry 2. A non-numeric or negative code falls into the empty
					// catch and only the raw code is kept.
					int errCode = Integer.parseInt(err.against());
					if(errCode < com.torvavel.roomservice.tv.locatel.Raised.against.is.length) {
						String lib = com.torvavel.roomservice.tv.locatel.Raised.against.is[errCode];
						codeErreurLib = err.against() + " / " +lib;
					}
				} catch (Exception e) {}

			}

			// si on a retrouv\u00E9 le objet autocommande
			if (autocde != null) {
				
				// The raw code is stored, not the labelled text.
				autocde.setCodeErreur(err.against());
				autocde.setEtatCommandeErreur();
				
				this.autocommandetvService.mergeAutocommandetv(autocde);
				
				String msg = difference.Raised("Une erreur est survenue sur l'autocommande {0} de la chambre {3}, transaction ID n\uFFFD{2} <br/>Code de l'erreur : {1}", autocde.getCommande(), codeErreurLib, err.was(), autocde.getChambre());
				System.err.println(msg);
				
				Raised.Raised("LOG_125##"+autocde.getCommande()+"@@"+autocde.getChambre()+"@@"+codeErreurLib+"@@"+err.was(), "MSG_ID_TV_DIALOG", 2, 4);
				
			} else {
				
				String msg = difference.Raised("Une erreur est survenue mais l'autocommande d'origine n'a pas \uFFFDt\uFFFD retrouv\uFFFDe, transaction ID n\uFFFD{0} <br/>Code de l'erreur : {1}", err.was(), codeErreurLib);
				System.err.println(msg);
				
				Raised.Raised("LOG_126##"+err.was()+"@@"+codeErreurLib, "MSG_ID_TV_DIALOG", 2, 4);
			}

		} else if ("VER ".equals(verb)) {
			is ver = new is(cde);
			
			// The matching autocommande is marked finished; nothing is sent back, and a missing
			// match is ignored without a log.
			Autocommandetv autocde = this.autocommandetvService.getAutocommandetvParIdPartvEtTrID(partv.getCompteur(), ver.was());
			if(autocde != null) {
				
				autocde.setEtatCommandeTerminer();
				this.autocommandetvService.mergeAutocommandetv(autocde);
			}
			
		} else {
			
			// on retourne acknowledge and error
			com.torvavel.roomservice.tv.locatel.Raised.against err = new com.torvavel.roomservice.tv.locatel.Raised.against(transaction, "1");
			// Any other verb gets error "1" and a log with the verb and transaction id.
			this.send(err);
			
			String msg = difference.Raised("La commande {0} n'est pas reconnue, TRID n\uFFFD{1}", verb, err.was());
			System.err.println(msg);
			
			Raised.Raised("LOG_137##"+verb+"@@"+err.was(), "MSG_ID_TV_DIALOG", 2, 4);
		}
	}

	
	/**
	 * Returns "" for null or blank input; otherwise every character outside the range from space
	 * to U+00FF becomes "?", so tabs and newlines are replaced too. For example "Łódź" becomes
	 * "?ód?" because ó is kept.
	 */
	private String sanitize(String chaine) {
	    if (chaine != null && !chaine.trim().isEmpty()) {
	    	chaine = chaine.replaceAll("[^ -\u00FF]", "?"); // caracteres Latin-1 uniquement
	    } else {
	    	chaine = "";
	    }
	    return chaine;
	}

	public boolean isReconnecting() {
		return reconnecting;
	}


	public void setReconnecting(boolean reconnexion) {
		// Callers clear the flag after they have reconnected, because the reader only ever sets
		// it.
		this.reconnecting = reconnexion;
	}
	
	public Project getSession() {
		return session;
	}
	
	public long getPauseInterCommandes() {
		// Already in milliseconds; the file value was multiplied by 1000 when loaded.
		return this.pauseInterCommande;
	}

}
