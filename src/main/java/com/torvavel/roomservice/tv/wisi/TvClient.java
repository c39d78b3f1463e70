package com.torvavel.roomservice.tv.wisi;

import com.torvavel.roomservice.AppRoomService;
import com.torvavel.roomservice.SpringContextHolder;
import com.torvavel.vtp.metier.Pargen;
import com.torvavel.vtp.metier.Partv;
import com.torvavel.vtp.metier.connexion.protocole.sae.SaeUtil;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.room.Autocommandetv;
import com.torvavel.vtp.metier.room.Bouquet;
import com.torvavel.vtp.metier.room.Chambre;
import com.torvavel.vtp.metier.room.service.IBouquetService;
import com.torvavel.vtp.metier.room.service.IChambreService;
import com.torvavel.vtp.metier.service.IPargenService;
import com.torvavel.vtp.metier.stats.General;
import com.torvavel.vtp.metier.stats.service.IGeneralService;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Date;

public class TvClient {

	/** 
	 * Constantes
	 */
	private static final String EMPTY_1 = "";
	private static final String EMPTY_2 = "";
	private static final String EMPTY_3 = "";
	
	/** 
	 * Character STX
	 */
	public static final char STX = 0x02;
	
	/** 
	 * Character ETX
	 */
	public static final char ETX = 0x03;

	private Socket socket = null;
	private InputStream input = null;
	private OutputStream output = null;
	private String address = EMPTY_1;
	private int port = 4660;
	private Partv controlled;

	private IChambreService chambreService = (IChambreService) SpringContextHolder.getBean("chambreService");
	private IBouquetService bouquetService = (IBouquetService) SpringContextHolder.getBean("bouquetService");

	private boolean stopped = false;
	private IGeneralService generalService = (IGeneralService) SpringContextHolder.getBean("generalService");
	private IPargenService pargenService = (IPargenService) SpringContextHolder.getBean("pargenService");

	private Pargen pargen;
	private General general;
	
	private boolean logTrames = false;

	private com.torvavel.roomservice.tv.wisi.config.WisiConf settings;

	private String lastResponse = null;

	/**
	 * Initialise le client avec l'adresse et le port du serveur TV.
	 * 
	 * @param partv
	 * @param pargen
	 */
	public TvClient(Partv partv,Pargen pargen) {
		controlled = partv;
		address = controlled.getAdresse();
		port = controlled.getPort();
		settings = com.torvavel.roomservice.tv.wisi.config.WisiConf.get();
		
		general = generalService.getGeneral();

		this.pargen = pargen;
		this.logTrames = pargen.isTransparencePbx();
	}

	/**
	 * Lance la connexion vers le module TV puis démarre la lecture du flux.
	 * @return TRUE si la connexion est établie et FALSE sinon
	 */
	public boolean connect() {
		boolean connecter = false;
		
		connecter = connect(address, port);
		if (connecter) {
			stopped = false; // une reconnexion relance la lecture : l'arret de l'ancienne connexion est leve avant
			startReading();
			readResponse(); // Lecture de la réponse.
		} else {
			com.torvavel.roomservice.thread.Delay.sleep(4000L);
		}
		com.torvavel.roomservice.thread.Delay.sleep(1000L);
		
		return connecter;
	}

	/**
	 * 
	 * @param address
	 * @param port
	 * @return TRUE si la connexion est établie et FALSE sinon
	 */
	public boolean connect(String address, int port) {
		try {
			this.socket = new Socket(address, port);
			this.socket.setSoTimeout(settings.getSocketTimeout());
			this.socket.setKeepAlive(settings.isKeepAlive());
			this.input = socket.getInputStream();
			this.output = socket.getOutputStream();

			com.torvavel.roomservice.journal.JournalLog.log(controlled.getLibelle(), EMPTY_1);

			System.out.println("Connexion au serveur TV, " + controlled.getLibelle() 
					+ ", adresse=" + address + ", port=" + port);

			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			
			com.torvavel.roomservice.journal.JournalLog.logException("LOG_120##" + controlled.getLibelle() 
					+ "@@" + address 
					+ "@@" + port  
					+ "@@" + ex.getMessage(), 
					EMPTY_2, ex);
			
			return false;
		}
	}

	/**
	 * @return TRUE si socket est OK.
	 */
	private boolean isReady() {
		if (socket == null) {
			System.out.println("socket == null");
			return false;
		} if (AppRoomService.instance.getEtat() != AppRoomService.ServiceState.START) {
			return false;
		} else if (socket.isInputShutdown() || stopped) {
			return false;
		} else {
			return true;
		}
		
	}
	
