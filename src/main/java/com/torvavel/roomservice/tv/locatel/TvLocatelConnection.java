package com.torvavel.roomservice.tv.locatel;

import com.torvavel.roomservice.AppRoomService;
import com.torvavel.roomservice.journal.JournalLog;
import com.torvavel.roomservice.SpringContextHolder;
import com.torvavel.roomservice.tv.locatel.message.VersionMessage;
import com.torvavel.roomservice.tv.locatel.message.StartMessage;
import com.torvavel.roomservice.tv.locatel.message.StatusMessage;
import com.torvavel.vtp.metier.Pargen;
import com.torvavel.vtp.metier.Partv;
import com.torvavel.vtp.metier.util.IniFile;
import com.torvavel.vtp.metier.util.Messages;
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
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.List;

public class TvLocatelConnection {

	/**
	 * Attributs associés à la connexion TCP
	 */
	private Socket socket = null;
	private InputStream inputStream = null;
	private OutputStream outputStream = null;
	private String host = "127.0.0.1";
	private int port = 9891;

	/**
	 * Préfixe des voies de transit par défaut
	 */
	private final char defaultPrefix = 'C';

	/**
	 * Etablissement associé
	 */
	private Etablissement etablissement;

	/**
	 * Voies de transit PABX
	 */
	private Project projectState = null;
    private Partv partv;

	/**
	 * Services
	 */
	private IChambreService chambreService = (IChambreService) SpringContextHolder.getBean("chambreService");
    private IPartvService partvService = (IPartvService) SpringContextHolder.getBean("partvService");
    private IAutocommandetvService autocommandetvService = (IAutocommandetvService) SpringContextHolder
			.getBean("autocommandetvService");
    private INiveauxService niveauxService = (INiveauxService) SpringContextHolder.getBean("niveauxService");
    private ISourceacqService sourceacqService = (ISourceacqService) SpringContextHolder.getBean("sourceacqService");
	private ICoutfixeService coutfixeService = (ICoutfixeService) SpringContextHolder.getBean("coutfixeService");
	private IAbonnesRoomService abonnesRoomService = (IAbonnesRoomService) SpringContextHolder
			.getBean("abonnesRoomService");
	
	/**
	 * Paramètre généraux Torvavel
	 */
	private Pargen pargen;

	/**
	 * Commande HELO contenu dans le fichier de configuration et paramètres associés
	 */
	private com.torvavel.roomservice.tv.locatel.message.HelloMessage heloCommand = null;
	private long interCommandDelay = 1000L; 
	private long priorityInterCommandDelay = 100L;
	private long commandDelay = 30000L; 
	private long pauseInterCommandes = 30000L;
	private long heloCommandDelay = 5000L;
	private int resynchroMode = 2;
	private String infoMessage = "N"; 
	private String infoBill = "N"; 
	private String infoCheckout = "N";
	private String infoLanguage = " "; 
	private String infoWelcome = "N"; 
	private String rightId = "   ";

	/**
	 * Instance de configuration
	 */
	private IniFile config = null;
	
	/**
	 * Nombre de tentative lecture socket
	 */
	private static final int RETRY_COUNT = 3;
	
	/**
	 * Timeout lecture socket
	 */
	private static int socketTimeout = 1000;
	
	/**
	 * KeepAlive lecture socket
	 */
	private static boolean socketKeepAlive = true;
	
    /**
     * Génération log transparence des tests de communication
     */
    private static boolean logTest = false;
	
	/**
	 * Flag marquage reconnexion
	 */
	private volatile boolean reconnecting = false;
	
