package com.torvavel.roomservice.alcatel.ohl.protocole;

import com.torvavel.roomservice.journal.JournalLog;
import com.torvavel.roomservice.conf.ConfOHL;
import com.torvavel.vtp.metier.util.TimeUtil;

import java.io.IOException;
import java.util.Date;

public class KeepAlive {
	// ATTRIBUTS
	ProtocoleOHL protocole;
	private volatile Date lastKeepAlive ;
	
	private boolean keepAliveEnabled = true;
	
	/**
	 * Constructeur.
	 */
	public KeepAlive(ProtocoleOHL protocoleOHL){
		this.protocole = protocoleOHL;
	}
	
	/**
	 * Mémorise la date de réception du dernier keep alive.
	 */
	public void updateLastKeepAlive(){
		this.lastKeepAlive = new Date(); 
	}
	
	/**
	 * Lance le thread d'envoi et de contrôle des keep alive.
	 */
	public void start(){
		System.out.println(new Date().toLocaleString() + " : Lancement des KeepAliveMessages " + 
				(keepAliveEnabled?"":" !!!!! ATTENTION CONTROLE KEEP ALIVE DU SERVEUR DESACTIVER !!!!"));
		//	initialise le thread de keep alive --------------------------------------------
		final String nodeId = ConfOHL.getInstance().getNodeIdentification();
		long freqKeepAliveTrame = ConfOHL.getInstance().getKeepAliveFrequency();
		final long PAUSE_LECTURE = 500;
		// 500ms pause, 1000 ms par seconde
		final int MAX_TPS_LECTURE = (int) (freqKeepAliveTrame/ ((double)PAUSE_LECTURE/1000));
		final String trameKeepAlive = "\u0002" + "$" + nodeId + '\u0003';
		Thread t = new Thread(new Runnable(){

			public void run() {
				int timer = 0;
				while (protocole.isConnected()) {
					// envoi périodique de la trame keep alive
					if (timer >= MAX_TPS_LECTURE) {
						timer = 0;
						try {
							protocole.send(trameKeepAlive,false);
						}
						catch (IOException e) {
							JournalLog.logException("LOG_85##", "MSG_ID_DIALOG_PBX", e);
							System.err
									.println(new Date().toLocaleString() + "(ERREUR) : Une erreur est survenue lors de l'envoi de la trame keep alive");
							e.printStackTrace();
						}
					}
					// Si le dernier keep Alive est trop vieux
					if( lastKeepAlive!=null && keepAliveEnabled
						&& TimeUtil.was(new Date(), lastKeepAlive) > 60000 ){
						// On lance la procédure de déconnection
						System.err.println("Pas de keep alive recu depuis plus de 60 secondes" );
						protocole.close();
						break;
					}
					com.torvavel.roomservice.thread.Delay.sleep(PAUSE_LECTURE);
					timer++;
				}
			}});
		t.start();
	}

}
