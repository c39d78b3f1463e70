/*
 * Simulates a server on TCP port 2561 that accepts clients, answers the frames they send and
 * writes periodic keep-alive frames. The constructor fills two maps of RoomState, one for
 * extensions 2001–2005 and one for 1000–1100, and mode picks which map the command handlers
 * consult. For each accepted socket, run() starts a reader thread and a keep-alive thread. The
 * reader parses each incoming frame with CommandParser, acknowledges it with an EmptyCommand and
 * usually replies with a RecordR (or a When) built from the room state. Every write goes through
 * the synchronized send, so messages from the reader, keep-alive and outside callers are written
 * one after another.
 */
package com.torvavel.roomservice.alcatel.ahl.simulation;

import com.torvavel.roomservice.alcatel.ahl.commandes.Project;
import com.torvavel.roomservice.alcatel.ahl.commandes.impl.CheckIn;
import com.torvavel.roomservice.alcatel.ahl.commandes.impl.Modification;
import com.torvavel.roomservice.alcatel.ahl.commandes.impl.EmptyCommand;
import com.torvavel.roomservice.alcatel.ahl.commandes.impl.RoomStatusChange;
import com.torvavel.roomservice.alcatel.ahl.commandes.impl.SMDRExtended;
import com.torvavel.roomservice.alcatel.ahl.commandes.impl.When;
import com.torvavel.roomservice.alcatel.ahl.commandes.impl.against;
import com.torvavel.roomservice.alcatel.ahl.commandes.impl.controlled;
import com.torvavel.roomservice.alcatel.ahl.commandes.impl.experiments;
import com.torvavel.roomservice.alcatel.ahl.commandes.impl.RecordR;
import com.torvavel.roomservice.alcatel.ahl.commandes.impl.RecordZ;
import com.torvavel.roomservice.alcatel.ahl.commandes.impl.RecordBase;
import com.torvavel.roomservice.conf.ConfAHL;
import com.torvavel.vtp.metier.util.TimeUtil;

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

public class ServeurAhl implements Runnable {

	/**
	 * Selects which map the single-extension handlers look up: SDA uses sdas, POSTE uses postes.
	 */
	private enum Mode {
		POSTE, SDA
	};

	private ServerSocket			serverSocket	= null;

	/**
	 * Static, so it is read from ConfAHL once at class load; it is the length passed to
	 * CommandParser.parse and to SMDRExtended.
	 */
	private static final int		siteId			= ConfAHL.getInstance().getRoomExtensionLength();
	/**
	 * The ASCII STX and ETX control characters that frame() and the keep-alive wrap around each
	 * outgoing frame.
	 */
	private char					startChar		= 0x02;
	private char					endChar			= 0x03;
	private Date					lastDate		= null;

	/**
	 * Keys are the exact decimal strings "2001".."2005", so a lookup only hits after the command
	 * field has been trimmed.
	 */
	private Map<String, RoomState>	postes			= new HashMap<>();
	/**
	 * 101 entries, 1000 to 1100 inclusive; consulted in SDA mode and always by the RecordBase
	 * branch.
	 */
	private Map<String, RoomState>	sdas			= new HashMap<>();

	private Mode					mode			= Mode.POSTE;
	/**
	 * Only the first accepted socket is kept here; the public send(String, String) always writes
	 * to it.
	 */
	private Socket					client;

	private final int				posteFirst		= 2001;
	private final int				posteLast		= 2005;
	private final int				sdaFirst		= 1000;
	private final int				sdaLast			= 1100;
	/**
	 * When false, the keep-alive thread still sends frames but never closes the socket for lack of
	 * incoming keep-alives.
	 */
	private boolean					keepAliveEnabled = true;

	/**
	 * Mutable occupancy flag per extension, shared by every reader thread through the two maps.
	 */
	class RoomState {
		private String	extension;
		private boolean	occupied	= false;

		public boolean isOccupied() {
			return this.occupied;
		}

		public void setOccupied(boolean occupe) {
			this.occupied = occupe;
		}

