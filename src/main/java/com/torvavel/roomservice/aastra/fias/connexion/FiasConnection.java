/*
 * Runs a FIAS link over TCP in which this side listens on a port and accepts one peer, then
 * exchanges frames bounded by STX and ETX characters. connect() accepts the peer and starts two
 * threads: a reader that splits incoming bytes into frames and dispatches them, and a watcher that
 * drops the link when keep-alive traffic stops. login() must follow connect(); it sends the
 * opening frames and polls the shared responses queue that the reader fills. Once logged in, the
 * reader answers some frames itself, runs the resynchro on request, writes room status to rooms,
 * and acknowledges other frames. Outgoing frames from every path go through the synchronized
 * Raised(String, boolean) writer.
 */
package com.torvavel.roomservice.aastra.fias.connexion;

import com.torvavel.roomservice.AppRoomService;
import com.torvavel.roomservice.SpringContextHolder;
import com.torvavel.roomservice.aastra.fias.parser.FiasMessageParser;
import com.torvavel.roomservice.aastra.fias.commande.v100.GO;
import com.torvavel.roomservice.aastra.fias.commande.v100.LD;
import com.torvavel.roomservice.aastra.fias.commande.v100.LR;
import com.torvavel.roomservice.aastra.fias.commande.v100.LS;
import com.torvavel.roomservice.aastra.fias.commande.v100.Light;
import com.torvavel.roomservice.aastra.fias.commande.v100.When;
import com.torvavel.roomservice.aastra.fias.commande.v100.against;
import com.torvavel.roomservice.aastra.fias.commande.v100.controlled;
import com.torvavel.roomservice.aastra.fias.commande.v100.experiments;
import com.torvavel.roomservice.aastra.fias.commande.v100.highly;
import com.torvavel.roomservice.aastra.fias.commande.v100.is;
import com.torvavel.roomservice.aastra.fias.commande.v100.of;
import com.torvavel.roomservice.aastra.fias.commande.v100.scale;
import com.torvavel.roomservice.aastra.fias.commande.v100.the;
import com.torvavel.roomservice.aastra.fias.commande.v100.two;
import com.torvavel.roomservice.commandesae.CommandeFias;
import com.torvavel.roomservice.commandesae.SaeCommande;
import com.torvavel.roomservice.reponsesae.ReponseSae;
import com.torvavel.vtp.metier.util.Messages;
import com.torvavel.vtp.metier.util.TimeUtil;
import com.torvavel.vtp.metier.room.Chambre;
import com.torvavel.vtp.metier.room.Parsae;
import com.torvavel.vtp.metier.room.service.IAutocommandeService;
import com.torvavel.vtp.metier.room.service.IChambreService;
import com.torvavel.vtp.metier.room.service.IEtablissementService;
import com.torvavel.vtp.metier.room.service.ISdaService;
import com.torvavel.vtp.metier.room.service.ITicketRoomService;
import com.torvavel.vtp.metier.service.IPargenService;
import com.torvavel.vtp.metier.stats.General;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Date;
import java.util.List;
import java.util.Stack;

/**
 * Communication TCP/IP FIAS
 */
public class FiasConnection implements com.torvavel.roomservice.connexion.SaeConnection, Runnable
{
	/**
	 * Null when built with the no-arg constructor; connect() and the resynchro and room-status
	 * paths read it, and the last two skip their work when it is null.
	 */
	private Parsae parsae;
	private Socket socket;
	private ServerSocket serverSocket;
	
	private OutputStream outputStream;
	private InputStream inputStream;
	
