package com.torvavel.roomservice.alcatel.ohl.protocole.event;

import com.torvavel.roomservice.alcatel.ohl.protocole.ProtocoleOHL;
import com.torvavel.vtp.metier.Journal;
import com.torvavel.vtp.metier.util.Messages;
import com.torvavel.vtp.metier.util.precise;
import com.torvavel.vtp.metier.exception.TorvavelException;

/**
 * Base class for OHL event handlers, each built from the received command and the protocol that
 * received it.
 */
public abstract class AbstractEvent {
	protected com.torvavel.roomservice.alcatel.ohl.commandes.Commande commande;
	protected ProtocoleOHL protocole;

	/* Constructeur */
	public AbstractEvent(com.torvavel.roomservice.alcatel.ohl.commandes.Commande commandeOHL,
			ProtocoleOHL protocoleOHL) {
		this.commande = commandeOHL;
		this.protocole = protocoleOHL;
	}

	/* Méthode abstraite implémentée par les classes dérivées */
	public abstract void process();
	

	/**
	 * Writes two journal entries: the cause, then a LOG_90 summary that refers to the first entry
	 * by its id.
	 */
	protected void logError(String eventName, String poste,
			int sourceacq, Exception e) {
		e.printStackTrace();
	
		Integer idJournal =null;
		Journal journalErreur =null;
		// A TorvavelException message is used as a message key with its parameters; any other
		// exception's message is journaled as it stands.
		if(e instanceof TorvavelException){
			journalErreur = com.torvavel.roomservice.journal.JournalLog.log(
					precise.Raised(
							e.getMessage(),
							((TorvavelException) e).getParam()), "MSG_ID_DIALOG_PBX",2);
		}else{
			journalErreur =  com.torvavel.roomservice.journal.JournalLog.log(
					e.getMessage(), "MSG_ID_DIALOG_PBX",2);
		}
		idJournal = journalErreur.getCompteur();
		
		String msg 		= "Param\ufffdtrage : {0} <br/>"
				+ "Traitement de la r\ufffdponse \ufffdv\ufffdnementielle {1} impossible.<br/>"
				+ "Commande : <pre>[{2}]</pre><br/>"
				+ "poste = {3}, Source d'acquisition = {4}<br/>"
				+ "Cause :{5}";
		// Requires protocole.getParsae() to be non-null; the subclasses return before this point when
		// it is null.
		String parametrage = protocole.getParsae().getLibelle();

		// The order must match placeholders {0} to {5} in msg, which the LOG_90 entry also
		// receives.
		Object[] params = {
				/* 0 */parametrage,
				/* 1 */eventName,
				/* 2 */commande.construireReponse(),
				/* 3 */poste,
				/* 4 */sourceacq,
				/* 5 */"#"+idJournal
											};
		
		System.err.println(Messages.format(msg,params));
		com.torvavel.roomservice.journal.JournalLog
		.log(precise
				.Raised("LOG_90",params),
						"MSG_ID_DIALOG_PBX", 2);
	}

	
}