	/**
	 * Constructeur
	 * @throws Exception
	 */
	public TvLocatelConnection(Partv partv, Pargen pargen) throws Exception {

		// Carte TORVAVEL
        this.partv = partv;
        this.host = partv.getAdresse();
        this.port = partv.getPort();
		this.etablissement = (Etablissement) partv.getEtablissements().iterator().next();
		Hierarchique niveaux = niveauxService.getHierarchique(etablissement.getIdniv1());
		sourceacqService.getSourceacqParId(niveaux.getSourceacq());

		// Paramètres généraux
		this.pargen = pargen;

		// Chargement de la configuration
		loadConfiguration();
		
		// Voies de transit
		if (heloCommand != null) {
			char prefixChar = heloCommand.transactionId().charAt(0);
			this.projectState = new Project(prefixChar);
		} else {
			this.projectState = new Project(defaultPrefix);
		}

		/**
		 * Transparence des communications
		 */
		if (pargen.isTransparencePbx()) {

			String heloText = "Par d" + '\ufffd' + "faut"; 
			if (heloCommand != null) {
				try {
					heloText = "<pre>[" + heloCommand.frame() + "]</pre>";
				} catch (TorvavelException e) {
					e.printStackTrace();
				}
			}

			StringBuilder sb = new StringBuilder();
			sb.append("R" + '\u00e9' + "sum" + '\u00e9' + " du param" + '\ufffd' + "trage TV :");
			sb.append("<br/>").append("Commande HELO : ").append(heloText).append("<br/>");
			sb.append("D" + '\u00e9' + "lai intercommande : ").append(interCommandDelay).append(" ms<br/>");
			sb.append("D" + '\u00e9' + "lai intercommande prioritaire : ").append(priorityInterCommandDelay).append(" ms<br/>");
			sb.append("D" + '\u00e9' + "lai commandes : ").append(commandDelay).append(" ms<br/>");
			sb.append("D" + '\u00e9' + "lai commandes HELO: ").append(heloCommandDelay).append(" ms<br/>");
			sb.append("Resynchro mode: ").append(resynchroMode).append("<br/>");
			sb.append("<br/>").append("Options commande INFO : ").append("<br/>");
			sb.append("Message wait : [").append(infoMessage).append("]<br/>");
			sb.append("Bill : [").append(infoBill).append("]<br/>");
			sb.append("Express Checkout : [").append(infoCheckout).append("]<br/>");
			sb.append("Langue : [").append(infoLanguage).append("]<br/>");
			sb.append("Message welcome : [").append(infoWelcome).append("]<br/>");
			sb.append("Rightid : [").append(rightId).append("]<br/>");

			String msg = sb.toString();
			JournalLog.logError(msg, "MSG_ID_TV_INIT_CONF");
			System.out.println(msg);
		}

	}