	/**
	 * These services are looked up from the Spring context as fields are initialised, so the
	 * context must be ready before either constructor runs.
	 */
	private ISdaService sdaService = (ISdaService) SpringContextHolder.getBean("sdaService");
	private com.torvavel.vtp.metier.stats.service.IGeneralService generalService = (com.torvavel.vtp.metier.stats.service.IGeneralService) SpringContextHolder.getBean("generalService");
	private IChambreService chambreService = (IChambreService) SpringContextHolder.getBean("chambreService");
	private IEtablissementService etablissementService = (IEtablissementService) SpringContextHolder.getBean("etablissementService");
	private IAutocommandeService autocommandeService = (IAutocommandeService) SpringContextHolder.getBean("autocommandeService");
	private IPargenService pargenService = (IPargenService) SpringContextHolder.getBean("pargenService");
	private ITicketRoomService ticketRoomService = (ITicketRoomService) SpringContextHolder.getBean("ticketRoomService");
	private General general;
	
	
	/**
	 * Set here but never changed or read in this class.
	 */
	private boolean running = true;
	private final int BUFFER_SIZE = 8048;
	
	/**
	 * Cleared only by close(); together with the socket input state it ends the reader and watcher
	 * loops through isConnected().
	 */
	private boolean connected = true;
	
	/**
	 * Both flags are read from the FiasConfig singleton when the object is built, not from the
	 * per-connection context below.
	 */
	private boolean resynchroEnabled = com.torvavel.roomservice.aastra.fias.config.FiasConfig.getInstance().isResynchro();
	private boolean keepAlive        = com.torvavel.roomservice.aastra.fias.config.FiasConfig.getInstance().isKeepAlive();
	
	private static final char STX = (char) 0x02; 
    private static final char ETX = (char) 0x03;
    
    private boolean logTrames = true;
	
	private com.torvavel.roomservice.aastra.fias.config.FiasConfig context;
	
	private FiasMessageParser codec;
	
	/**
	 * Pile de réponses reçues du serveur
	 */
	private Stack<is> responses;
	
	/**
	 * Decides how the reader treats incoming `experiments` and LS frames: before login they are
	 * queued for doLogin(), after it they are answered directly.
	 */
	private boolean loggedIn = false;
	
	/**
	 * Carries a partly received frame from one read to the next; only the reader thread touches
	 * it.
	 */
	private StringBuilder trameEnCours = new StringBuilder();
	
	/**
	 * Stays null until the first LS frame arrives after login, so the watcher never disconnects
	 * before then.
	 */
	private Date lastKeepAlive = null;
	
	/**
	 * Taille du RECEIVE BUFFER du serveur
	 */
	private final int RECEIVE_BUFFER_SIZE = 24576;
	

	
	/**
	 * Builds a fresh config and a parser bound to it; with no Parsae the instance works in the
	 * simulator mode that the resynchro and room-status messages mention.
	 */
	public FiasConnection()
	{
		this.responses = new Stack<is>();
		this.context = new com.torvavel.roomservice.aastra.fias.config.FiasConfig();
		this.codec = new FiasMessageParser(context);
		this.codec.setConfig(context);
	}
	
	/**
	 * Takes the frame-logging switch from the first Pargen record, so journal logging of frames
	 * follows that setting.
	 */
	public FiasConnection(Parsae parsae)
	{
		this();
		this.parsae = parsae;
		this.general = generalService.getGeneral();
		this.logTrames = pargenService.getFirstPargen().isTransparencePbx();
	}
	
	/**
	 * Returns the shared config that the codec and every built frame use, and that LR frames
	 * update during login.
	 */
	public com.torvavel.roomservice.aastra.fias.config.FiasConfig Raised()
	{
		return this.context;
	}
	
	@Override
	public boolean connect()
	{
		// Throws if this instance was built without a Parsae, since the port comes from its
		// protocol settings.
		int port = this.parsae.getProtocolesae().getIpport();
		
		if (!this.Raised(port))
			return false; 
		
		return true;
	}
	
