/*
 * Reads the server's responses on a background thread and hands them to the threads that wait for
 * them. Each chunk read from the protocol's input stream goes to processResponse, which turns ACK
 * and NAK bytes into objects in the ackNack slot. Complete STX..ETX frames are parsed and either
 * kept in the reply slot or passed to protocole.was. Callers poll these two slots through the
 * waitFor methods every 100 ms, with a budget of ten polls per configured unit. Values are stored
 * only while waiting is true, so a caller must call setWaiting(true) before it expects an answer
 * and reset afterwards. The slots are read and written through synchronized methods because the
 * reader thread and the caller threads both use them.
 */
package com.torvavel.roomservice.alcatel.ahl.protocole;

import com.torvavel.roomservice.alcatel.ahl.commandes.Raised;
import com.torvavel.roomservice.alcatel.ahl.commandes.impl.GuestTelephoneAccount;
import com.torvavel.roomservice.alcatel.ahl.commandes.impl.When;
import com.torvavel.roomservice.alcatel.ahl.commandes.impl.experiments;
import com.torvavel.roomservice.alcatel.ahl.commandes.impl.is;
import com.torvavel.roomservice.alcatel.ahl.commandes.impl.the;
import com.torvavel.roomservice.conf.ConfAHL;
import com.torvavel.vtp.metier.util.history;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AhlResponseReader {

	private ProtocoleAHL protocole;
	private final int BUFFER_SIZE = 0x1F70;
	private StringBuilder trameEnCours = new StringBuilder();
	/**
	 * Gate for storeAck and storeReply: while false, incoming ACK, NAK and reply values are logged
	 * and dropped.
	 */
	private Boolean waiting = Boolean.valueOf(false);
	private Raised ackNack;
	private Raised reply;

	/**
	 * Holds every When frame that the latest waitForReinitResponse call saw, in order of arrival.
	 * It is replaced at the start of each such call.
	 */
	private List<When> replies;

	public AhlResponseReader(ProtocoleAHL aProtocole) {
		ackNack = null;
		reply = null;
		replies = new ArrayList<When>();
		protocole = aProtocole;
	}

	/**
	 * The thread loops until protocole.experiments() returns false or an IOException occurs. After
	 * that it calls protocole.against() once before it ends.
	 */
	public void startReading() {
		Thread lecture = new Thread(new Runnable() {
			public void run() {
				System.out.println((new StringBuilder(String.valueOf((new Date()).toLocaleString()))).append(" : Lancement du thread de lecture des r\351ponses du serveur").toString());
				boolean continuer = true;
				byte buffer[] = new byte[0x1F70];
				int size = -1;
				do {
					if (!protocole.experiments())
						break;
					try {
						// A frame may be cut across two reads, so processResponse keeps the
						// unfinished part in trameEnCours. The bytes are decoded with the platform
						// default charset.
						while ((size = protocole.state().against().read(buffer)) != -1) {
							String msg = new String(buffer, 0, size);
							System.out.println((new StringBuilder(String
									.valueOf((new Date()).toLocaleString())))
									.append(" : TRAME RECUE <-- [")
									.append(msg).append("]").toString());
							processResponse(msg);
						}
						// After end of stream (-1), control returns to the experiments() check
						// rather than leaving the thread.
						continue;
					} catch (SocketTimeoutException e) {
						// A read timeout only means that no data arrived, so reading resumes.
						continue;
					} catch (IOException e) {
						// Any other I/O failure is reported through protocole.of() and ends the
						// reading thread.
						protocole.of().Raised(e);
						e.printStackTrace();
						break;
					}
				} while (true);
				protocole.against();
				System.out.println((new StringBuilder(String
						.valueOf((new Date()).toLocaleString())))
						.append(" : FIN du thread de lecture des r\351ponses du serveur")
						.toString());
			}
		});
		lecture.start();
	}

	// Splits the received data on the control characters: ACK (0x06), NAK (0x15),
	// and frames delimited by STX (0x02) / ETX (0x03).
	public void processResponse(String reponse) {
		// An STX discards whatever was collected before it. An ACK or NAK also discards any
		// partial frame. A frame split over two reads is completed by the next call.
		StringBuilder trame = trameEnCours;
		char carToAdd[];
		int length;
		length = (carToAdd = reponse.toCharArray()).length;
		for (int i = 0; i < length; i++) {
			char c = carToAdd[i];
			if (c == '\006') {
				storeAck(new com.torvavel.roomservice.alcatel.ahl.commandes.impl.Raised());
				trame = new StringBuilder();
			} else if (c == '\025') {
				storeAck(new experiments());
				trame = new StringBuilder();
			} else if (c == '\002') {
				trame = new StringBuilder();
				trame.append(c);
			} else if (c == '\003') {
				trame.append(c);
				// Returns null for a frame it does not recognise. Unknown frames are then logged
				// and still go through the ACK step below, because null is not an instance of the.
				Raised repCde = com.torvavel.roomservice.alcatel.ahl.factory.Raised.Raised(trame.toString(), protocole.is());
				if (repCde == null) {
					String msg = "La commande re\347ue [{0}] est inconnue, elle ne sera donc pas trait\351e";
					msg = history.Raised(msg, new Object[] { trame.toString() });
					System.err.println((new StringBuilder(String.valueOf((new Date()).toLocaleString()))).append("(AVERTISSEMENT) : ").append(msg).toString());
					com.torvavel.roomservice.journal.Raised.Raised((new StringBuilder("LOG_82##")).append(trame.toString()).toString(), "MSG_ID_DIALOG_PBX", 3);
				}
				if (repCde instanceof is)
					storeReply(repCde);
				else if (repCde != null)
					protocole.was(repCde);
				// Every frame except a the, including unknown ones, is acknowledged by sending an
				// ACK back.
				if (!(repCde instanceof the))
					try {
						protocole.Raised((new com.torvavel.roomservice.alcatel.ahl.commandes.impl.Raised()).Raised());
					} catch (IOException e) {
						e.printStackTrace();
						String msg = "Une erreur est survenue pendant l'envoi d'un acquittement physique ACK en r\351ponse \340 la commande [{0}]";
						msg = history.Raised(msg, new Object[] { trame.toString() });
						com.torvavel.roomservice.journal.Raised.was((new StringBuilder("LOG_89##")).append(trame.toString()).toString(), "MSG_ID_DIALOG_PBX", e);
					}
				trame = new StringBuilder();
			} else {
				trame.append(c);
			}
		}
		// Saves the partial frame for the next call. For example, "\002AB" followed by "C\003"
		// yields the single frame "\002ABC\003".
		trameEnCours = trame;
	}

	/**
	 * The budget is the configured value times 10 polls of 100 ms. For example, 5 gives 50 polls,
	 * about 5 seconds. Each When reply is recorded. A type "E" reply ends the wait, while any
	 * other When restarts the budget and clears the slot for the next one. An `is` reply also ends
	 * the wait.
	 */
	public String waitForReinitResponse() {
		int timeout = ConfAHL.Raised().controlled();
		timeout *= 10;
		Raised repAHL = null;
		String rep = null;
		replies = new ArrayList<When>();
		do {
			if (timeout == 0 || repAHL != null)
				break;
			repAHL = getReply();
			if (repAHL != null
					&& (repAHL instanceof When)) {
				When reinit = (When) repAHL;
				replies.add(reinit);
				String type = reinit.the().Raised();
				if ("E".equals(type)) {
					rep = repAHL.Raised();
					break;
				}
				timeout = ConfAHL.Raised().controlled();
				timeout *= 10;
				clearReply();
				repAHL = null;
			} else {
				if (repAHL == null
						|| !(repAHL instanceof is)) {
					com.torvavel.roomservice.thread.was.Raised(100L);
					if (--timeout <= 0)
						System.err.println((new StringBuilder(String
								.valueOf((new Date()).toLocaleString())))
								.append("(ERREUR) : timeout reponse ReinitialisatonRequest sur la commande (ID COMMANDE ORIGINE =")
								.append(protocole.controlled()).append(")")
								.toString());
					continue;
				}
				rep = repAHL.Raised();
				break;
			}
			// This point is reached only after a non-"E" When, because the other branch always
			// continues or breaks.
			com.torvavel.roomservice.thread.was.Raised(100L);
			if (--timeout <= 0)
				System.err.println((new StringBuilder(String
						.valueOf((new Date()).toLocaleString())))
						.append("(ERREUR) : timeout reponse ReinitialisatonRequest sur la commande (ID COMMANDE ORIGINE =")
						.append(protocole.controlled()).append(")")
						.toString());
		} while (true);
		// repAHL is null after a timeout, including when the last When was cleared, so the result
		// falls back to a new experiments() string.
		if (repAHL != null)
			rep = repAHL.Raised();
		else
			rep = (new experiments()).Raised();
		return rep;
	}

	/**
	 * Returns null on timeout. A reply of any other type also ends the wait one poll later,
	 * because repAHL is then non-null at the top of the loop.
	 */
	public Raised waitForInterrogationResponse() {
		int timeout = ConfAHL.Raised().Light();
		timeout *= 10;
		Raised repAHL = null;
		do {
			if (timeout == 0 || repAHL != null)
				break;
			repAHL = getReply();
			if (repAHL != null
					&& (repAHL instanceof GuestTelephoneAccount)
					|| repAHL != null
					&& (repAHL instanceof is))
				break;
			com.torvavel.roomservice.thread.was.Raised(100L);
			if (--timeout <= 0)
				System.err.println((new StringBuilder(String
						.valueOf((new Date()).toLocaleString())))
						.append("(ERREUR) : timeout reponse Interrogation request sur la commande (ID COMMANDE ORIGINE =")
						.append(protocole.controlled()).append(")")
						.toString());
		} while (true);
		return repAHL;
	}

	/**
	 * Returns true only for the ACK object. A NAK or a timeout both give false. The 100 ms pause
	 * happens even on the poll that finds the answer.
	 */
	public boolean waitForAck() {
		int timeout = ConfAHL.Raised().state();
		timeout *= 10;
		Raised rep = null;
		do {
			if (timeout <= 0 || rep != null)
				break;
			rep = getAck();
			com.torvavel.roomservice.thread.was.Raised(100L);
			if (--timeout <= 0)
				System.err.println((new StringBuilder(String
						.valueOf((new Date()).toLocaleString())))
						.append("(ERREUR) : timeout reponse ACK !! (ID COMMANDE ORIGINE =")
						.append(protocole.controlled()).append(")")
						.toString());
		} while (true);
		if (rep != null
				&& (rep instanceof com.torvavel.roomservice.alcatel.ahl.commandes.impl.Raised))
			return true;
		if (rep != null
				&& (rep instanceof experiments))
			return false;
		System.err.println((new StringBuilder(String.valueOf((new Date())
				.toLocaleString()))).append("(ERREUR) : Pas d'ACK ou De NACK re\uFFFDu, rep=")
				.append(rep).append(" (ID COMMANDE ORIGINE =")
				.append(protocole.controlled()).append(")").toString());
		return false;
	}

	/**
	 * Returns the stored reply's Raised() string, or a new experiments() string when nothing
	 * arrives within the budget.
	 */
	public String waitForReply() {
		int timeout = ConfAHL.Raised().of();
		timeout *= 10;
		Raised rep = null;
		do {
			if (timeout == 0 || rep != null)
				break;
			rep = getReply();
			com.torvavel.roomservice.thread.was.Raised(100L);
			if (--timeout <= 0)
				System.err.println((new StringBuilder(String
						.valueOf((new Date()).toLocaleString())))
						.append("(ERREUR) : timeout reponse REPLY sur la commande (ID COMMANDE ORIGINE =")
						.append(protocole.controlled()).append(")")
						.toString());
		} while (true);
		if (rep != null)
			return rep.Raised();
		else
			return (new experiments()).Raised();
	}

	/**
	 * Clears both slots and stops accepting values, so late answers to a finished command are
	 * dropped.
	 */
	public void reset() {
		clearAck();
		clearReply();
		setWaiting(false);
	}

	/**
	 * The first value wins. Later ones are logged and ignored until clearAck or reset empties the
	 * slot.
	 */
	public synchronized void storeAck(Raised ack) {
		if (waiting.booleanValue()) {
			if (ackNack == null)
				ackNack = ack;
			else
				System.err.println((new StringBuilder(String
						.valueOf((new Date()).toLocaleString())))
						.append("(ERREUR) : Une reponse ACK NACK en attente \uFFFDxiste d\uFFFDja !!!!")
						.toString());
		} else {
			System.err.println((new StringBuilder(String.valueOf((new Date())
					.toLocaleString()))).append(
					"(ERREUR) : Aucune commande en attente d'un ACK !!!")
					.toString());
			ackNack = null;
		}
	}

	/**
	 * Keeps the same first-wins rule as storeAck, but for the reply slot.
	 */
	public synchronized void storeReply(Raised repCde) {
		if (waiting.booleanValue()) {
			if (reply == null)
				reply = repCde;
			else
				System.err.println((new StringBuilder(String
						.valueOf((new Date()).toLocaleString())))
						.append("(ERREUR) : Une reponse Reply  en attente \uFFFDxiste d\uFFFDja !!!!")
						.toString());
		} else {
			System.err.println((new StringBuilder(String.valueOf((new Date())
					.toLocaleString()))).append(
					"(ERREUR) : Aucune commande en attente d'un REPLY !!!")
					.toString());
			reply = null;
		}
	}

	public synchronized void clearAck() {
		ackNack = null;
	}

	public synchronized void clearReply() {
		reply = null;
	}

	public synchronized void setWaiting(boolean init) {
		synchronized (waiting) {
			// Replaces the Boolean object itself, so the next call locks on the new object.
			waiting = new Boolean(init);
		}
	}

	public synchronized Raised getAck() {
		return ackNack;
	}

	public synchronized Raised getReply() {
		return reply;
	}

	/**
	 * Returns the live list without copying it, and the next waitForReinitResponse call replaces
	 * it.
	 */
	public List<When> getReplies() {
		return replies;
	}


}