	/**
	 * Chargement de la configuration 
	 * @return <code>true</code> la configuration s'est chargée avec succès, <br/>
	 *         <code>false</code> sinon.
	 */
	private boolean loadConfiguration() {

		// Récupération du rèpertoire d'installation de l'application
		String appDir = AppRoomService.instance.getConf().getPathFile();
		// Construction du chemin vers le fichier de configuration
		String configFilePath = appDir + File.separator + "conf" + File.separator + "conf tv.ini";

		try {

			config = new IniFile(true);

			// Affectation du fichier de configuration au parser
			config.load(configFilePath);

			try {

				/**
				 * Droit
				 */
				String rightIdProp = config.get("LOCATEL", "tv.locatel.info.rightid");
				if (rightIdProp != null && !rightIdProp.isEmpty()) {
					rightId = rightIdProp.trim();
				}

				/**
				 * HELO
				 */
				String heloProp = config.get("LOCATEL", "tv.locatel.helo");
				// HELO renseignée
				if (heloProp != null && !heloProp.trim().isEmpty()) {
					// Vérification de la taille de la commande HELO
					if (heloProp.length() == 79) {
						// Suppression du STX et du ETX
						heloProp = heloProp.substring(1, heloProp.length() - 1);
						try {
							TvTransaction heloTransaction = new TvTransaction(heloProp);
							this.heloCommand = new com.torvavel.roomservice.tv.locatel.message.HelloMessage(heloTransaction);
						} catch (TorvavelException e) {
							e.printStackTrace();
						}
					} else {
						String msg = "La commande HELO du fichier configuration TV est incorrect, taille requise 79 caract"
								+ '\ufffd' + "res";
						JournalLog.log("LOG_114##79", "MSG_ID_TV_INIT_CDE");
						System.err.println(msg);
					}
				}
				
				/**
				 * Délai inter-commande
				 */
				String interCommandDelayProp = config
						.get("LOCATEL", "tv.locatel.delai.intercommande");
				if (interCommandDelayProp != null && !interCommandDelayProp.trim().isEmpty()) {
					interCommandDelay = Long.parseLong(interCommandDelayProp.trim());
				}

				/**
				 * Options de la commande INFO
				 */

				// Message
				String infoMessageProp = config.get("LOCATEL", "tv.locatel.info.message");
				if (infoMessageProp != null && !infoMessageProp.isEmpty()) {
					infoMessage = infoMessageProp;
				}

				// Bill
				String infoBillProp = config.get("LOCATEL", "tv.locatel.info.bill");
				if (infoBillProp != null && !infoBillProp.isEmpty()) {
					infoBill = infoBillProp;
				}

				// Express checkout
				String infoCheckoutProp = config.get("LOCATEL", "tv.locatel.info.checkout");
				if (infoCheckoutProp != null && !infoCheckoutProp.isEmpty()) {
					infoCheckout = infoCheckoutProp;
				}

				// Langue
				String infoLanguageProp = config.get("LOCATEL", "tv.locatel.info.language");
				if (infoLanguageProp != null && !infoLanguageProp.isEmpty()) {
					infoLanguage = infoLanguageProp;
				}

				// Welcome
				String infoWelcomeProp = config.get("LOCATEL", "tv.locatel.info.welcome");
				if (infoWelcomeProp != null && !infoWelcomeProp.isEmpty()) {
					infoWelcome = infoWelcomeProp;
				}
				
				/**
				 * Délai commandes
				 */
				
				String commandDelayProp = config
						.get("LOCATEL", "tv.locatel.delai.commandes");
				if (commandDelayProp != null && !commandDelayProp.isEmpty()) {
					commandDelay = Long.parseLong(commandDelayProp.trim());
				}

				/**
				 * Délai commande HELO
				 */
				
				String heloCommandDelayProp = config
						.get("LOCATEL", "tv.locatel.delai.commande.helo");
				if (heloCommandDelayProp != null && !heloCommandDelayProp.isEmpty()) {
					heloCommandDelay = Long.parseLong(heloCommandDelayProp.trim());
				}
				
				/**
				 * Délai inter-commande prioritaire
				 */
				
				String priorityDelayProp = config
						.get("LOCATEL", "tv.locatel.delai.commande.prioritaire");
				if(priorityDelayProp != null && !priorityDelayProp.isEmpty()) {
					priorityInterCommandDelay = Long.parseLong(priorityDelayProp.trim());
				}
				
				/**
				 * Mode resynchro
				 */
				
				String resynchroProp = config.get("LOCATEL", "tv.locatel.resynchronisation");
				if (resynchroProp != null && !resynchroProp.isEmpty()) {
					resynchroMode = Integer.parseInt(resynchroProp.trim());
				}
				
				/**
				 * Timeout lecture socket
				 */
				
				String socketTimeoutProp = config
						.get("LOCATEL", "tv.locatel.socket.timeout");
				if (socketTimeoutProp != null && !socketTimeoutProp.trim().isEmpty()) {
					socketTimeout = Integer.parseInt(socketTimeoutProp.trim());
				}
				
				/**
				 * KeepAlive lecture socket
				 */
				
				String socketKeepAliveProp = config
						.get("LOCATEL", "tv.locatel.socket.keepalive");
				if (socketKeepAliveProp != null && !socketKeepAliveProp.trim().isEmpty()) {
					socketKeepAlive = ("true".equals(socketKeepAliveProp.trim())) ? true : false;
				}
				
				/**
				 * Génération log test dans le log transparence
				 */
				
				String logTestProp = config
						.get("LOCATEL", "tv.locatel.log.test");
				if (logTestProp != null && !logTestProp.trim().isEmpty()) {
					logTest = ("true".equals(logTestProp.trim())) ? true : false;
				}
				
				/**
				 * Temps pause inter commandes
				 */
				
				String pauseInterCommandesProp = config
						.get("LOCATEL", "pause.inter.commandes");
				// Renseigné
				if (pauseInterCommandesProp != null && !pauseInterCommandesProp.isEmpty()) {
					long pauseSeconds = Long.parseLong(pauseInterCommandesProp.trim());
					if (pauseSeconds >= 1) {
						pauseInterCommandes = pauseSeconds * 1000L; 
					}
				}

				return true;

			} catch (Exception e) {
				e.printStackTrace();
				JournalLog.logException( "LOG_115##TV LOCATEL@@" + configFilePath, "MSG_ID_TV_INIT_CONF", e);
			}

		} catch (Exception e1) {
			e1.printStackTrace();
			JournalLog.logException("LOG_115##TV LOCATEL@@" + configFilePath, "MSG_ID_TV_INIT_CONF", e1);
		}

		return false;
	}
	