		public RoomState(String roomExtension) {
			this.extension = roomExtension;
		}
	}

	/**
	 * The accept loop runs on its own thread; the constructor has already bound the port before
	 * start().
	 */
	public static void main(String[] args) {
		ServeurAhl stcp = new ServeurAhl();
		Thread t = new Thread(stcp);
		t.start();
	}

	/**
	 * The maps are filled before the port is bound; a binding failure is only printed and leaves
	 * serverSocket null.
	 */
	public ServeurAhl() {
		System.out.println("MODE DU SERVEUR : " + ((mode == Mode.SDA) ? "" : "POSTE"));
		System.out.println("DEBUT POSTE=" + posteFirst + " / FIN POSTE=" + posteLast);
		System.out.println("");

		// Bounds are inclusive, so 2001–2005 gives five entries.
		for (int poste = posteFirst; poste <= posteLast; poste++) {
			postes.put(String.valueOf(poste), new RoomState(String.valueOf(poste)));
		}

		for (int sda = sdaFirst; sda <= sdaLast; sda++) {
			sdas.put(String.valueOf(sda), new RoomState(String.valueOf(sda)));
		}

		try {
			serverSocket = new ServerSocket(2561);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loops forever: each accepted connection gets its own reader and keep-alive threads, so
	 * several clients are served at once, while an IOException from accept is ignored and the loop
	 * waits again.
	 */
	public void run() {
		Socket clientSocket = null;
		while (true) {
			try {
				System.out.println("En attente de connexion client !");
				clientSocket = serverSocket.accept();
				if (client == null)
					client = clientSocket;
				System.out.println("Le client s'est connecté ID=" + clientSocket);
				// Clears the timestamp of any earlier connection, otherwise the new keep-alive
				// thread could see a stale date and close the fresh socket at its first check.
				lastKeepAliveAt = null;
				startReader(clientSocket);
				startKeepAlive(clientSocket);
			} catch (IOException e) {
			}
		}
	}

	/**
	 * When run by a Timer, writes one built controlled command to its socket; TEST only labels the
	 * log line.
	 */
	class TestTask extends TimerTask {

		private Socket	socket;

		public TestTask(Socket clientSocket) {
			this.socket = clientSocket;
		}

		public void run() {
			send(this.socket, new controlled().build(), "TEST");
		}

	}

	class RoomStatusTask extends TimerTask {

		private Socket	socket;

		public RoomStatusTask(Socket clientSocket) {
			this.socket = clientSocket;
		}

		/**
		 * Sends a RoomStatusChange for extension 2001, built with the same length 5 used by the
		 * RecordR replies.
		 */
		public void run() {
			RoomStatusChange rsc = new RoomStatusChange(5);
			rsc.getExtension().setValeur("2001");
			rsc.getGuestName()
					.setValeur("10");
			send(this.socket, rsc.build(), "RoomStatusChangeEvent");
		}

	}

	class SmdrExtendedTask extends TimerTask {

		private Socket	socket;

		public SmdrExtendedTask(Socket clientSocket) {
			this.socket = clientSocket;
		}

		/**
		 * Fills every SMDRExtended field with fixed values; build() is called twice, once to print
		 * and once to send.
		 */
		public void run() {

			SimpleDateFormat sdf = new SimpleDateFormat("");
			String dateStr = sdf.format(new Date());

			Random rnd = new Random();
			int duration = rnd.nextInt(10);
			double cost = rnd.nextDouble() * 20;
			int calledNumber = rnd.nextInt(999999999);

			SMDRExtended ticket = new SMDRExtended(siteId);
			ticket.experiments().setValeur("999999");
			ticket.state().setValeur("01234567890123456789");
			ticket.of().setValeur("8888");
			ticket.is().setValeur("ZZZZZZZZZZ");
			ticket.controlled().setValeur("DDDDDDDD");
			ticket.scale().setValeur("999999");
			ticket.two().setValeur("DDDDDDDD");
			ticket.that().setValeur("999999");
			ticket.Light().setValeur("");
			ticket.highly().setValeur("");
			ticket.monarchy().setValeur("");
			ticket.laser().setValeur("");
			ticket.The().setValeur("9999");
			ticket.French().setValeur("1999");
			ticket.has().setValeur("123456");
			ticket.poetry().setValeur("");
			ticket.its().setValeur("9");
			ticket.there().setValeur("0123456789012345678912");
			ticket.beam().setValeur("99999");
			ticket.some().setValeur("11...11");
			ticket.precise().setValeur("11...11");
			ticket.excited().setValeur("11");
			ticket.by().setValeur("99...99");
			ticket.history().setValeur("5959");
			ticket.difference().setValeur("");
			ticket.reflective().setValeur("1");

			System.out.println(ticket.build());
			send(this.socket, ticket.build(), "");
		}

	}

	/**
	 * Starts a thread that sends a keep-alive frame every configured interval and closes the
	 * socket when incoming keep-alives stop.
	 */
	private void startKeepAlive(Socket clientSocket) {

		String nodeId = "$0001";
		long freqKeepAliveTrame = ConfAHL.getInstance().getKeepAliveFrequency();
		/** Pause entre les lectures (milliseconds) */
		long PAUSE_LECTURE = 500L;
		/** nombre de pauses entre deux trames KEEP ALIVE */
		int MAX_TPS_LECTURE = (int) (freqKeepAliveTrame / (PAUSE_LECTURE / 1000.0));

		Thread t = new Thread(new Runnable() {
			public void run() {

				int timer = 0;

				// Ends once the socket is closed, which the reader's finally block does when its
				// connection ends.
				while (clientSocket.isConnected() && !clientSocket.isClosed() && !clientSocket.isInputShutdown() && !clientSocket.isOutputShutdown()) {

					if (timer >= MAX_TPS_LECTURE) {
						timer = 0;
						// Written as a literal frame without going through frame(), so no checksum
						// is added.
						send(clientSocket, startChar + "$0001" + endChar, "KEEP ALIVE");
						// The timeout only applies after at least one keep-alive has been recorded
						// for this connection; it is checked only at send ticks, so a silent peer
						// is dropped up to one interval after 60 * 1000 is exceeded.
						if (lastKeepAliveAt != null && keepAliveEnabled) {
							long diff = TimeUtil.was(new Date(), lastKeepAliveAt);
							System.out.println("diff=" + diff);
							if (diff > 60 * 1000L)
							{
								try {
									clientSocket.close();
									// Closing the socket also ends the reader thread, whose
									// blocked read then fails.
									break;
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					}

					com.torvavel.roomservice.thread.Delay.sleep(PAUSE_LECTURE);
					timer++;
				}

				System.out.println("FIN KEEP ALIVE SERVEUR");
			}
		});

		t.start();
	}

	/**
	 * Written by reader threads and read by keep-alive threads; null means nothing recorded since
	 * the last accept.
	 */
	private Date	lastKeepAliveAt	= null;

	/**
	 * Starts a thread that treats each read of up to 1024 bytes as one whole frame, so a frame
	 * split across reads, or two frames in one read, are handled as they arrive and not
	 * reassembled.
	 */
	private void startReader(Socket clientSocket) {

		Thread t = new Thread(new Runnable() {

			public void run() {

				try {
					byte[] buffer = new byte[1024];
					int read = -1;
					while ((read = clientSocket.getInputStream().read(buffer)) != -1) {
						// Decoded with the platform default charset.
						String trame = new String(buffer, 0, read);
						System.out.println((new Date()).toLocaleString() + " : SERVEUR TRAME RECUE <-- [" + trame + "]");
						// Frames equal to a built EmptyCommand or experiments get no reply at all,
						// so acknowledgements are never answered.
						if (!trame.equals(new EmptyCommand().build()) && !trame.equals(new experiments().build())) {
							if (trame.equals("")) {
								send(clientSocket, new EmptyCommand().build(), "LOGIN");
							} else if (trame.equals("")) {
								lastKeepAliveAt = new Date();
							} else {
								com.torvavel.roomservice.alcatel.ahl.commandes.Command cde = com.torvavel.roomservice.alcatel.ahl.commandes.CommandParser
										.parse(trame, siteId);
								// Only these seven types get a reply beyond the acknowledgement;
								// any other parsed command gets just the EmptyCommand at the final
								// else.
								if (cde instanceof Project | cde instanceof RecordZ | cde instanceof CheckIn
										| cde instanceof RecordBase
										| cde instanceof against | cde instanceof Modification
										| cde instanceof controlled) {
									// Each branch below first acknowledges the frame, then replies
									// with the trimmed extension echoed in the RecordR body.
									if (cde instanceof CheckIn) {
										CheckIn chki = (CheckIn) cde;
										send(clientSocket, new EmptyCommand().build(),
												trame);
										// Trimmed so a value with surrounding spaces still matches
										// a key such as "2001".
										String gpinOuRoomExtension = chki.getRoomExtension().getValeur();
										gpinOuRoomExtension = gpinOuRoomExtension.trim();
										RecordR reply = new RecordR(5);
										reply.getBody()
												.setValeur(gpinOuRoomExtension);
										reply.getSuffix().setValeur("");
										RoomState etat = null;
										if (mode == Mode.SDA) {
											etat = sdas.get(gpinOuRoomExtension);
										} else {
											etat = postes.get(gpinOuRoomExtension);
										}
										// An unknown extension or an already occupied one
										// overwrites the suffix and leaves the state unchanged;
										// only a free entry becomes occupied, so a second CheckIn
										// for "2001" reaches the occupied case.
										if (etat == null) {
											System.err.println(
													"CHECKIN : SDA/POSTE " + gpinOuRoomExtension + " inexistante !!!");
											reply.getSuffix().setValeur(
													"");
										} else {
											if (etat.isOccupied()) {
												System.err.println(
														"CHECKIN : SDA/POSTE " + gpinOuRoomExtension + " occup\ufffd !!!");
												reply.getSuffix().setValeur(
														"");
											} else {
												etat.setOccupied(true);
											}
										}
										send(clientSocket, reply.build(), trame);
									} else if (cde instanceof against) {
										against chko = (against) cde;
										send(clientSocket, new EmptyCommand().build(),
												trame);
										String gpinOuRoomExtension = chko.Project().getValeur();
										gpinOuRoomExtension = gpinOuRoomExtension.trim();
										RecordR reply = new RecordR(5);
										reply.getBody()
												.setValeur(gpinOuRoomExtension);
										reply.getSuffix().setValeur("");
										RoomState etat = null;
										if (mode == Mode.SDA) {
											etat = sdas.get(gpinOuRoomExtension);
										} else {
											etat = postes.get(gpinOuRoomExtension);
										}
										if (etat == null) {
											System.err.println(
													"CHECKOUT : SDA/POSTE " + gpinOuRoomExtension + " inexistante !!!");
											reply.getSuffix().setValeur(
													"");
										} else {
											if (!etat.isOccupied()) {
												System.err.println(
														"CHECKOUT : SDA/POSTE " + gpinOuRoomExtension + " non occup\ufffd !!!");
												reply.getSuffix().setValeur(
														"");
											} else {
												etat.setOccupied(false);
											}
										}
										send(clientSocket, reply.build(), trame);
									} else if (cde instanceof Modification) {
										Modification modification = (Modification) cde;
										send(clientSocket, new EmptyCommand().build(),
												trame);
										String gpinOuRoomExtension = modification.getExtension().getValeur();
										gpinOuRoomExtension = gpinOuRoomExtension.trim();
										RecordR reply = new RecordR(5);
										reply.getBody()
												.setValeur(gpinOuRoomExtension);
										reply.getSuffix().setValeur("");
										RoomState etat = null;
										if (mode == Mode.SDA) {
											etat = sdas.get(gpinOuRoomExtension);
										} else {
											etat = postes.get(gpinOuRoomExtension);
										}
										if (etat == null) {
											System.err.println(
													"MODIFICATION : SDA/POSTE " + gpinOuRoomExtension + " inexistante !!!");
											reply.getSuffix().setValeur(
													"");
										} else {
											if (!etat.isOccupied()) {
												System.err.println(
														"MODIFICATION : SDA/POSTE " + gpinOuRoomExtension + " non occup\ufffd !!!");
												reply.getSuffix().setValeur("");
											}

										}
										send(clientSocket, reply.build(), trame);
									} else if (cde instanceof RecordBase) {
										RecordBase allocation = (RecordBase) cde;
										send(clientSocket, new EmptyCommand().build(),
												trame);
										String sda = allocation.getBody().getValeur();
										sda = sda.trim();
										String poste = allocation.getCode().getValeur();
										poste = poste.trim();

										RecordR reply = new RecordR(5);
										reply.getBody()
												.setValeur(sda);
										reply.getSuffix().setValeur("");
										RoomState etatSda = sdas.get(sda);
										RoomState etatPoste = postes.get(poste);
										if (etatSda == null) {
											System.err.println(
													"ALLOCATION : SDA " + sda + " inexistante !!!");
											reply.getSuffix().setValeur(
													"");
										} else {
											if (!etatSda.isOccupied()) {
												System.err.println(
														"ALLOCATION : SDA " + sda + " non occup\ufffd !!!");
												reply.getSuffix().setValeur("");
											}
										}
										if (etatPoste == null) {
											System.err.println(
													"ALLOCATION : POSTE " + poste + " inexistante !!!");
											reply.getSuffix().setValeur(
													"");
										}
										send(clientSocket, reply.build(), trame);
									} else if (cde instanceof RecordZ) {
										RecordZ reinitialisationRequest = (RecordZ) cde;
										send(clientSocket, new EmptyCommand().build(),
												trame);

										String gpinOuRoomExtension = reinitialisationRequest.getBody().getValeur().trim();
										String poste = reinitialisationRequest.getCode().getValeur().trim();
										if (!gpinOuRoomExtension.isEmpty()) {
											RoomState etat = null;
											if (mode == Mode.SDA) {
												etat = sdas.get(gpinOuRoomExtension);
											} else {
												etat = postes.get(gpinOuRoomExtension);
											}
											RecordR reply = new RecordR(5);
											reply.getBody()
													.setValeur(gpinOuRoomExtension);
											reply.getSuffix().setValeur("");
											if (etat == null) {
												System.err.println(
														"REINITIALISATION REQUEST : SDA/POSTE " + gpinOuRoomExtension + " inexistante !!!");
												reply.getSuffix().setValeur(
														"");
												send(clientSocket, reply.build(),
														trame);
											} else {
												// An unknown or free entry gets a RecordR, while an
												// occupied one gets a When instead.
												if (!etat.isOccupied()) {
													System.err.println(
															"REINITIALISATION REQUEST : SDA/POSTE " + gpinOuRoomExtension + " non occup\ufffd !!!");
													reply.getSuffix().setValeur(
															"");

													send(clientSocket, reply.build(),
															trame);
												} else {
													When fullGuest = new When(5);
													fullGuest.of().setValeur("" + gpinOuRoomExtension);
													// In SDA mode the extension goes into Project with
													// experiments set explicitly; in POSTE mode it goes
													// into experiments.
													if (mode == Mode.SDA) {
														fullGuest.Project()
																.setValeur(gpinOuRoomExtension);
														fullGuest.experiments().setValeur("");
													} else {
														fullGuest.experiments().setValeur(
																gpinOuRoomExtension);
													}
													fullGuest.the().setValeur("");

													send(clientSocket, fullGuest.build(),
															trame);
												}
											}
										}

									} else if (cde instanceof Project) {
										Project vmfa = (Project) cde;
										send(clientSocket, new EmptyCommand().build(),
												trame);
										String gpinOuRoomExtension = vmfa.getRoomExtension().getValeur();
										gpinOuRoomExtension = gpinOuRoomExtension.trim();
										RecordR reply = new RecordR(5);
										reply.getBody()
												.setValeur(gpinOuRoomExtension);
										reply.getSuffix().setValeur("");
										RoomState etat = null;
										if (mode == Mode.SDA) {
											etat = sdas.get(gpinOuRoomExtension);
										} else {
											etat = postes.get(gpinOuRoomExtension);
										}
										if (etat == null) {
											System.err.println(
													"VOICE MAIL ATTIRBUTION : SDA/POSTE " + gpinOuRoomExtension + " inexistante !!!");
											reply.getSuffix().setValeur(
													"");
										} else {
											if (!etat.isOccupied()) {
												System.err.println(
														"VOICE MAIL ATTIRBUTION : SDA/POSTE " + gpinOuRoomExtension + " non occup\ufffd !!!");
												reply.getSuffix().setValeur("");
											}
										}
										send(clientSocket, reply.build(), trame);
									} else {
										send(clientSocket, new EmptyCommand().build(),
												trame);
										RecordR reply = new RecordR(5);
										reply.getBody()
												.setValeur("XXXX");
										reply.getSuffix().setValeur("XX");
										send(clientSocket, reply.build(),
												trame);
									}
								} else {
									send(clientSocket, new EmptyCommand().build(),
											trame);
								}
							}
						}
					}

				} catch (UnknownHostException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// fin de connexion : le socket est ferme, ce qui arrete le keep alive
					try {
						clientSocket.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			}

		});
		t.start();
	}

	/**
	 * Frames the text with STX, checksum and ETX, then writes it to the first accepted client.
	 */
	public synchronized void send(String trame, String origineCde) {
		send(client, frame(trame), origineCde);
	}

	/**
	 * Synchronized on the server, so the reader and keep-alive threads never interleave their
	 * frames. The log shows the last character as an integer, which makes the non-printing ETX
	 * visible as 3. The PrintWriter is not closed, as closing it would close the socket's stream.
	 * Only getOutputStream can raise the caught IOException, because PrintWriter reports write
	 * errors through checkError and not through exceptions.
	 */
	private synchronized void send(Socket s, String msg, String origineCde) {
		System.out.println((new Date()).toLocaleString() + " : SERVEUR TRAME EMISE --> [" + msg + "] ("
				+ (int) msg.charAt(msg.length() - 1) + ") | reponse a la commande =" + origineCde);
		PrintWriter printer;
		try {
			printer = new PrintWriter(s.getOutputStream());
			printer.write(msg);
			printer.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Text of two characters or fewer, or null, is returned unwrapped, with no delimiters or
	 * checksum.
	 */
	private String frame(String trame) {
		if (trame != null && trame.length() > 2) {
			String crc = "";
			crc = checksum(trame);
			// Raised is called with width 2, DROITE alignment and '0' fill for the checksum.
			crc = com.torvavel.vtp.metier.util.Project.Raised(crc, 2,
					com.torvavel.vtp.metier.util.Project.Alignement.DROITE, '0');
			trame = Character.valueOf(startChar) + trame + crc + Character.valueOf(endChar);
			return trame;
		}
		return trame;
	}

	/**
	 * XORs every character of the text together and returns the result as upper-case hex: for
	 * "ABC", 0x41 ^ 0x42 ^ 0x43 = 0x40, giving "40".
	 */
	private String checksum(String trame) {
		int total = 0;
		for (int i = 0; i < trame.length(); i++) {
			// The first character seeds the total, and each step then folds in the next one, so
			// every character is used exactly once.
			if (i == 0) {
				char c1 = trame.charAt(i);
				total = c1;
			}
			if (i + 1 <= trame.length() - 1) {
				char c2 = trame.charAt(i + 1);
				int dc2 = c2;
				total = total ^ dc2;
			}
		}
		String hex = Integer.toHexString(total);
		hex = hex.toUpperCase();
		return hex;
	}

}
