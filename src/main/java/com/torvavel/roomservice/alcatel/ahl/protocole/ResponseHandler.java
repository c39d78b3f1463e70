/*
 * Splits the text read from the PBX socket into ACK and NAK signals and STX…ETX frames, and passes
 * the results to threads that block until they arrive. A reader thread feeds each received chunk
 * to processResponse. processResponse keeps an unfinished frame in trameEnCours between calls,
 * puts ACK and NAK into ackNack and RecordR frames into reply, and sends other recognised frames
 * to the protocol's event handling. The wait methods poll these slots every 100 ms until a
 * configured timeout. setAckNack and setReply keep a value only while waiting is true, so
 * setWaiting(true) has to come before the exchange the caller waits on; reset empties both slots
 * and turns waiting off.
 */
package com.torvavel.roomservice.alcatel.ahl.protocole;

import com.torvavel.vtp.metier.util.Messages;
import com.torvavel.roomservice.alcatel.ahl.commandes.Command;
import com.torvavel.roomservice.alcatel.ahl.commandes.AbstractCommand;
import com.torvavel.roomservice.alcatel.ahl.commandes.impl.GuestTelephoneAccount;
import com.torvavel.roomservice.alcatel.ahl.commandes.impl.When;
import com.torvavel.roomservice.alcatel.ahl.commandes.impl.experiments;
import com.torvavel.roomservice.alcatel.ahl.commandes.impl.RecordR;
import com.torvavel.roomservice.alcatel.ahl.commandes.impl.RecordDollar;
import com.torvavel.roomservice.conf.ConfAHL;
import com.torvavel.vtp.metier.util.difference;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ResponseHandler {
	private ProtocoleAHL protocole = null;
	
	/**
	 * Upper bound on bytes per read; a longer frame arrives over several reads and is put back
	 * together through trameEnCours.
	 */
	private final int bufferSize = 8048;
	
	/**
	 * Gate checked by setAckNack and setReply: while false, incoming ACK/NAK and replies are
	 * dropped with an error log.
	 */
	private Boolean waiting = false;
	/**
	 * Single slot each: the first value is kept until cleared, and later ones are logged and
	 * ignored.
	 */
	private Command ackNack = null;
	private Command reply = null;
	
	/**
	 * When frames collected by waitReinitReply; each call replaces the list with a new one.
	 */
	private List<When> reinitReplies = new ArrayList<When>();
	
	/**
	 * Characters of a frame whose ETX has not yet arrived, carried over from one processResponse
	 * call to the next.
	 */
	private StringBuilder trameEnCours = new StringBuilder();

	public ResponseHandler(ProtocoleAHL protocole) {
		this.protocole = protocole;
	}

	public void startReading() {
		Thread lecture = new Thread(new Runnable() {
			@Override
			public void run() {
				System.out.println(new Date().toLocaleString() + " : Lancement du thread de lecture des réponses du serveur");
				boolean continuer = true;
				byte[] buffer = new byte[bufferSize];
				int read = -1;

				// A SocketTimeoutException only restarts the read while still connected; an
				// IOException notifies the listener and leaves the loop, and the connection is
				// closed either way.
				while (protocole.isConnected()) {
					try {
						read = protocole.getSocket().getInputStream().read(buffer);
						while (read != -1) {
							// Decodes with the platform default charset.
							String msg = new String(buffer, 0, read);
							System.out.println(new Date().toLocaleString() + " : TRAME RECUE <-- [" + msg + "]");
							processResponse(msg);
							read = protocole.getSocket().getInputStream().read(buffer);
						}
					} catch (SocketTimeoutException e) {
					} catch (IOException e) {
						protocole.getListener().onError(e);
						e.printStackTrace();
						break;
					}
				}
				protocole.close();
				System.out.println(new Date().toLocaleString() + " : FIN du thread de lecture des réponses du serveur");
			}
		});
		lecture.start();
	}

	/**
	 * Walks the chunk one character at a time. A frame may span calls: if one chunk ends with STX
	 * followed by "AB" and the next chunk is "C" then ETX, the first call leaves STX+"AB" in
	 * trameEnCours and the second call completes and parses the frame.
	 */
	public void processResponse(String reponse) {
		StringBuilder trame = trameEnCours;
		for ( char c : reponse.toCharArray() ) {
			// ACK
			if ( c == AbstractCommand.ACK ) {
				// ACK and NAK also throw away any partial frame, because they are not part of a
				// framed command.
				setAckNack(new com.torvavel.roomservice.alcatel.ahl.commandes.impl.EmptyCommand());
				trame = new StringBuilder();
			// NAK
			} else if ( c == AbstractCommand.NAK ) {
				setAckNack(new experiments());
				trame = new StringBuilder();
			// STX : start of frame
			} else if ( c == AbstractCommand.STX ) {
				// STX starts a fresh builder, so stray characters received since the last ETX are
				// discarded.
				trame = new StringBuilder();
				trame.append(c);
			// ETX : end of frame
			} else if ( c == AbstractCommand.ETX ) {
				trame.append(c);
				
				// The factory is given the full frame including STX and ETX, plus the line's
				// extension; it yields null for an unrecognised frame.
				Command repCde =  com.torvavel.roomservice.alcatel.ahl.factory.CommandFactory.create(trame.toString(), protocole.getExtension());

				if (repCde == null) {
					String msg = "La commande reçue [{0}] est inconnue, elle ne sera donc pas traitée";
					msg = Messages.format(msg, trame.toString());
					System.err.println(new Date().toLocaleString()	+ "(AVERTISSEMENT) : "	+ msg);
					com.torvavel.roomservice.journal.JournalLog.log("LOG_82##" + trame, "MSG_ID_DIALOG_PBX", 3);
				}

				// RecordR answers a pending command and goes to the reply slot; any other
				// recognised frame is an unsolicited event for the protocol. An unknown (null)
				// frame is only logged.
				if (repCde instanceof RecordR) {
					setReply(repCde);
				} else if (repCde != null) {
					protocole.handleEvent(repCde);
				}

				// Every frame except RecordDollar gets a physical ACK back, unknown frames
				// included, because instanceof is false for null. A send failure is logged and not
				// rethrown.
				if (!(repCde instanceof RecordDollar)) {
					try {
						protocole.sendTrame( (new com.torvavel.roomservice.alcatel.ahl.commandes.impl.EmptyCommand() ).build());
					} catch (IOException e) {
						e.printStackTrace();
						
						String msg = "Une erreur est survenue pendant l'envoi d'un acquittement physique ACK en réponse à la commande [{0}]";
						msg = Messages.format(msg, trame.toString());
						com.torvavel.roomservice.journal.JournalLog.logException("LOG_89##" + trame, "MSG_ID_DIALOG_PBX", e);
					}
				}

				trame = new StringBuilder();
			} else {
				trame.append(c);
			}
			
		}
		// Store the builder so the next chunk continues the same frame.
		trameEnCours = trame;
	}

	/**
	 * Polls every 100 ms for up to the configured value ×10 polls, so a setting of 5 gives 50
	 * polls, about 5 s. Each When reply is recorded. Type "E" ends the wait, while any other type
	 * clears the slot and restarts the full timeout. RecordR also ends the wait. On timeout it
	 * returns the built experiments command, the one NAK uses. A setting of 0 skips polling
	 * entirely.
	 */
	public String waitReinitReply() {
		int timeout = ConfAHL.getInstance().getTimeoutReinitialisationRequest();
		timeout = timeout * 10;
		Command repAHL = null;
		String rep = null;
		reinitReplies = new ArrayList<When>();
		while ((timeout != 0) && (repAHL == null)) {
			repAHL = getReply();
			if (repAHL != null && repAHL instanceof When) { 
				When reinit = (When)repAHL;
				reinitReplies.add(reinit);
				String type = reinit.the().getValeur();
				if( "E".equals(type) ){				
					rep = repAHL.build();
					break;
				}
				// Re-arming the timeout and clearing the slot lets the next When frame be stored,
				// because setReply keeps only the first value.
				timeout = ConfAHL.getInstance().getTimeoutReinitialisationRequest();
				timeout = timeout * 10;
				clearReply();
				repAHL = null;
			}
			else if(repAHL != null && repAHL instanceof RecordR){
				rep = repAHL.build();
				break;
			}
			
			com.torvavel.roomservice.thread.Delay.sleep(100L);

			timeout--;
			if (timeout <= 0) {
				System.err.println(new Date().toLocaleString()	+ "(ERREUR) : timeout reponse ReinitialisatonRequest sur la commande (ID COMMANDE ORIGINE ="	+ protocole.getFrameId() + ")");
			}
		}			
		if (repAHL != null) {
			rep = repAHL.build();
		} else {
			rep = new experiments().build();
		}

		return rep;
	}
	
	/**
	 * Unlike the other waits, this returns the Command itself, and null on timeout. Any non-null
	 * reply ends the loop, because the loop condition requires repAHL to be null.
	 */
	public Command waitInterrogationReply() {
		int timeout = ConfAHL.getInstance().getTimeoutInterrogationRequest();
		timeout = timeout * 10;
		Command repAHL = null;
		while ((timeout != 0) && (repAHL == null)) {
			repAHL = getReply();
			// && binds tighter than ||, so this reads as (non-null GuestTelephoneAccount) or
			// (non-null RecordR).
			if (repAHL != null && repAHL instanceof GuestTelephoneAccount || repAHL != null && repAHL instanceof RecordR) { 
				break;
			}
			
			com.torvavel.roomservice.thread.Delay.sleep(100L);

			timeout--;
			if (timeout <= 0) {
				System.err.println(new Date().toLocaleString()	+ "(ERREUR) : timeout reponse Interrogation request sur la commande (ID COMMANDE ORIGINE ="	+ protocole.getFrameId() + ")");
			}
		}			
				
		return repAHL;
	}
	
	/**
	 * Returns true only for the EmptyCommand stored on ACK, and false for NAK or a timeout. The
	 * loop tests timeout > 0, so a configured value of 0 or less returns false at once. The sleep
	 * also runs after a value has been seen.
	 */
	public boolean waitForAck() {
		int timeout = ConfAHL.getInstance().getTimeoutCommandeAck();
		timeout = timeout * 10;
		Command rep = null;
		while ((timeout > 0) && (rep == null)) {
			rep = getAckNack();
			com.torvavel.roomservice.thread.Delay.sleep(100L);

			timeout--;
			if (timeout <= 0) {
				System.err.println(new Date().toLocaleString()	+ "(ERREUR) : timeout reponse ACK !! (ID COMMANDE ORIGINE ="	+ protocole.getFrameId() + ")");
			}
		}

		if (rep != null && rep instanceof com.torvavel.roomservice.alcatel.ahl.commandes.impl.EmptyCommand) {
			return true;
		} else if (rep != null && rep instanceof experiments) {
			return false;
		} else {
			System.err.println(new Date().toLocaleString()
					+ "(ERREUR) : Pas d'ACK ou De NACK re\ufffdu, rep="	+ rep
					+ " (ID COMMANDE ORIGINE ="
					+ protocole.getFrameId() + ")");
			return false;
		}

	}

	/**
	 * Same polling as waitForAck, but on the reply slot. On timeout it returns the built
	 * experiments command, the same class a NAK produces.
	 */
	public String waitForReply() {
		int timeout = ConfAHL.getInstance().getTimeoutCommandeReply();
		timeout = timeout * 10;
		Command rep = null;
		while ((timeout != 0) && (rep == null)) {
			rep = getReply();
			com.torvavel.roomservice.thread.Delay.sleep(100L);

			timeout--;
			if (timeout <= 0) {
				System.err.println(new Date().toLocaleString()	+ "(ERREUR) : timeout reponse REPLY sur la commande (ID COMMANDE ORIGINE ="	+ protocole.getFrameId() + ")");
			}
		}
		String rrc;
		if (rep != null) {
			rrc = rep.build();
		} else {
			rrc = new experiments().build();
		}

		return rrc;
	}

	/**
	 * After this call, any ACK or reply that arrives is discarded until setWaiting(true) is called
	 * again.
	 */
	public void reset() {
		clearAckNack();
		clearReply();
		setWaiting(false);
	}

	/**
	 * Keeps only the first ACK/NAK while waiting; when not waiting, the slot is forced to null.
	 */
	public synchronized void setAckNack(Command ackNackReply) {
		if (waiting) {
			if (ackNack == null) {
				ackNack = ackNackReply;
			} else {
				System.err.println(new Date().toLocaleString()	+ "(ERREUR) : Une reponse ACK NACK en attente \ufffdxiste d\ufffdja !!!!");
			}
		} else {
			System.err.println(new Date().toLocaleString()	+ "(ERREUR) : Aucune commande en attente d'un ACK !!!");
			ackNack = null;
		}
	}

	public synchronized void setReply(Command replyCde) {
		if (waiting) {
			if (reply == null) {
				reply = replyCde;
			} else {
				System.err.println(new Date().toLocaleString()	+ "(ERREUR) : Une reponse Reply  en attente \ufffdxiste d\ufffdja !!!!");
			}
		} else {
			System.err.println(new Date().toLocaleString()	+ "(ERREUR) : Aucune commande en attente d'un REPLY !!!");
			reply = null;
		}
	}

	public synchronized void clearAckNack() {
		ackNack = null;
	}

	public synchronized void clearReply() {
		reply = null;
	}

	public synchronized void setWaiting(boolean init) {
		synchronized(this){
			waiting = new Boolean(init);
		}
	}

	public synchronized Command getAckNack() {
		return ackNack;
	}

	public synchronized Command getReply() {
		return reply;
	}
	
	/**
	 * Returns the live list, not a copy; the next waitReinitReply call replaces it.
	 */
	public List<When> getReinitReplies(){
		return reinitReplies;
	}
}