	/**
	 * Création d'une connexion TCP au PABX, envoie de la commande d'initialisation et de la commande
	 * HELO + attente
	 * @return <code>true</code> la connexion a été réalisée avec succès, <br/>
	 *         <code>false</code> sinon.
	 */
	public boolean connect() {

		boolean connected = false;

		connected = connect(host, port);
		
		if (!connected) {
			
			// Pause avant prochaine tentative
			com.torvavel.roomservice.thread.Delay.sleep(5000L);
			
		} else {
			
			// Lancement lecture réponse client
			startReader();
			
			// Envoie de la commande d'initialisation
			StartMessage startMessage = new StartMessage(projectState);
			send(startMessage);
			com.torvavel.roomservice.thread.Delay.sleep(interCommandDelay);

			// Envoie de la commande HELO
			if (heloCommand != null) {
				heloCommand.setTransactionId(projectState.transactionId());
				send(heloCommand);
			} else {
				// Commande HELO à créer
				com.torvavel.roomservice.tv.locatel.message.HelloMessage heloMessage = new com.torvavel.roomservice.tv.locatel.message.HelloMessage(projectState);
				send(heloMessage);
			}
			// Attente avant prochaine commande
			com.torvavel.roomservice.thread.Delay.sleep(heloCommandDelay);
			
		}
		
		return connected;
	}

	/**
	 * Envoie de la SYNC en base
	 */
	public void synchronizeRooms() {
		autocommandetvService.setAutocommandetvSynchroChambreParEtablissement(etablissement.getCompteur(), resynchroMode);
	}

	/**
	 * Marque la connexion comme étant en échec
	 */
	private void markDisconnected() {
		
		this.reconnecting = true;
		
	}

	/**
	 * Envoie une commande (sans mécanisme retry)
	 * @param cde commande PABX
	 * @return <code>true</code> la commande a été envoyée avec succès, <br/>
	 *         <code>false</code> sinon.
	 */
	public boolean send(Message cde) {
		return send(cde, true);
	}

	/**
	 * Envoie une commande
	 * @param cde      commande PABX
	 * @param logger   génération log commande dans le log transparence
	 * @return <code>true</code> la commande a été envoyée avec succès, <br/>
	 *         <code>false</code> sinon.
	 */
	synchronized private boolean send(Message cde, boolean logger) {
	    
		String message = null;

		try {

			message = cde.frame();

			PrintWriter writer = new PrintWriter(new OutputStreamWriter(outputStream, StandardCharsets.ISO_8859_1));
			writer.print(message);
			writer.flush();
			if (writer.checkError()) {
				markDisconnected();
				return false;
			}

			/**
			 * Transparence des communications
			 */
			if (pargen.isTransparencePbx() && logger) {
			    
				String msgLog = "Envoie :<br/>" + "<pre>[" + message + "]</pre>"; 
				JournalLog.logError("LOG_119##" + message, "MSG_ID_TV_DIALOG");
				System.out.println(msgLog);
				
			}
			
			return true;
			
		} catch (TorvavelException e) {
			e.printStackTrace();
			JournalLog.logException("MSG_ID_TV_DIALOG", e);
		}

		return false;
	}

	/**
	 * Etablissement de la connexion TCP
	 * @param address  adresse IP du serveur PABX
	 * @param port     port TCP du serveur PABX
	 * @return <code>true</code> la connexion a été établie avec succès, <br/>
	 *         <code>false</code> sinon.
	 */
	public boolean connect(String address, int port) {
		
		try {
			socket = new Socket(address, port);
			
			socket.setSoTimeout(socketTimeout);
			socket.setKeepAlive(socketKeepAlive);

			inputStream = socket.getInputStream();
			outputStream = socket.getOutputStream();

			JournalLog.log(partv.getLibelle(), "MSG_ID_TV_CNX_OK");
			System.out.println("Connexion au serveur TV, "+
					partv.getLibelle() + ", " + 
					"adresse=" + address + ", " + "port=" + port);
			
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			JournalLog.logException("LOG_120##" + partv.getLibelle()	+
					"@@" + address + "@@" + port + 
					"@@" + e.getMessage(), "MSG_ID_TV_CNX_ERR", e);
			
		}

		return false;
	}