	private void startReading() {
		Thread readThread = new Thread(new Runnable() {
			public void run() {
				int dataByte = -1; // Lecture du caractere recu.
				char car = (char) 0xFFFF;
				StringBuilder trameText = null;

				while (isReady()) {
					try {
						// Lecture des trames delimitees par STX et ETX.
						while ((dataByte = input.read()) != -1) {
							car = (char) dataByte;
							if (car == STX) {
								//nouvelle trame STX
								trameText = new StringBuilder();
								trameText.append(car);
							} else if (car == ETX && trameText != null) {
								//Traitement de la trame complete
								trameText.append(car);
								try {
									if (logTrames) {
										System.out.println(
												new Date().toLocaleString()
												+ " : TRAME RECUE <-- [" 
												+ trameText.toString() 
												+ "]");
									}
									receive(trameText.toString());
								} catch (Exception e) {
									e.printStackTrace();
									com.torvavel.roomservice.journal.JournalLog.logException("MSG_ID_TV_DIALOG", e);
								}
								
								//reset
								trameText = null;

							} else if (trameText != null) {
								trameText.append(car);
							}
						}
						// Fin de flux : le serveur a ferme la connexion.
						stop();
					} catch (SocketTimeoutException ste) {
						// Pas de donnee recue, on reboucle.
					} catch (IOException e) {
						e.printStackTrace();
						com.torvavel.roomservice.journal.JournalLog.logException("MSG_ID_TV_DIALOG", e);
						stop();
					} 
				} // fin tant que non stoppe.
								
				// Signale la deconnexion du flux de lecture.
				if (pargen.isTransparencePbx()) {
					com.torvavel.roomservice.journal.JournalLog.logError(controlled.getLibelle(),  "MSG_ID_TV_DECNX_FLUX_LECTURE_CLIENT");
				}
				System.out.println("FIN LECTURE FLUX LECTURE CLIENT");
			}
		});
			
		readThread.start();
	}
	
	/**
	 * Ferme le poste TV de la chambre de la commande.
	 * @param autCde
	 * @throws TorvavelException
	 */
	public void closeTv(Autocommandetv autCde) throws TorvavelException {
		try {
			Chambre chambre = chambreService.getChambreAbonnesParId(autCde.getIdchambre());
			if (chambre != null) {
				String postetv = chambre.getPostetv();
				if (postetv != null && !postetv.trim().isEmpty()) {
					postetv = postetv.trim();
					postetv = SaeUtil.cadrageAvecZero(postetv, 4);
					send(EMPTY_1 +postetv + EMPTY_2 + ETX, logTrames);
					String reponse = readResponse();
					if (!isAck(reponse)) {
						throw new TorvavelException("Erreur sur la commande de fermeture du poste tv " 
								+ "[" + postetv + "]"
								+ " réponse [" + reponse + "]");
					}
				}
			}
		} catch(IOException ioe) {
			ioe.printStackTrace();
			throw new TorvavelException(ioe.getMessage());
		}
	}

	/**
	 * Ouvre le poste TV de la chambre de la commande :
	 *	rechercher la chambre et son poste tv.
	 *	si le poste tv est renseigne alors :
	 *		rechercher le bouquet en cours de l'abonne.
	 *		si l'abonne a un bouquet alors 
	 *			bouquet = droit
	 *		sinon
	 *			bouquet = par defaut
	 *		envoie la trame d'ouverture avec poste tv et bouquet.
	 *		
	 * @param autoCde
	 * @throws TorvavelException
	 */
	public void openTv(Autocommandetv autoCde) throws TorvavelException {
		Integer idCha = autoCde.getIdchambre();
		Chambre chambre = chambreService.getChambreAbonnesParId(idCha);
		if (chambre != null) {
			String postetv = chambre.getPostetv();
			if (postetv != null && !postetv.trim().isEmpty()) {
				Bouquet bouquet = bouquetService.getBouquetEnCoursParAbonnesId(autoCde.getIdabonnes());
				String bouquetDroit = settings.getDefaultBouquet();
				if (bouquet != null) {
					bouquetDroit = bouquet.getDroit();
				}
				sendOpen(postetv, bouquetDroit);
			}
		}
	}
	
