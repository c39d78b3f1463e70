package com.torvavel.roomservice.alcatel.ohl.protocole;

import com.torvavel.roomservice.alcatel.ohl.commandes.Commande;
import com.torvavel.roomservice.alcatel.ohl.commandes.impl.GuestTelephoneAccount;
import com.torvavel.roomservice.alcatel.ohl.commandes.impl.RoomStatusCommand;
import com.torvavel.roomservice.alcatel.ohl.commandes.impl.RoomCommandR;
import com.torvavel.roomservice.alcatel.ohl.commandes.impl.ControlCommand;
import com.torvavel.roomservice.alcatel.ohl.commandes.impl.DollarCommand;
import com.torvavel.roomservice.conf.ConfOHL;
import com.torvavel.vtp.metier.util.Messages;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GestionnaireReponses {
	
	private ProtocoleOHL protocole;

	private final int tailleBuffer = 8048;
	
	private Boolean attente = false;
	private Commande reponseAckNack = null;
	private Commande reponseReply = null;
	private List<RoomStatusCommand> reinitialisations = new ArrayList<RoomStatusCommand>();
	private StringBuilder trame = new StringBuilder();

	public GestionnaireReponses(ProtocoleOHL protocoleOHL) {
		this.protocole = protocoleOHL;
	}
	
	public void demarrerLecture() {
		Thread lecture = new Thread(new Runnable() {
			
			public void run() {
				System.out.println( new Date().toLocaleString() + " : Lancement du thread de lecture des réponses du serveur");
				boolean continuer = true;
				byte[] buffer = new byte[tailleBuffer];
				int read = -1;
				while (protocole.isConnected()) {
					try {
						while ((read = protocole.getConnection().getInputStream().read(buffer)) != -1) {
							String msg = new String(buffer, 0, read);
							System.out.println( new Date().toLocaleString() +" : TRAME RECUE <-- ["+msg+"]");
							traiterTrame(msg);
						}
					} catch (SocketTimeoutException e) {
						//délai de lecture dépassé : on poursuit l'écoute
					} catch(IOException e) {
						protocole.getListener().onError(e);
						e.printStackTrace();
						break;
					}
				}
				protocole.close();
				System.out.println( new Date().toLocaleString() + " : FIN du thread de lecture des réponses du serveur");
			}
			
		});
		
		lecture.start();
	}

	public void traiterTrame(String reponse) {
		StringBuilder trame = this.trame;
		
		for (char c : reponse.toCharArray()) {
			if (c == '\u0006') { //ACK
				this.enregistrerAckNack(new com.torvavel.roomservice.alcatel.ohl.commandes.impl.NoOpCommande());
				
				//réinitialisation du StringBuilder, qui contient ce qui a été lu précédemment
				trame = new StringBuilder();

			} else if (c == '\u0015') { //NACK
				this.enregistrerAckNack(new ControlCommand());				
				trame = new StringBuilder();
			} else if (c == '\u0002') { //début de trame
				trame = new StringBuilder();
				trame.append(c);
			} else if (c == '\u0003') { //fin de trame
				trame.append(c);
				Commande repCde = com.torvavel.roomservice.alcatel.ohl.factory.CommandeFactory.createCommande(trame.toString(), protocole.getParseMode());
				if(repCde == null) {					
					String msg="La commande reçue [{0}] est inconnue, elle ne sera donc pas traitée";
					msg = Messages.format(msg, trame.toString());
					System.err.println(new Date().toLocaleString()+"(AVERTISSEMENT) : "+msg);
					com.torvavel.roomservice.journal.JournalLog.log("LOG_82##"+trame.toString(), "MSG_ID_DIALOG_PBX", 3);				
				}
				if(repCde instanceof RoomCommandR) {
					enregistrerReply(repCde);					
				} else if (repCde != null) {					
					protocole.dispatch(repCde);
				}

				//si un acquittement physique est attendu pour poursuivre les traitements
				if(!(repCde instanceof DollarCommand)) {
					try {
						protocole.send(new com.torvavel.roomservice.alcatel.ohl.commandes.impl.NoOpCommande().construireReponse());
					} catch (IOException e) {
						e.printStackTrace();
						String msg="Une erreur est survenue pendant l'envoi d'un acquittement physique ACK en réponse à la commande [{0}]";
						msg = Messages.format(msg, trame.toString());
						com.torvavel.roomservice.journal.JournalLog.logException("LOG_89##"+trame.toString(), "MSG_ID_DIALOG_PBX", e);						
					}
				}
				
				trame = new StringBuilder();
			} else {
				trame.append(c);
			}
		}
		this.trame = trame;
	}
	
	/**
	 * return code réponse
	 */
	public String attendreReinitialisation() {
		int timeout = ConfOHL.getInstance().getTimeoutReinitialisationRequest() * 10; //limite exprimée en sec, que l'on multiplie par 10 (car la pause dans la boucle est de 100ms)
		
		Commande repOHL = null;
		String rep = null;
		
		while(timeout != 0 && repOHL == null) {
			repOHL = getReply();
			if(repOHL != null && repOHL instanceof RoomStatusCommand) {
				RoomStatusCommand reinit = (RoomStatusCommand)repOHL;
				reinitialisations.add(reinit);
				String type = reinit.tag().getValeur();
				if("E".equals(type)) {
					rep = repOHL.construireReponse();
					break;
				} else {
					timeout = ConfOHL.getInstance().getTimeoutReinitialisationRequest() * 10;					
				}
			} else if(repOHL != null && repOHL instanceof RoomCommandR) {
					rep = repOHL.construireReponse();
					break;
			}
			
			com.torvavel.roomservice.thread.Delay.sleep(100L);
			if(--timeout <= 0)
				System.err.println(new Date().toLocaleString()+"(ERREUR) : timeout reponse ReinitialisatonRequest sur la commande (ID COMMANDE ORIGINE ="+protocole.getLastSentId()+")");
		}

		if(repOHL != null) {
			rep = repOHL.construireReponse();
		} else {
			rep = new ControlCommand().construireReponse();
		}
		
		return rep;
	}
	
	/**
	 * return code réponse, contenant la réponse de l'interrogation
	 */
	public Commande attendreInterrogation() {
		int timeout = ConfOHL.getInstance().getTimeoutInterrogationRequest() * 10; //limite exprimée en sec, que l'on multiplie par 10 (car la pause dans la boucle est de 100ms)
		
		Commande repOHL = null;
				
		while(timeout != 0 && repOHL == null) {
			repOHL = getReply();
			if(repOHL != null && repOHL instanceof GuestTelephoneAccount) {
				break;
			} else if(repOHL != null && repOHL instanceof RoomCommandR) {
				break;
			}
			
			com.torvavel.roomservice.thread.Delay.sleep(100L);
			if(--timeout <= 0)
				System.err.println(new Date().toLocaleString()+"(ERREUR) : timeout reponse Interrogation request sur la commande (ID COMMANDE ORIGINE ="+protocole.getLastSentId()+")");
		}

		return repOHL;
	}
		
	public boolean attendreAck() {
		int timeout = ConfOHL.getInstance().getTimeoutCommandeAck() * 10; //limite exprimée en sec, que l'on multiplie par 10 (car la pause dans la boucle est de 100ms)
		
		Commande rep = null;
		
		while(timeout>0 && rep == null) {
			rep = getAckNack();
			com.torvavel.roomservice.thread.Delay.sleep(100L);
			if(--timeout <= 0)
				System.err.println(new Date().toLocaleString()+"(ERREUR) : timeout reponse ACK !! (ID COMMANDE ORIGINE ="+protocole.getLastSentId()+")");
		}
		if(rep != null && rep instanceof com.torvavel.roomservice.alcatel.ohl.commandes.impl.NoOpCommande) {
			return true;
		} else if(rep != null && rep instanceof ControlCommand) {
			return false;
		} else {
			System.err.println(new Date().toLocaleString()+"(ERREUR) : Pas d'ACK ou De NACK re\ufffdu, rep="+rep+" (ID COMMANDE ORIGINE ="+protocole.getLastSentId()+")");
		}
		
		return false;
	}
	
	public String attendreReply() {
		int timeout = ConfOHL.getInstance().getTimeoutCommandeReply() * 10; //limite exprimée en sec, que l'on multiplie par 10 (car la pause dans la boucle est de 100ms)
		
		Commande rep = null;
		
		while(timeout != 0 && rep == null) {
			rep = getReply();
			com.torvavel.roomservice.thread.Delay.sleep(100L);
			if(--timeout <= 0)
				System.err.println(new Date().toLocaleString()+"(ERREUR) : timeout reponse REPLY sur la commande (ID COMMANDE ORIGINE ="+protocole.getLastSentId()+")");
		}
		
		if(rep != null) {
			return rep.construireReponse();
		} else {
			return new ControlCommand().construireReponse();
		}
	}
	
	public void reinitialiser() {
		viderAckNack();
		viderReply();
		setAttente(false);
	}
	
	synchronized public void enregistrerAckNack(Commande ackNack) {
		//Uniquement si on attend une réponse
		if(attente) {
			if(reponseAckNack == null) {
				reponseAckNack = ackNack;
			} else {
				System.err.println(new Date().toLocaleString()+"(ERREUR) : Une reponse ACK NACK en attente \ufffdxiste d\ufffdja !!!!");				
			}
		} else {
			//on n'enregistre pas la réponse
			System.err.println(new Date().toLocaleString()+"(ERREUR) : Aucune commande en attente d'un ACK !!!");
			reponseAckNack = null;
		}
	}
	
	synchronized public void enregistrerReply(Commande reply) {
		if(attente) {
			if(reponseReply == null) {
				reponseReply = reply;
			} else {
				System.err.println(new Date().toLocaleString()+"(ERREUR) : Une reponse Reply  en attente \ufffdxiste d\ufffdja !!!!");
			}
		} else {
			System.err.println(new Date().toLocaleString()+"(ERREUR) : Aucune commande en attente d'un REPLY !!!");
			reponseReply = null;
		}
	}

	synchronized public void viderAckNack() {
		this.reponseAckNack = null;
	}

	synchronized public void viderReply() {
		this.reponseReply = null;
	}
	
	synchronized public void setAttente(boolean init) {
		synchronized (this.attente) {
			this.attente = new Boolean(init);
		}
	}

	synchronized public Commande getAckNack() {
		return reponseAckNack;
	}

	synchronized public Commande getReply() {
		return reponseReply;
	}

	public List<RoomStatusCommand> getReinitialisations() {
		return reinitialisations;
	}
	
	
}
