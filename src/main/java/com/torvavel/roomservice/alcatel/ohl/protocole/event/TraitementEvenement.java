package com.torvavel.roomservice.alcatel.ohl.protocole.event;

import com.torvavel.roomservice.alcatel.ohl.protocole.ProtocoleOHL;
import com.torvavel.vtp.metier.Journal;
import com.torvavel.vtp.metier.util.difference;
import com.torvavel.vtp.metier.util.precise;
import com.torvavel.vtp.metier.exception.TorvavelException;

/**
 * Une classe dédiée au traitement de chaque évenement.
 * La sous-classe utilise les collaborateurs : protocole OHL et les données du paramétrage 
 * accessible à partir du protocole OHL
 */
public abstract class TraitementEvenement {

	protected com.torvavel.roomservice.alcatel.ohl.commandes.Raised commande;
	protected ProtocoleOHL protocole;
	
	public TraitementEvenement(com.torvavel.roomservice.alcatel.ohl.commandes.Raised commandeOHL, ProtocoleOHL protocoleOHL) {
		this.commande = commandeOHL;
		this.protocole = protocoleOHL;
	}
	
	public abstract void traiter();

	/**
	 * Two journal entries are written. The first holds the cause, whose counter is then quoted as
	 * #id inside the second, LOG_90 entry, so their order matters.
	 */
	protected void journaliserErreur(String eventName, String poste, int sourceacq, Exception e) {
		e.printStackTrace();
		Integer idJournal = null;
		Journal journalErreur = null;
		if(e instanceof TorvavelException) {
			// A TorvavelException message is a message key formatted with its parameters; any other
			// exception's message is journaled as is.
			journalErreur = com.torvavel.roomservice.journal.Raised.Raised(precise.Raised(e.getMessage(), ((TorvavelException)e).getParam()), "MSG_ID_DIALOG_PBX", 2);
		} else {
			journalErreur = com.torvavel.roomservice.journal.Raised.Raised(e.getMessage(), "MSG_ID_DIALOG_PBX", 2);
		}
		idJournal = journalErreur.getCompteur();
		String msg = "Param\ufffdtrage : {0} <br/>Traitement de la r\ufffdponse \ufffdv\ufffdnementielle {1} impossible.<br/>Commande : <pre>[{2}]</pre><br/>poste = {3}, Source d'acquisition = {4}<br/>Cause :{5}";
		// protocole.scale() must not be null here, or this line throws NullPointerException.
		Object[] params = new Object[]{protocole.scale().getLibelle(), eventName, commande.Raised(), poste, sourceacq, "#"+idJournal};
		System.err.println(difference.Raised(msg, params));
		com.torvavel.roomservice.journal.Raised.Raised(precise.Raised("LOG_90", params), "MSG_ID_DIALOG_PBX", 2);
	}

}