	/**
	 * Envoie une trame d'ouverture au serveur TV.
	 * @param poste
	 * @param bouquet
	 * @throws TorvavelException
	 */
	private void sendOpen(String poste, String bouquet) throws TorvavelException {
		poste = poste.trim();
		poste = SaeUtil.cadrageAvecZero(poste, 4);// cadrage sur 4 caracteres
		bouquet = SaeUtil.cadrageAvecZero(bouquet, 2);// cadrage sur 2 caracteres
		try {
			send(EMPTY_1 + poste + bouquet + ETX, logTrames);
			String reponse = readResponse();
			if (!isAck(reponse)) {
				throw new TorvavelException("Erreur sur la commande d'ouverture du poste tv "
						+ "[" + poste + "]"
						+ " bouquet [" + bouquet + "]"
								+ " réponse [" + reponse + "]");
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
			throw new TorvavelException(ioe.getMessage());
		}
	}

	/**
	 * Verifie si la reponse est un acquittement.
	 * @param reponse
	 * @return
	 */
	private boolean isAck(String reponse) {
		return EMPTY_1.equals(reponse);
	}

	/**
	 * Envoie une commande au serveur TV.
	 * @param commande
	 * @param logger
	 * @throws IOException
	 */
	public synchronized void send(String commande, boolean logger) throws IOException {
		waitBeforeSend();
		resetResponse();
		if (logger) {
			System.out.println(
					new Date().toLocaleString()
					+ " : TRAME EMISE --> [" + commande + "]");
			com.torvavel.roomservice.journal.JournalLog.log("LOG_79##" 
					+ commande.replace(" ", "") ,
					"MSG_ID_DIALOG_PBX");
		}

		output.write(new String(commande).getBytes());
		output.flush();
	}

	private void waitBeforeSend() {
		if (settings.the() != 0) {
			try { Thread.sleep(settings.the()); } catch (InterruptedException e) { e.printStackTrace(); }
		}
	}
	
	private synchronized void resetResponse() {
		lastResponse = null;
	}

	/**
	 * Reçoit une réponse :
	 * Log la trame.
	 * @param trame
	 */
	private synchronized void receive(String trame) {
		logReceived(trame);
		lastResponse = trame;
	}
	
	/**
	 * Enregistre la trame reçue dans les logs.
	 * @param trame
	 */
	private void logReceived(String trame) {
		if (logTrames) {
			if (trame != null ) {
				StringBuilder msg = new StringBuilder()
					.append("TRAME RECUE &lt;-- [")
					.append(trame.replace(" ", ""))
					.append("]");
			
				com.torvavel.roomservice.journal.JournalLog.log("LOG_83##" 
						+ trame.replace(" ", ""), "MSG_ID_DIALOG_PBX");
			} else {
				System.err.println("Impossible de logger la trame reçue, la trame est NULL.");
			}
			
		}
	}
	
    /**
     * Ferme la connexion.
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
     * Attend une réponse du serveur TV pour une trame envoyée.
     * @return
     */
    private String readResponse() {
    	long timeoutEnSeconde = settings.getServerTimeout();
    	return readResponse(timeoutEnSeconde);
    }
    
    /**
     * Attend une réponse du serveur TV pour une trame envoyée.
     * @return
     */
    private String readResponse(long timeoutEnSeconde) {
    	System.out.println("En attente de réponse ! (max " + timeoutEnSeconde + "sec)");
    	
    	timeoutEnSeconde = 10 * timeoutEnSeconde; // Boucle par pas de 100 ms : 10 iterations par seconde.
    	String rep = null;
    	while (!stopped && (timeoutEnSeconde > 0) && (rep == null)) {
    		try {
    			rep = lastResponse;

    		} catch (Exception e) {}
    		com.torvavel.roomservice.thread.Delay.sleep(100L);
    		timeoutEnSeconde--;
    		if (timeoutEnSeconde <= 0) {
				System.err.println(
						new Date().toLocaleString()
						+ "(ERREUR) : timeout réponse (" + timeoutEnSeconde + " sec.)");
    			break;
    		}
    	}
    	return rep;
    }
	
	/**
	 * Permet de forcer la fermeture du thread.
	 */
	private void stop() {
		this.stopped = true;
	}

	/**
	 * 
	 * @return TRUE si l'arrêt a été demandé ou FALSE sinon. 
	 */
	public boolean isStopped() {
		return stopped;
	}

	public void setStopped(boolean value) {
		stopped = value;
	}
	
}
