/*
 * Runs a thread that sends a keep-alive frame, STX "$" node id ETX, every configured period while
 * the protocol is connected. The thread also closes the connection when touch() has not been
 * called for more than 60 seconds. lastKeepAlive is volatile so that the sending thread sees times
 * set by touch() from another thread.
 */
package com.torvavel.roomservice.alcatel.ahl.protocole;

import com.torvavel.roomservice.conf.ConfAHL;
import com.torvavel.vtp.metier.util.TimeUtil;

import java.io.IOException;
import java.util.Date;

public class KeepAliveSender {
	ProtocoleAHL protocole;
	private volatile Date lastKeepAlive;
	/**
	 * Always true here. If it were false, start would print a warning and the 60-second check
	 * would be skipped.
	 */
	private boolean keepAliveCheck =true;

	public KeepAliveSender(final ProtocoleAHL protocole) {
		this.protocole = protocole;
	}

	public void touch() {
		lastKeepAlive = new Date();
	}

	public void start() {

		System.out.println((new StringBuilder(String.valueOf((new Date()).toLocaleString())))
				.append(" : Lancement des KeepAliveMessages ")
				.append( !keepAliveCheck?" !!!!! ATTENTION CONTROLE KEEP ALIVE DU SERVEUR DESACTIVER !!!!":"")
				.toString());

		final String nodeId = ConfAHL.getInstance().getNodeIdentification();
		final long keepAliveFrequency = ConfAHL.getInstance().getKeepAliveFrequency();
		final long PAUSE_LECTURE = 500;
		// number of PAUSE_LECTURE ticks between two keep alive frames
		final int maxTimer = (int) (keepAliveFrequency / ((double) PAUSE_LECTURE / 1000));
		final String trameKeepAlive = new StringBuilder("\002$").append(nodeId).append('\003').toString();

		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				int timer = 0;
				while (protocole.isConnected()) {
					// The first frame goes out only after maxTimer ticks, not when the thread
					// starts.
					if (timer >= maxTimer) {
						timer = 0;
						try {
							protocole.sendTrame(trameKeepAlive, false);
						} catch (IOException e) {
							com.torvavel.roomservice.journal.JournalLog.logException("LOG_85##", "MSG_ID_DIALOG_PBX", e);
							System.err.println((new StringBuilder(String.valueOf((new Date()).toLocaleString())))
									.append("(ERREUR) : Une erreur est survenue lors de l'envoi de la trame keep alive").toString());
							e.printStackTrace();
						}
					}

					// The silence check begins only after the first touch().
					if (lastKeepAlive != null) {
						if (keepAliveCheck) {
							long diff = TimeUtil.was(new Date(), lastKeepAlive);
							// The threshold is 1000*60 = 60000, which matches the 60-second
							// message.
							if (diff > 1000 * 60 * 1) {
								System.err.println("Pas de keep alive recu depuis plus de 60 secondes");
								// Closes the connection and ends the thread, so no further frames
								// are sent.
								protocole.close();
								return;
							}
						}

					}

					com.torvavel.roomservice.thread.Delay.sleep(PAUSE_LECTURE);
					++timer;
				}
			}
		});

		t.start();
	}

}
