package com.torvavel.roomservice.alcatel.ohl.simulation;

import com.torvavel.roomservice.alcatel.ohl.commandes.impl.CheckIn;
import com.torvavel.roomservice.alcatel.ohl.commandes.impl.SMDR;
import com.torvavel.roomservice.alcatel.ohl.commandes.impl.RoomCommandR;
import com.torvavel.roomservice.alcatel.ohl.commandes.impl.WakeUpCommand;
import com.torvavel.roomservice.alcatel.ohl.commandes.impl.RoomCommandZ;
import com.torvavel.roomservice.alcatel.ohl.commandes.impl.ScaleCommand;
import com.torvavel.roomservice.alcatel.ohl.commandes.impl.ControlCommand;
import com.torvavel.roomservice.alcatel.ohl.commandes.impl.LongCommand;
import com.torvavel.roomservice.conf.ConfOHL;
import com.torvavel.vtp.metier.util.TimeUtil;

import java.awt.EventQueue;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.TimerTask;

/**
 * Classe de simulation d'un serveur OHL, en écoute sur le port 2561
 * 
 * Comportement : 	
 * 					
 * 					REPONSE : chaque commande reçue est acquittée avant l'envoi de la réponse
 * 
 * 					KEEP ALIVE : envoi périodique d'un keep alive, déconnexion du client
 * 								 si aucun keep alive n'a été reçu depuis 60 secondes
 * 
 */
public class ServeurOHL implements Runnable
{
	/*--- CONSTANTES ---*/
	private enum Mode { POSTE, SDA };
	/*--- ATTRIBUTS ---*/	
	private ServerSocket serverSocket = null;
	private Socket currentSocket = null;
	private static final int ohlAddress = ConfOHL.getInstance().getRoomExtensionLength();
	private char STX = 0x02;
	private char ETX = 0x03;
	private Date startedAt = null;
	private Map<String, SeatState> posteStates = new HashMap<String, SeatState>();
	private Map<String, SeatState> sdaStates = new HashMap<String, SeatState>();
	/*
	 * MODE POSTE :
	 * Le CHECKIN est fait sur le numéro du poste
	 * La ROOM_EXTENSION contient le poste
	 * 
	 * MODE SDA :
	 * Le CHECKIN est fait sur le numéro de la sda
	 * La ROOM_EXTENSION contient la SDA 
	 * et le gpin contient le poste
	 * 
	 * 	
	 */	
	private Mode mode = Mode.SDA;
	//version utilisée pour les réponses
	private int replyVersion = 8;
	//nombre de terminaux controlés
	private final int controlledCount = 1;
	//nombre de poste pour le mode POSTE
	private final int posteMax = 150;
	//numéro de sda min
	private final int sdaMin = 1000;
	//numéro de sda max
	private final int sdaMax = 2000;
	//l'application s'assure que le dernier keep alive est arrivé sur le serveur sinon fermeture
	private boolean monitorEnabled = true;
		
	/*--- CLASSE INTERNE STATE D'UN SEAT ---*/
	class SeatState
	{
		private String roomExtension = null;
		private boolean occupied = false;
		public boolean isOccupied() {return occupied;}
		public void setOccupied(boolean occuped) {this.occupied = occuped;}
		public SeatState(String roomextension) {this.roomExtension = roomextension;}
	}
	
	/*--- CREATION DU MODULE MANUEL D'ENVOIE ---*/
	private Raised manualSender = new Raised()
	{
		public void Raised(String trame)
		{
			sendFrame(currentSocket, trame, "Envoie manuel");
		}	

		@Override
		public void Raised() {}
	};
	
	/*--- MAIN SERVEUR OHL ---*/
	public static void main(String args[])
	{
		ServeurOHL stcp = new ServeurOHL();
				
		Thread t = new Thread(stcp); 
				
		t.start();
	}
	