	/**
	 * Fermeture connexion TCP
	 */
	public void close() {

		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Log réponse
	 * @param frame trame non parsée
	 */
	private void logResponse(String frame) {
		String msgLog = "R" + '\ufffd' + "ponse :<br/>" + "<pre>[" + frame + "]</pre>"; 
		JournalLog.logError("LOG_121##" + frame, "MSG_ID_TV_DIALOG");
		System.out.println(msgLog);
	}
	
	/**
	 * Thread en charge de lire les réponses du client TV
	 */
	private void startReader() {

	    Thread readerThread = new Thread(new Runnable() {

			@Override
			public void run() {

				int dataByte = -1;
				char currentChar = (char) 0xFFFF;
				StringBuilder frame = null;

				// Boucle tant que le serveur est en mode START ou STOP
				while(AppRoomService.instance.getEtat() == AppRoomService.ServiceState.START 
					  ||
					  AppRoomService.instance.getEtat() == AppRoomService.ServiceState.STOP) {
					
					try {
						
						try {
							
							while ((dataByte = inputStream.read()) != -1) {
								
								currentChar = (char) dataByte;
								
								// Début trame
								if (currentChar == '\u0002') {
									
									frame = new StringBuilder();
									
									// Fin trame
								} else if (currentChar == '\u0003') {
									
									try {
		
										TvTransaction transaction = new TvTransaction(frame.toString());
										
										if(transaction.getVerb().equals("TEST")) {
											if(pargen.isTransparencePbx() && logTest) {
												// Transparence des communications
												logResponse(frame.toString());
											}
										} else {
											if (pargen.isTransparencePbx()) {
												// Transparence des communications
												logResponse(frame.toString());
											}
										}
										
										// Gestion de la commande
										handleTransaction(transaction);
		
									} catch (Exception e) {
										e.printStackTrace();
										JournalLog.logException("MSG_ID_TV_DIALOG", e);
									}
		
									frame = null;
									
									// Lecture trame en cours
								} else {
									
									if (frame != null) {
										frame.append(currentChar);
									}
									
								}
								
							}
							
						// Délai de lecture atteint, reprise de la lecture
						} catch(SocketTimeoutException e) {
							continue;
						}
						
						if (dataByte == -1) {
							
							if (pargen.isTransparencePbx()) {
								JournalLog.logError("LOG_122##", "MSG_ID_TV_DECNX_FLUX_LECTURE_CLIENT");
							}
							
							markDisconnected();
							
							break;
		
						}
						
					} catch (IOException e) {
						e.printStackTrace();
						JournalLog.logException("MSG_ID_TV_DIALOG", e);
						markDisconnected();
						break;
					}
					
				}

				if (pargen.isTransparencePbx()) {
					JournalLog.logError(partv.getLibelle(), "MSG_ID_TV_DECNX_FLUX_LECTURE_CLIENT");
				}
				System.out.println("FIN LECTURE FLUX LECTURE CLIENT");

			}
		});

		// Lancement dans le thread
		readerThread.start();
	}

	/**
	 * Gestion des commandes PABX reçues
	 * @param transaction commande en provenance du PABX
	 * @throws Exception
	 */
	private void handleTransaction(TvTransaction transaction) throws Exception {

		Message command = new Message(transaction);

		String verb = transaction.getVerb();

		/**
		 * Réception commande STAT
		 */
		
		if ("STAT".equals(verb)) {

			// Parsing
			StatusMessage stat = new StatusMessage(transaction);
			
			String statTrid = stat.transactionId();
			String roomnumber = stat.roomNumber().trim();
			
			// Récupération des abonnés associés à la chambre
			List<Chambre> chambres = chambreService.getChambreParPosteTvEtIdEtablissement(roomnumber, etablissement.getCompteur());

			if (chambres != null) {

				/**
				 * Boucle sur les abonnés associés à la chambre
				 */
				boolean noSubscriber = true;
				String roomRightId = rightId;
				boolean firstSubscriber = true;
				for (Chambre chambre : chambres) {

					AbonnesRoom abo = chambre.getAbonnes(); 
					
					// Abonné spécifique
					if(abo != null) {
						
						noSubscriber = false;
						
						String idabo = String.valueOf(abo.getCompteur());
						
						String nom = sanitize(abo.getNom());
						String groupe = sanitize(abo.getGroupe());
						
						// Récupération droit coupure parmi les abonnements Gestion Coûts Fixes
						if(firstSubscriber) {
							
							firstSubscriber = false;
							
							List<Coutfixe> coutFixes = coutfixeService.getCoutfixeTvParAbonneRoomId(abo.getCompteur());
							if(coutFixes != null) {
								
								// Seul le premier abonnement avec un solde de jours positif est pris en compte
								for(Coutfixe coutFixe :  coutFixes) {
									if(coutFixe.getSoldejours() > 0) {
										Bouquet bouquet = coutFixe.getBouquet();
										if(bouquet != null) {
											if(bouquet.getDroit() != null && !bouquet.getDroit().trim().isEmpty()) {
												// Droit de coupure du forfait
												roomRightId = bouquet.getDroit();
											}
										}	
										break;
									}
								}
								
							}
							
						}
						
						com.torvavel.roomservice.tv.locatel.message.InfoMessage state = new com.torvavel.roomservice.tv.locatel.message.InfoMessage(projectState,
													partv.getAccountnumber(),
			                                        roomnumber,
			                                        idabo,
			                                        nom,
			                                        groupe,
			                                        roomRightId,
			                                        infoMessage, 
			                                        infoBill, 
			                                        infoCheckout,
			                                        infoLanguage, 
			                                        infoWelcome);
			
						// Envoie de la réponse contenant l'état TV de la chambre
						state.setTransactionId(statTrid);
						send(state);
						
					}
				
				}
				
				if(noSubscriber) {
					
					// Envoie d'un signal d'erreur
					com.torvavel.roomservice.tv.locatel.message.ErrorMessage err = new com.torvavel.roomservice.tv.locatel.message.ErrorMessage(transaction, "3");
					send(err);
					
					String msg = Messages.format("La chambre {0} est inoccup" + '\ufffd' 
							    + 
								"e" + "<br/>" + "R" + '\ufffd' + "ponse" + " " + "" 
							    +
								"\ufffd" + " " + "la commande " + "" + "STAT N" + '\ufffd' + "{1}", roomnumber, statTrid);
					System.err.println(msg);
					JournalLog.log("LOG_123##" + roomnumber + "@@" + statTrid, "MSG_ID_TV_DIALOG", 2, 4);
					
				}
				
			} else {

				// Envoie d'un signal d'erreur
				com.torvavel.roomservice.tv.locatel.message.ErrorMessage err = new com.torvavel.roomservice.tv.locatel.message.ErrorMessage(transaction, "2");
				send(err);

				// Pas de log pour la chambre 7FFF
				if("7FFF".equals(roomnumber)) {
					return;
				}
				
				String msg = Messages.format("La chambre {0} n'" + '\ufffd' + "xiste pas ou ne fait pas partie de l'" + "\ufffd" + "tablissment {1}" +
											"<br/>" + "R" + '\ufffd' + "ponse" + " " + "\ufffd" + " " + "la commande " + "" + "STAT N" + '\ufffd' + "{2}" 
											, roomnumber, etablissement.getEtablissement(), statTrid);
				System.err.println(msg);
				JournalLog.log("LOG_124##" + roomnumber + "@@" + etablissement.getEtablissement() + "@@" + statTrid, "MSG_ID_TV_DIALOG", 2, 4);
				
			}

		// Réception commande TEST
		} else if ("TEST".equals(verb)) {
			// Envoie de la réponse au PABX
			VersionMessage ver = new VersionMessage(command);
			send(ver, logTest);
		
		// Réception commande STRT
		} else if ("STRT".equals(verb)) {
			// Envoie de la réponse au PABX
			VersionMessage ver = new VersionMessage(command);
			send(ver);

		// Réception commande INIT
		} else if ("INIT".equals(verb)) {
			// Envoie de la réponse au PABX
			VersionMessage ver = new VersionMessage(command);
			send(ver);
			
		/**
		 * Réception retours PABX
		 */

		// Un retour d'erreur est reçu
		} else if ("ERR ".equals(verb)) {

			// Parsing commande
			com.torvavel.roomservice.tv.locatel.message.ErrorMessage err = new com.torvavel.roomservice.tv.locatel.message.ErrorMessage(transaction);

			// Récupération de l'autocommandetv
			Autocommandetv autocde = null;
			autocde = autocommandetvService.getAutocommandetvParIdPartvEtTrID(partv.getCompteur(), err.transactionId());

			String codeErreurLib = err.code();
			if (err.code() != null && !err.code().trim().isEmpty()) {
				try {
					int errCode = Integer.parseInt(err.code());
					if(errCode < com.torvavel.roomservice.tv.locatel.message.ErrorMessage.MESSAGES.length) {
						String lib = com.torvavel.roomservice.tv.locatel.message.ErrorMessage.MESSAGES[errCode];
						codeErreurLib = err.code() + " / " + lib;
					}
				} catch(Exception e) {
				}
			}
			
			if (autocde != null) {
				
				autocde.setCodeErreur(err.code());
				autocde.setEtatCommandeErreur();
				autocommandetvService.mergeAutocommandetv(autocde);
				
				String msg = Messages.format("Une erreur est survenue sur l\'autocommande {0} de la chambre {3}" + "," + " " + "" 
							              + "transaction ID n" + '\ufffd' + "{2}" + " " + "<br/>" + "Code de l\'erreur : {1}", autocde.getCommande(), 
							              codeErreurLib, err.transactionId(), autocde.getChambre());
				System.err.println(msg);
				JournalLog.log("LOG_125##" + autocde.getCommande() + "@@" + autocde.getChambre() + 
						      "@@" + codeErreurLib + "@@" + err.transactionId(), "MSG_ID_TV_DIALOG", 2, 4);
				
				
			} else {
				
				
				String msg = Messages.format("Une erreur est survenue mais l\'autocommande d\'origine n\'a pas" + " " + "" 
							                + "" + "\ufffd" + "t" + "" + "\ufffd" + " " + "retrouv" + "" + "\ufffd" + "e" + ", "
							                + "transaction ID n" + '\ufffd' + "{0}" + " " + "<br/>" + "Code de l\'erreur : {1}", 
							                err.transactionId(), codeErreurLib);
				System.err.println(msg);
				JournalLog.log("LOG_126##" + err.transactionId() + "@@" + codeErreurLib, "MSG_ID_TV_DIALOG", 2, 4);
				
			}

		// Un retour de validation est reçu
		} else if ("VER ".equals(verb)) {

			// Parsing commande
			VersionMessage ver = new VersionMessage(command);

			// Récupération de l'autocommandetv
			Autocommandetv autocde = autocommandetvService.getAutocommandetvParIdPartvEtTrID(partv.getCompteur(), ver.transactionId());
			
			if (autocde != null) {
				autocde.setEtatCommandeTerminer();
				autocommandetvService.mergeAutocommandetv(autocde);
			}

		// Réception d'une commande non reconnue
		} else {

			// Envoie d'un signal d'erreur au PABX
			com.torvavel.roomservice.tv.locatel.message.ErrorMessage err = new com.torvavel.roomservice.tv.locatel.message.ErrorMessage(transaction, "1");
			send(err);

			String msg = Messages.format("La commande {0} n\'est pas reconnue, TRID n" + '\ufffd' + "{1}", verb, err.transactionId());
			System.err.println(msg);
			JournalLog.log("LOG_137##" + verb + "@@" + err.transactionId(), "MSG_ID_TV_DIALOG", 2, 4);
			
		}
		
	}
	
	/**
	 * Remplace par '?' les caractères hors de la plage 0x20-0xFF
	 * @param text Chaine à nettoyer
	 * @return Chaine nettoyée, vide si la chaine est nulle ou blanche
	 */
	private String sanitize(String text) {
		
		if(text != null && !text.trim().isEmpty()) {
			text = text.replaceAll("[^\u0020-\u00FF]", "?");
		} else {
			text = "";
		}
		
		return text;
		
	}

	public boolean isReconnecting() {
		return reconnecting;
	}

	public void setReconnecting(boolean reconnexion) {
		this.reconnecting = reconnexion;
	}
	
	public Project getProjectState() {
		return projectState;
	}

	public long getPauseInterCommandes() {
		return pauseInterCommandes;
	}
	
}