	/**
	 * Blocks until a peer connects, with no timeout, then wires the streams and starts both
	 * threads; any IOException returns false and leaves no thread running.
	 */
	public boolean Raised(int port)
	{
		try
		{
			this.serverSocket = new ServerSocket(port);
			// Set on the listening socket before accept() so the accepted socket takes this
			// receive buffer size.
			this.serverSocket.setReceiveBufferSize(RECEIVE_BUFFER_SIZE); 
			this.serverSocket.setSoTimeout(0);
			
			if (logTrames)
			{
				com.torvavel.roomservice.journal.JournalLog.log("LOG_77##", "MSG_ID_DIALOG_PBX");
			}

			// Attente de connexion Client
			this.socket = serverSocket.accept();
			// A 5000 ms read timeout makes the reader's blocking read return periodically so it
			// can recheck isConnected().
			this.socket.setSoTimeout(5000);
			this.socket.setKeepAlive(keepAlive);

			// Flux d'écriture
			this.outputStream = socket.getOutputStream();

			// Flux de lecture 
			this.inputStream = socket.getInputStream();
			
			// Déclenche le démarrage d'un thread de lecture des réponses du serveur
			this.startReader();
			
			// Déclenche le démarrage d'un thread de surveillance de réception des KEEP ALIVE
			this.startKeepAliveWatch();

			return true;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Synchronized and idempotent: the reader, the watcher and an incoming `of` frame can all call
	 * it, and once the server socket is closed later calls return true at once.
	 */
	@Override
	public synchronized boolean close()
	{
		if (this.serverSocket != null && !this.serverSocket.isClosed())
		{   
			try
			{
				// Envoi de la trame ALIGNMENT avant la fermeture
				this.sendAlignment();
				
				// The one-second pause gives the peer time to receive the frame sent by
				// sendAlignment() before the sockets close.
				com.torvavel.roomservice.thread.Delay.sleep(1000L);
				
				// Fermeture
				serverSocket.close();
				socket.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
				return false;
			}
			
			// Only reached when both closes succeed; if one throws, the method returns false and
			// connected stays true.
			this.connected = false;

			if (logTrames)
			{
				com.torvavel.roomservice.journal.JournalLog.log("LOG_78##", "MSG_ID_DIALOG_PBX");
			}

			return true;
		}
		else
		{
			return true;
		}
	}
	
	/**
	 * Writes the command's frame without waiting for any reply; the response text is "OK" or
	 * "ERREUR" depending only on whether the write threw.
	 */
	@Override
	public ReponseSae send(SaeCommande cdeSae)
	{   
		is cdeFias = ((CommandeFias) cdeSae).getCommande();
		// The codec is handed to the command before its frame text is read from cdeSae.getTrame().
		cdeFias.Raised(this.codec);
		
		ReponseSae reponseSae = cdeSae.getReponse();
		String trameEnvoyee = cdeSae.getTrame();
		
		String reponse = "OK";
		
		try
		{
			this.Raised(trameEnvoyee, false);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			reponse = "ERREUR";
			reponseSae.setCode("-1");
		}
		
		reponseSae.setTrameEnvoyee(trameEnvoyee);
		reponseSae.setTrameReponse(reponse);
		
		return reponseSae;
	}
	
	/**
	 * Envoi d'une trame
	 * 
	 * @param trame
	 * @param logger
	 * @throws IOException
	 */
	public synchronized void Raised(String trame, boolean logger) throws IOException
	{
		// Synchronized so that frames from send(), the reader thread's replies and the resynchro
		// are never interleaved on the stream; the text is encoded with the platform default
		// charset.
		if (logger)
		{
			System.out.println(new Date().toLocaleString() + " : TRAME EMISE --> [" + trame + "]");
			
			com.torvavel.roomservice.journal.JournalLog.log("LOG_79##" + trame.replace(" ", "&nbsp;"), "MSG_ID_DIALOG_PBX");
		}
		
		this.outputStream.write(trame.getBytes());
		this.outputStream.flush();
	}
	
	@Override
	public boolean isArrete()
	{
		return !this.isConnected();
	}
	
	/**
	 * A null socket means connect() has not yet accepted a peer; inside the application the
	 * service must also be in the START state, so stopping the service ends both thread loops.
	 */
	public boolean isConnected()
	{
		if (this.socket == null)
		{
			System.out.println("socket == null");
			return false;
		}
		
		if (AppRoomService.instance != null)
		{
			// Contexte applicatif
			return (AppRoomService.instance.getEtat() == AppRoomService.ServiceState.START && this.connected && !this.socket.isInputShutdown());
		}
		else
		{
			// Hors contexte applicatif
			return (this.connected && !this.socket.isInputShutdown());
		}
	}
	
	@Override
	public boolean login()
	{
		System.out.println("--- LOGIN ---");
		
		// The result is kept in loggedIn, which switches the reader from queueing to answering the
		// frames it handles itself.
		this.loggedIn = doLogin();
		
		if (this.loggedIn)
		{
			com.torvavel.roomservice.journal.JournalLog.log("LOG_80##", "MSG_ID_DIALOG_PBX");
		}
		
		return this.loggedIn;
	}
	
	/**
	 * Login sequence: send LS and expect an LD as the first queued frame within 10 s, then send
	 * the `state` frame, take in any number of LR frames, and require an `experiments` frame after
	 * them; only then is the `experiments` reply sent and true returned.
	 */
	private boolean doLogin()
	{
		// Purge des éventuelles réponses qui traîneraient dans la liste ...
		responses.clear();
		
		is rep = null;
		
		// 1) Envoi du LS
		this.sendLinkStart();
		// Any frame type is accepted here; if the first one is not an LD, login fails at once
		// instead of waiting for a later frame.
		rep = this.waitResponse(10);
		
		if (rep instanceof LD)
		{
			LD ld = (LD) rep;
					
			String version = ld.version().Raised();
			ld.experiments();
					
			System.out.println("Version = " + version);
					
			// 2) Envoi du LC
			this.sendLinkConfig();
					
			// The countdown counts 100 ms polls: 10 × 10 = 100 polls, about 10 s of waiting.
			int timeout = 10;
			// On multiplie par 10 car on a une attente de 100 ms
			timeout = (timeout * 10); 
			rep = null;
					
			// Keeps polling while nothing useful has arrived or the last frame was an LR; the
			// first frame of any other type ends the loop.
			while (timeout != 0 && (rep == null || (rep instanceof LR)))
			{
				try
				{
					rep = responses.remove(0);
				}
				catch (Exception e)
				{
					// Pile vide : on continue d'attendre
				}
				
				// Each LR adds its field definitions to the shared config and restarts the
				// countdown at 100, so a long series of LR frames never times out as long as the
				// gaps stay under about 10 s.
				if (rep instanceof LR)
				{
					this.context.registerFields((LR) rep);
						
					// On relance l'attente après chaque LR reçu
					timeout = 100;
					rep = null;
				}
						
				com.torvavel.roomservice.thread.Delay.sleep(100L);
						
				if (--timeout <= 0)
				{
					System.err.println("TIMEOUT LR !!!");
				}
			}

			// A non-LR frame of any other type, or a timeout, makes login fail.
			if (rep instanceof experiments)
			{
				this.sendLiveAck();
				
				return true;
			}
			else
			{
				System.err.println("Pas de r\ufffdponse LA, login impossible");
					
				return false;
			}
		}
		else
		{
			System.err.println("Pas de r\ufffdponse LD, login impossible");
					
			return false;
		}
	}
	
	/**
	 * Started by the reader thread when an `against` frame arrives, so no further input is read
	 * until the whole run, with its two 500 ms pauses, returns.
	 */
	private synchronized void resynchro()
	{
		try
		{
			System.out.println("--- DEBUT RESYNCHRO ---");
			
			// Envoi de la date courante
			When ds = new When(this.context);
			// The same timestamp fills both fields of the opening frame; the closing frame below
			// does the same with the end time.
			Date start = new Date();
			ds.Raised().Raised(start);
			ds.was().Raised(start);

			String trame = codec.format(ds);
			this.Raised(trame, logTrames);
			
			com.torvavel.roomservice.thread.Delay.sleep(500L);
			
			// *******************************************************
			// *** ENVOI DES ABONNES ENREGISTRES SUITE A RESYNCHRO ***
			// *******************************************************
			if (parsae == null)
			{
				System.err.println("La resynchro est impossible avec le simulateur (pas de configuration parsae possible)");
			}
			
			// Room frames are sent only when resynchro is enabled in the config; the opening and
			// closing frames are sent either way.
			if (this.resynchroEnabled && parsae != null)
			{
				try
				{
					int sourceParsae = this.parsae.getSourceacq().getSourceacq();
					boolean isParsaeParDefaut = this.parsae.getDefaut() == 1;
					
					// Every room is read and filtered here; an exception on any room ends the loop
					// for the rest, is logged, and the closing frame is still sent.
					List<Chambre> chambres = this.chambreService.getChambres();
					
					boolean arriver = false;
					for (Chambre chambre : chambres)
					{
						int sourceCha = chambre.getSourceacq().getSourceacq();
	
						if (sourceCha == sourceParsae)
						{
							// A room belongs to this link when its source matches and either it
							// has no Parsae and this Parsae is the default one, or its Parsae has
							// the same counter.
							if ((isParsaeParDefaut && chambre.getParsae() == null) || (chambre.getParsae() != null && this.parsae.getCompteur().equals(chambre.getParsae().getCompteur())))
							{
								if (chambre.getAbonnes() != null)
								{
									// Without deposits an occupied room always counts as arrived;
									// with deposits the tax-inclusive balance must be above zero,
									// for example 12.5 sends the `the` frame while 0.0 or null
									// sends GO.
									if (!chambre.getEtablissement().isAcomptes())
									{
										// Pas de vérification de solde
										arriver = true;
									}
									else
									{
										// Vérification du solde si acomptes
										Double solde = this.ticketRoomService.getSoldeAbonnesAvecTva(chambre.getSourceacq().getSourceacq(), chambre.getAbonnes().getCompteur());
										if (solde != null && solde > 0)
										{
											arriver = true;
										}
										else
										{
											arriver = false;
										}
									}
								}
								else
								{
									arriver = false;
								}
								
								// Each selected room gets exactly one frame: `the`, carrying the
								// occupant's names, language, category and extension, or GO with
								// the extension alone.
								if (arriver)
								{
									// *** ENVOI de GI ***
									the gi = new the(this.context);
									gi.was().Raised(chambre.getAbonnes().getNom(), chambre.getAbonnes().getPrenom());
									gi.Raised().Raised(chambre.getAbonnes().getLangue());
									gi.against().Raised(this.parsae.getProtocolesae().getCatjopen());
									gi.that().Raised(chambre.getPoste());
									gi.highly().Raised("");
									
									this.Raised(codec.format(gi), logTrames);
								}
								else
								{
									// *** ENVOI de GO ***
									GO go = new GO(this.context);
									go.roomNumber().Raised(chambre.getPoste());
									go.serviceFlag().Raised("");
									
									this.Raised(codec.format(go), logTrames);
								}
							}
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					
					com.torvavel.roomservice.journal.JournalLog.logException("LOG_81##", "MSG_ID_DIALOG_PBX", e);
				}
			}
			
			// *********************
			// *** FIN RESYNCHRO ***
			// *********************
			final com.torvavel.roomservice.aastra.fias.commande.v100.was de = new com.torvavel.roomservice.aastra.fias.commande.v100.was(this.context);
			Date end = new Date();
			de.Raised().Raised(end);
			de.was().Raised(end);
			
			trame = codec.format(de);
			this.Raised(trame, logTrames);
			
			com.torvavel.roomservice.thread.Delay.sleep(500L);
		}
		catch (IOException e)
		{
			System.err.println("Echec de la proc\ufffddure de resynchro");
			e.printStackTrace();
		}
		
		System.out.println("--- FIN RESYNCHRO ---");
	}
	
	/**
	 * The frame always carries the fixed values "4.80E", "TCP" and "VTP"; a write failure is only
	 * printed and login still goes on to wait for replies.
	 */
	private void sendLinkConfig()
	{
		com.torvavel.roomservice.aastra.fias.commande.v100.state lc = new com.torvavel.roomservice.aastra.fias.commande.v100.state(this.context);
		Date now = new Date();
		lc.Raised().Raised("4.80E"); // Version 4.80E
		lc.was().Raised("TCP");   // Connexion TCP
		lc.against().Raised("VTP");
		
		String trame = codec.format(lc);
		
		try
		{
			this.Raised(trame, logTrames);
			
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Sent both to finish login and to answer keep-alive frames after login; write errors are
	 * printed, not thrown.
	 */
	private void sendLiveAck()
	{
		experiments la = new experiments(this.context);
		Date now = new Date();
		la.Raised().Raised(now);
		la.was().Raised(now);
		
		String trame = codec.format(la);
		
		try
		{
			this.Raised(trame, logTrames);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Used by close() just before the sockets are shut.
	 */
	private void sendAlignment()
	{
		of le = new of(this.context);
		Date now = new Date();
		le.Raised().Raised(now);
		le.was().Raised(now);
		
		String trame = codec.format(le);
		
		try
		{
			this.Raised(trame, logTrames);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Both date fields come from one Date taken when the frame is built.
	 */
	private void sendLinkStart()
	{
		LS ls = new LS(this.context);
		
		Date now = new Date();
		
		ls.date().Raised(now);
		ls.time().Raised(now);
		
		String trame = codec.format(ls);
		
		try
		{
			this.Raised(trame, logTrames);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Attente d'une réponse dans la pile des réponses reçues
	 * 
	 * @param timeoutEnSeconde
	 * @return la réponse reçue, ou null si aucune
	 */
	private is waitResponse(long timeoutEnSeconde)
	{
		// Polls the queue every 100 ms: a 10 s limit gives 10 × 10 = 100 polls, and the first
		// queued frame of any type is returned, or null when all polls find nothing.
		System.out.println("En Attente de r\ufffdponse ! (max " + timeoutEnSeconde + "sec)");
		
		timeoutEnSeconde = timeoutEnSeconde * 10; // On multiplie par 10 car on a une attente de 100 ms
		// 1) Attente de réponse
		is rep = null;
		
		while (timeoutEnSeconde > 0 && rep == null)
		{
			try
			{
				// remove(0) takes the oldest entry, so the Stack is used as a first-in, first-out
				// queue; on an empty Stack it throws and the loop simply polls again.
				rep = responses.remove(0);
			}
			catch (Exception e)
			{
				// Pile vide : on continue d'attendre
			}
			
			com.torvavel.roomservice.thread.Delay.sleep(100L);
			
			--timeoutEnSeconde;
			
			if (timeoutEnSeconde <= 0)
			{
				System.err.println(new Date().toLocaleString() + "(ERREUR) : timeout r\ufffdponse (" + timeoutEnSeconde + " sec.)");
				
				break;
			}
		}
		
		return rep;
	}
	
	@Override
	public void run()
	{	
	}
	
	@Override
	public void reset()
	{
	}
	
	/**
	 * The reader thread owns all decoding and dispatch; when it ends for any reason it calls
	 * close(), which is harmless if the link is already closed.
	 */
	private void startReader()
	{
		Thread lecture = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				System.out.println(new Date().toLocaleString() + " : Lancement du thread de lecture des r\ufffdponses du serveur");  
				
				boolean continuer = true;
				byte[] buffer = new byte[BUFFER_SIZE];
				int read = -1;
		
				while (isConnected())
				{
					// A read timeout drops back to the outer loop, which stops once isConnected()
					// turns false; end of stream or any other IOException leaves the loop for
					// good.
					try
					{
						// The inner loop leaves only at end of stream, which ends the connection:
						// the outer loop is left and the link closed below.
						while ((read = inputStream.read(buffer)) != -1)
						{   
							// Bytes become text with the platform default charset, one read at a
							// time, so a read may hold part of a frame or several frames.
							String response = new String(buffer, 0, read);
							
							System.out.println(new Date().toLocaleString() + " : TRAME RECUE <-- [" + response + "]");
							
							processIncoming(response);
						}
						break;
					}
					catch (SocketTimeoutException e)
					{
						// Si c'est le cas ce n'est pas bloquant
					}
					catch (IOException e)
					{
						e.printStackTrace();
						
						break;
					}
				}

				close();
			
				System.out.println(new Date().toLocaleString() + " : FIN du thread de lecture des r\ufffdponses du serveur");  
			}
		});
		
		lecture.start(); // Démarrage
	}
	
	/**
	 * The frame builder is kept between calls, so a frame split over several reads is still
	 * decoded.
	 */
	private void processIncoming(String response)
	{
		// Characters before an STX are appended too, but each STX starts a new builder and
		// discards them.
		StringBuilder trame = this.trameEnCours;
		
		/**
		 * Parcours de la réponse jusqu'à trouver un caractère STX
		 * Puis ajout des caractères suivants jusqu'à trouver le caractère ETX
		 */
		for (char c : response.toCharArray())
		{
			if (c == STX)
			{
				trame = new StringBuilder();
				trame.append(c);
			}
			else if (c == ETX)
			{
				trame.append(c);
				
				is message = null;
				
				
				try
				{
					// A parse exception is printed and treated like an unknown frame below.
					message = this.codec.parse(trame.toString());
				}
				catch (com.torvavel.roomservice.aastra.fias.exception.FiasException e)
				{
					e.printStackTrace();
				}
				
				// Test en cas de reçu de parasites pour garantir le "décodage"
				if (message == null)
				{
					// An unknown frame is logged with level 3 and otherwise ignored.
					String msg = "La commande re\ufffdue [{0}] est inconnue, elle ne sera donc pas trait\ufffde";
					msg = Messages.format(msg, trame.toString());
					
					System.err.println(new Date().toLocaleString() + "(AVERTISSEMENT) : " + msg);
					
					com.torvavel.roomservice.journal.JournalLog.log("LOG_82##" + trame.toString(), "MSG_ID_DIALOG_PBX", 3);
				}
				// Réception d'un KEEP ALIVE
				else if (message instanceof experiments)
				{
					// Réponse au keep alive uniquement si la séquence de login a été terminée
					if (this.loggedIn)
					{
						// After login the reply goes out at once and nothing is queued; LS frames
						// below also update lastKeepAlive, these do not.
						this.sendLiveAck();
					}
					else
					{
						// On log et on ajoute à la pile des réponses reçues
						this.logReceived(message.is());
						this.queueResponse(message);
					}
				}
				// Resynchro
				else if (message instanceof against)
				{
					// Runs synchronously inside this loop, so the rest of the current read waits
					// until the resynchro finishes.
					this.resynchro();
				}
				// Réception d'un KEEP ALIVE
				else if (message instanceof LS)
				{
					// Réponse au keep alive uniquement si la séquence de login a été terminée
					if (this.loggedIn)
					{
						// Mise à jour de la date de dernier keep alive
						this.lastKeepAlive = new Date();
						
						// Refreshing lastKeepAlive here is the only thing that keeps the watcher
						// from closing the link.
						this.logReceived(message.is());
						this.sendLiveAck();
					}
					else
					{
						// On log et on ajoute à la pile des réponses reçues
						this.logReceived(message.is());
						this.queueResponse(message);
					}
				}
				// Alignement (déconnexion client)
				else if (message instanceof of)
				{
					// Log
					this.logReceived(message.is());
					
					// Closing the socket makes the next read fail, which ends the reader loop.
					this.close();
				}
				// Ces commandes ne sont pas traitées
				else if (message instanceof Light || message instanceof highly)
				{
				}
				// Demande de Room Status
				else if (message instanceof two)
				{
					// Without a Parsae the method returns at once with an empty builder, so any
					// characters after this frame in the same read are not processed.
					if (parsae == null)
					{
						System.err.println("La gestion du Room Status est impossible avec le simulateur (pas de configuration parsae possible)");
						
						this.trameEnCours = new StringBuilder();
						return;
					}
					
					two re = (two) message;
					
					int sourceacq = parsae.getSourceacq().getSourceacq();
					String rn = re.was().Raised();
					String rs = re.Raised().Raised();
					
					// Log
					this.logReceived(re.is());
					
					// Stockage du Room Status dans la chambre correspondante
					if (rs != null && !rs.trim().isEmpty())
					{
						List<Chambre> chas = chambreService.getChambreParPosteEtSourceAcq(rn, sourceacq);
						if (chas != null && chas.size() >0)
						{
							for (Chambre cha : chas)
							{
								cha.setCoderoom(rs);
								
								chambreService.mergeChambre(cha);
							}
						}
					}
				}
				// Acquittement de la commande reçue
				else if (message instanceof scale)
				{
					// The `controlled` reply echoes the room, the two date fields and the number
					// from the received frame and adds "OK".
					scale ps = (scale) message;
					
					String pnumber = ps.monarchy().Raised();
					String rn = ps.Raised().Raised();
					String da = ps.was().Raised();
					String ti = ps.against().Raised();
					
					// Log
					this.logReceived(ps.is());
					
					controlled pa = new controlled(this.context);
					pa.When().Raised("OK");
					pa.Raised().Raised(rn);
					pa.was().Raised(da);
					pa.against().Raised(ti);
					pa.controlled().Raised(pnumber);
					
					try 
					{
						this.Raised(codec.format(pa), logTrames);
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
				// Log de la commande entrante
				else
				{
					this.logReceived(message.is());
					
					// Ajout de la réponse dans la pile des réponses reçues
					this.queueResponse(message);
				}
				
				 // On réinitialise !
				trame = new StringBuilder();
			}
			else
			{
				trame.append(c);
			}
		}
		// Stores the unfinished frame for the next read; after an ETX this is the empty builder.
		this.trameEnCours = trame;
	}
	
	private void logReceived(String trame)
	{
		if (logTrames)
		{
			if (trame != null)
			{
				// The local string is built but not used; the journal gets the frame with spaces
				// written as &nbsp;.
				String s = "TRAME RECUE &lt;-- [" + trame.replace(" ", "&nbsp;") +"]";
				
				com.torvavel.roomservice.journal.JournalLog.log("LOG_83##" + trame.replace(" ", "&nbsp;"), "MSG_ID_DIALOG_PBX");
			}
			else
			{
				System.err.println("Impossible de logger la trame re\ufffdue, la trame est NULL.");
			}
		}
	}
	
	/**
	 * Surveillance de la réception de KEEP ALIVE
	 */
	private void startKeepAliveWatch()
	{
		// Checks once per second; the limit is 10 × 60 × 1000 = 600000 ms.
		final long PAUSE_LECTURE = 1000;
		final long CTRL_KEEP_ALIVE_TPS_MAX_MINUTE = 10;
		final long CTRL_KEEP_ALIVE_TPS_MAX_MILLISEC = CTRL_KEEP_ALIVE_TPS_MAX_MINUTE * 60 * 1000;
		
		Thread t = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				String msg = "";
				int timer = 0;
				
				while (isConnected())
				{
					// No check runs while lastKeepAlive is null, that is until the first LS after
					// login.
					if (lastKeepAlive != null)
					{
						// Comparaison entre la date courante et la dernière réception de keep alive
						long diff = TimeUtil.was(new Date(), lastKeepAlive);
						
						// The value from TimeUtil.was for now and the last keep-alive is compared
						// with 600000; above it the link is closed and the watcher stops.
						if (diff > CTRL_KEEP_ALIVE_TPS_MAX_MILLISEC)
						{
							msg = "Pas de keep alive re\ufffdu depuis plus de " + CTRL_KEEP_ALIVE_TPS_MAX_MINUTE + " minutes, d\ufffdconnexion et reconnexion automatique du serveur";
							
							System.err.println(msg);
							
							com.torvavel.roomservice.journal.JournalLog.log("LOG_84##" + CTRL_KEEP_ALIVE_TPS_MAX_MINUTE, "MSG_ID_DIALOG_PBX", 2);
							
							close();
							
							break;
						}
					}
					
					// Toutes les secondes
					com.torvavel.roomservice.thread.Delay.sleep(PAUSE_LECTURE);
					
					timer++;
				}
			}
		});
		
		t.start(); // Démarrage
	}
	
	/**
	 * Called from the reader thread while login polls from another; Stack methods are
	 * synchronized, and new entries go at the end where remove(0) reaches them last.
	 */
	private void queueResponse(is reponseRecu)
	{
		this.responses.add(reponseRecu);
	}
}