	public ServeurOHL()
	{
		System.out.println("MODE DU SERVEUR : " + (mode == Mode.SDA ? "" : "POSTE"));
		System.out.println("DEBUT POSTE=1 / FIN POSTE=150");
		System.out.println("");
		
		/*
		 * Création des POSTES et SDA en mémoire
		 */
		for(int poste = 1; poste <= posteMax; poste++)
			posteStates.put(poste+"", new SeatState(poste + ""));
		
		for(int sda = sdaMin; sda <= sdaMax; sda++)
			sdaStates.put(sda+"", new SeatState(sda + ""));
		/*
		 * Lancement du serveur
		 */
		try
		{
			//on lie notre server au port (portLocal)
			serverSocket = new ServerSocket(2561);
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		
		/*--- LANCEMENT IHM DU SERVEUR ---*/
		EventQueue.invokeLater(new Runnable() 
		{
			public void run() 
			{
				new ServerWindow(manualSender).setVisible(true);
			}
		});		
	}
	
	/**
	 * Lancement des fluxs, et ecoute des messages socket
	 */
	@Override public void run()
	{
		while(true)
		{
			try
			{
				/*--- CREATION D'UN NOUVEAU SOCKET POUR LE CLIENT, DISPARAITRA EN FIN DE BOUCLE ---*/
				 System.out.println("En attente de connexion client !");
         
				/*--- LISTEN ---*/
				 currentSocket = serverSocket.accept();				
				 
         /*--- SUCCES DE LA CONNEXION ---*/
         System.out.println("Connexion client effectu\ufffde");
         
         lastActivity = null;
         
				 /*--- LANCEMENT DES FLUX SOCKET ---*/
				 startReceiver(currentSocket);
				 startKeepAlive(currentSocket);
				 				 
			} catch (IOException e) {}
		} 
	}
				
	/**
	 * Tache d'envoie de WakeUpEvents
	 */
	class WakeUpTask extends TimerTask
	{
		private Socket socket;
		
		public WakeUpTask(Socket clientSocket){ socket = clientSocket;}
			
		public void run()
		{
			System.out.println("--- WakeUpEvents ---");						
			 
			// First format the date and time as desired
			Date now = new Date();
			
			SimpleDateFormat sdfDate = new SimpleDateFormat("");
			SimpleDateFormat sdfHeure = new SimpleDateFormat("");			
			
			String dateStr = sdfDate.format(now);
			String heureStr = sdfHeure.format(now);
			//simulation d'un lieu aléatoire
			Random rnd = new Random();
			int poste = rnd.nextInt(3);
			poste += 120;
			
			LongCommand cde = new LongCommand(replyVersion);			
			
			cde.lengthField().setValeur("124");
			cde.flagOne().setValeur("");
			cde.payload6().setValeur(dateStr);
			cde.payload4().setValeur(heureStr);
			cde.padding().setValeur(heureStr);
						
			System.out.println(cde.construireReponse());
			
			sendFrame(socket, cde.construireReponse(), "WakeUpEvents");
		}
	};
	
	/**
	 * Tache d'envoie de SMDR
	 */
	class CallTask extends TimerTask
	{
		private Socket socket;
		
		public CallTask(Socket clientSocket){ socket = clientSocket;}
			
		public void run()
		{
			SimpleDateFormat sdf = new SimpleDateFormat("");
					
			String dateStr = sdf.format(new Date());
			//simulation des éléments aléatoires
			Random rnd = new Random();
			int duration = rnd.nextInt(10);
			
			double cost = rnd.nextDouble() * (20.0D);
			
			int calledNumber = rnd.nextInt(999999999);
			
			SMDR ticket = new SMDR(replyVersion);
						
			ticket.Project().setValeur("123");
			ticket.the().setValeur("0");
			ticket.experiments().setValeur("0");
			
			ticket.state().setValeur("");
			ticket.of().setValeur(dateStr);
			ticket.is().setValeur(String.valueOf(duration));
			ticket.against().setValeur(cost);
			ticket.controlled().setValeur("XXXX");
			ticket.scale().setValeur("+33" + calledNumber);
			
			System.out.println(ticket.construireReponse());
			
			sendFrame(socket, ticket.construireReponse(), "");
		}
	};	
	
	/**
	 * Tache d'envoie de RoomStatusChangeEvent
	 */
	class RoomStatusTask extends TimerTask
	{
		private Socket socket;
		
		public RoomStatusTask(Socket clientSocket){ socket = clientSocket;}
			
		public void run()
		{
			//création loc simulé avec une extension 3000 terminal 001
			ScaleCommand rsc = new ScaleCommand(5);
			
			rsc.lengthField().setValeur("3000");
			rsc.payload().setValeur("001");
			rsc.fixedZero().setValeur("1");

			sendFrame(socket, rsc.construireReponse(), "RoomStatusChangeEvent");
		}
	};
	
	/**
	 * TASK  net de type keepAlive
	 * S'execute tant que la connexion est active
	 * et s'assure du lancement de l'application cliente
	 */
	private void startKeepAlive(final Socket clientSocket)
	{
		//identifiant du noeud envoyé dans le keep alive
		final String nodeId = "$0001"; 
		//fréquence d'envoi du keep alive
		final long freqKeepAliveTrame = ConfOHL.getInstance().getKeepAliveFrequency();
		//pause entre deux lectures et nombre de pauses entre deux keep alive
		final long PAUSE_LECTURE = 500;
		final int MAX_TPS_LECTURE = (int) (freqKeepAliveTrame / (PAUSE_LECTURE / 1000.0));
		Thread t = new Thread(new Runnable() 	
		{
			@Override public void run()
			{
				int timer = 0;
				/*--- TANT QUE LA REMOTE EST CONNECTEE (ON SUIT LE SOCKET) ---*/				
				while( clientSocket.isConnected() && !clientSocket.isClosed() &&
					   !clientSocket.isInputShutdown() &&
						 !clientSocket.isOutputShutdown() ) 
				{
						if(timer >= MAX_TPS_LECTURE)
						{
							timer = 0;
							/*--- ENVOIE DU KEEP ALIVE ---*/
							sendFrame(clientSocket, STX + nodeId + ETX, "KEEP ALIVE");
							
							/*--- ON VERIFIE QUE L'APPLICATION FONCTIONNE ENCORE ---*/
							if(lastActivity != null  && monitorEnabled)
							{
								//temps écoulé depuis le dernier keep alive reçu
								long diff = TimeUtil.was(new Date(), lastActivity);						
								/*--- DIFF DE TEMPS SOCKET --*/						
								System.out.println("diff=" + diff);						
								if(diff > 60000)
								{
									//l'application ne répond plus on ferme le socket
									try {				
										clientSocket.close();
										break;
									} catch (IOException e) {				
										e.printStackTrace();
									}
								}
							}													
						}
						//pause (tmp lecture)
						com.torvavel.roomservice.thread.Delay.sleep(PAUSE_LECTURE);
						//incrément des tps pause
						timer++;
				}				
				System.out.println("FIN KEEP ALIVE SERVEUR");
			}
		});		
		t.start();
	}
	/*--- LAST ACTIVITY ---*/
	private Date lastActivity = null;

	/**
	 * Thread de reception des messages
	 * @param clientSocket
	 */
	private void startReceiver(final Socket clientSocket)
	{
		new Thread(new Runnable() 
		{
			/*--- RUN RECEIVER ---*/
			public void run()
			{
				try
				{
					/*--- BUFFER RECEIVER ---*/
						byte[] buffer = new byte[1024];
						int read = -1;
						/*--- READ DATA LOOP ---*/
						while( (read = clientSocket.getInputStream().read(buffer)) != -1  )
						{							
							/*--- RECUPERATION DE LA TRAME ---*/
							String trame = new String( buffer, 0, read);
							
							System.out.println("" + new Date().toLocaleString() + " : SERVEUR TRAME RECUE <-- [" + trame + "]");
							
							/*--- REPONSE KEEP ALIVE ---*/
							if(trame.equals(new com.torvavel.roomservice.alcatel.ohl.commandes.impl.NoOpCommande().construireReponse()) || 
								 trame.equals(new ControlCommand().construireReponse()))
								continue;
							
							/*--- DEMANDE DE LOGIN ---*/
							if(trame.equals(""))
							{
								sendFrame(clientSocket, new com.torvavel.roomservice.alcatel.ohl.commandes.impl.NoOpCommande().construireReponse(), "LOGIN");
							}							
							/*--- COMMANDE KEEP ALIVE ---*/
							else if(trame.equals(""))
							{
								lastActivity = new Date();
							}						
							else
							{
								com.torvavel.roomservice.alcatel.ohl.commandes.Commande cde = com.torvavel.roomservice.alcatel.ohl.factory.CommandeFactory.createCommande(trame, ohlAddress);
								
								/*--- COMMANDES GEREES ---*/								
								if( cde instanceof RoomCommandZ
										||
										cde instanceof CheckIn
										||
										cde instanceof com.torvavel.roomservice.alcatel.ohl.commandes.impl.AddressedCommand
										||
										cde instanceof com.torvavel.roomservice.alcatel.ohl.commandes.impl.RoomCommandD
										||
										cde instanceof WakeUpCommand
										)
								{												
													
									if(cde instanceof CheckIn)
									{
										
										CheckIn chki = (CheckIn) cde;
										
										sendFrame(clientSocket, new com.torvavel.roomservice.alcatel.ohl.commandes.impl.NoOpCommande().construireReponse(), trame);
										
										String gpinOuRoomExtension = chki.When().getValeur();
										
										gpinOuRoomExtension = gpinOuRoomExtension.trim();
										
										RoomCommandR reply = new RoomCommandR(replyVersion, Integer.valueOf(chki.controlled().getLongueur()));
										
										reply.extension().setValeur(gpinOuRoomExtension);
																				
										reply.slotA().setValeur("");
										
										SeatState etat = null;
										
										if(mode == Mode.SDA)
											etat = sdaStates.get(gpinOuRoomExtension);
										else
											etat = posteStates.get(gpinOuRoomExtension);
										
										if(etat == null)
										{
											System.err.println("CHECKIN : SDA/POSTE " + gpinOuRoomExtension + " inexistante !!!");
											reply.slotA().setValeur("");
											reply.slotB().setValeur("");
										}
										else if(etat.isOccupied())
										{
											System.err.println("CHECKIN : SDA/POSTE " + gpinOuRoomExtension + " occup\ufffd !!!");
											reply.slotA().setValeur("");
											reply.slotB().setValeur("");
										}
										else
											etat.setOccupied(true);
																				
										/*--- ENVOIE DE LA REPONSE ---*/
										sendFrame(clientSocket, reply.construireReponse(), trame);
									}									
									else if(cde instanceof com.torvavel.roomservice.alcatel.ohl.commandes.impl.RoomCommandD)
									{
										com.torvavel.roomservice.alcatel.ohl.commandes.impl.RoomCommandD chko = (com.torvavel.roomservice.alcatel.ohl.commandes.impl.RoomCommandD) cde;
										
										sendFrame(clientSocket, new com.torvavel.roomservice.alcatel.ohl.commandes.impl.NoOpCommande().construireReponse(), trame);										
										
										String gpinOuRoomExtension = chko.extension().getValeur();
										
										gpinOuRoomExtension = gpinOuRoomExtension.trim();
										
										RoomCommandR reply = new RoomCommandR(replyVersion);
										
										reply.extension().setValeur(gpinOuRoomExtension);
																				
										reply.slotA().setValeur("");
										
										reply.slotB().setValeur(" ");
																														
										SeatState etat = null;
										
										if(mode == Mode.SDA)
											etat = sdaStates.get(gpinOuRoomExtension);
										else
											etat = posteStates.get(gpinOuRoomExtension);
										
										if(etat == null)
										{
											System.err.println("CHECKOUT : SDA/POSTE " + gpinOuRoomExtension + " inexistante !!!");
											reply.slotA().setValeur("");
											reply.slotB().setValeur("");
										}
										else if(!etat.isOccupied())
										{
											System.err.println("CHECKOUT : SDA/POSTE " + gpinOuRoomExtension + " non occup\ufffd !!!");
											reply.slotA().setValeur("");
											reply.slotB().setValeur("");
										}
										else
											etat.setOccupied(false);
									
										/*--- ENVOIE DE LA REPONSE ---*/
										sendFrame(clientSocket, reply.construireReponse(), trame);										
									}
									else if(cde instanceof WakeUpCommand)
									{									
										WakeUpCommand modification = (WakeUpCommand) cde;
										sendFrame(clientSocket, new com.torvavel.roomservice.alcatel.ohl.commandes.impl.NoOpCommande().construireReponse(), trame);
										
										String gpinOuRoomExtension = modification.extension().getValeur();
										gpinOuRoomExtension = gpinOuRoomExtension.trim();
										
										RoomCommandR reply = new RoomCommandR(replyVersion, Integer.valueOf(modification.passwordField().getLongueur()));
										
										reply.extension().setValeur(gpinOuRoomExtension);
																				
										reply.slotA().setValeur("");
										
										reply.slotB().setValeur(" ");
																														
										SeatState etat = null;
										
										if(mode == Mode.SDA)
											etat = sdaStates.get(gpinOuRoomExtension);
										else
											etat = posteStates.get(gpinOuRoomExtension);
										
										if(etat == null)
										{
											System.err.println("MODIFICATION : SDA/POSTE " + gpinOuRoomExtension + " inexistante !!!");
											reply.slotA().setValeur("");
											reply.slotB().setValeur("");
										}
										else if(!etat.isOccupied())
										{
											System.err.println("MODIFICATION : SDA/POSTE " + gpinOuRoomExtension + " non occup\ufffd !!!");
											reply.slotA().setValeur("");
											reply.slotB().setValeur("");
										}									
									
										/*--- ENVOIE DE LA REPONSE ---*/
										sendFrame(clientSocket, reply.construireReponse(), trame);
									}
									else if(cde instanceof com.torvavel.roomservice.alcatel.ohl.commandes.impl.AddressedCommand)
									{
										com.torvavel.roomservice.alcatel.ohl.commandes.impl.AddressedCommand allocation = (com.torvavel.roomservice.alcatel.ohl.commandes.impl.AddressedCommand) cde;
										sendFrame(clientSocket, new com.torvavel.roomservice.alcatel.ohl.commandes.impl.NoOpCommande().construireReponse(), trame);
										String sda = allocation.sdaField().getValeur();
										sda = sda.trim();
										String poste = allocation.posteField().getValeur();
										poste = poste.trim();
										RoomCommandR reply = new RoomCommandR(replyVersion);
										reply.extension().setValeur(sda);
																				
										reply.slotA().setValeur("");
										
										reply.slotB().setValeur(" ");
																				
										SeatState etatSda = sdaStates.get(sda);
										SeatState etatPoste = posteStates.get(poste);
																														
										if(etatSda == null)
										{
											System.err.println("ALLOCATION : SDA " + sda + " inexistante !!!");
											reply.slotA().setValeur("");
											reply.slotB().setValeur("");
										}
										else if(!etatSda.isOccupied())
										{
											System.err.println("ALLOCATION : SDA " + sda + " non occup\ufffd !!!");
											reply.slotA().setValeur("");
											reply.slotB().setValeur("");
										}
										
										if(etatPoste == null)
										{
											System.err.println("ALLOCATION : POSTE " + poste + " inexistante !!!");
											reply.slotA().setValeur("");
											reply.slotB().setValeur("");
										}
									
										/*--- ENVOIE DE LA REPONSE ---*/
										sendFrame(clientSocket, reply.construireReponse(), trame);
									}									
									else if(cde instanceof RoomCommandZ)
									{
										RoomCommandZ reinitialisationRequest = (RoomCommandZ) cde;
										
										sendFrame(clientSocket, new com.torvavel.roomservice.alcatel.ohl.commandes.impl.NoOpCommande().construireReponse(), trame);
									
										//extension concernée par la réinitialisation
										String gpinOuRoomExtension = reinitialisationRequest.extension().getValeur().trim();
										String poste = reinitialisationRequest.tag().getValeur().trim();
										
										if(!gpinOuRoomExtension.isEmpty())
										{
											SeatState etat = null;
											if(mode == Mode.SDA)
												etat = sdaStates.get(gpinOuRoomExtension);
											else
												etat = posteStates.get(gpinOuRoomExtension);
											
											RoomCommandR reply = new RoomCommandR(replyVersion);
											
											reply.extension().setValeur(gpinOuRoomExtension);
											
											reply.slotA().setValeur("");
											
											reply.slotB().setValeur(" ");
																							
											if(etat == null)
											{
												System.err.println("REINITIALISATION REQUEST : SDA/POSTE " + gpinOuRoomExtension + " inexistante !!!");
												reply.slotA().setValeur("");
												reply.slotB().setValeur("");
												sendFrame(clientSocket, reply.construireReponse(), trame);
											}
											else if(!etat.isOccupied())
											{
												System.err.println("REINITIALISATION REQUEST : SDA/POSTE " + gpinOuRoomExtension + " non occup\ufffd !!!");
												reply.slotA().setValeur("");
												reply.slotB().setValeur("");
												sendFrame(clientSocket, reply.construireReponse(), trame);
											}
											else 
											{
												/*---ENVOIE DE LA REPONSE AVEC DATA ET MODE ---*/												
												com.torvavel.roomservice.alcatel.ohl.commandes.impl.RoomStatusCommand fullGuest = new com.torvavel.roomservice.alcatel.ohl.commandes.impl.RoomStatusCommand(5);
												
												fullGuest.slotB().setValeur("" + gpinOuRoomExtension);
												
												if(mode == Mode.SDA)
												{
													fullGuest.extensionCopy().setValeur(gpinOuRoomExtension);
													fullGuest.extension().setValeur("");
												}
												else
													fullGuest.extension().setValeur(gpinOuRoomExtension);
												
												fullGuest.tag().setValeur("");
												
												sendFrame(clientSocket, fullGuest.construireReponse(), trame);
											}
										}										
									}
									else
									{
										/*--- COMMANDE RECU INCONNUE TEMPORAIRE ---*/
										sendFrame(clientSocket, new com.torvavel.roomservice.alcatel.ohl.commandes.impl.NoOpCommande().construireReponse(), trame);
										
										RoomCommandR reply = new RoomCommandR(replyVersion);
																		
										/*--- ENVOIE DE LA REPONSE ---*/									
										reply.extension().setValeur("XXXX");
										reply.slotA().setValeur("");
										reply.slotB().setValeur("");
										sendFrame(clientSocket, reply.construireReponse(), trame);
									}
								}
								else
								{
									/*--- COMMANDE NON GEREE : ACQUITTEMENT SEUL ---*/
									sendFrame(clientSocket, new com.torvavel.roomservice.alcatel.ohl.commandes.impl.NoOpCommande().construireReponse(), trame);
								}
							}
						}
				}
				catch (UnknownHostException e){	e.printStackTrace(); }
				catch (IOException e) 				{	e.printStackTrace(); }
				/*--- FIN DE CONNEXION : FERMETURE DU SOCKET (ARRETE LE KEEP ALIVE) ---*/
				finally
				{
					try { clientSocket.close(); } catch (IOException e) { e.printStackTrace(); }
				}
			}
		}).start();		
	}
	
	/* ---HANDLER SOCKET CLIENT WRITER ---*/
	private synchronized void sendFrame(Socket s, String msg, String origineCde)
	{
		System.out.println("" + new Date().toLocaleString() + " : SERVEUR TRAME EMISE --> [" + msg + "] (" + (int)(msg.charAt(msg.length() -1)) + ") | reponse a la commande =" + origineCde);			
		try
		{
			/*---CREATION DU STREAM WRITER --*/
			PrintWriter printer = new PrintWriter(s.getOutputStream());
			/*---ECRITURE DANS LE STREAM --*/						
			printer.write(msg);
			/*---FLUSH DU BUFFER --*/
			printer.flush();						
		}catch (IOException e) {	e.printStackTrace(); }
	}
}
