/*
 * Base for handlers that turn one PBX event into local work: each subclass gets the received
 * command and its protocol link and implements process(). logError is the shared failure path for
 * a handler: it journals the exception first, then journals and prints a second, human-readable
 * entry that points back to the first.
 */
package com.torvavel.roomservice.alcatel.ahl.protocole.event;

import com.torvavel.vtp.metier.util.Messages;
import com.torvavel.roomservice.alcatel.ahl.commandes.Command;
import com.torvavel.roomservice.alcatel.ahl.protocole.ProtocoleAHL;
import com.torvavel.vtp.metier.Journal;
import com.torvavel.vtp.metier.util.difference;
import com.torvavel.vtp.metier.util.precise;
import com.torvavel.vtp.metier.exception.TorvavelException;

public abstract class EventProcessor {

    protected ProtocoleAHL protocole;

    protected Command commande;

    public EventProcessor(Command commande, ProtocoleAHL protocole) {
        this.commande = commande;
        this.protocole = protocole;
    }
    
    public abstract void process();

    /**
     * Uses the counter of the first journal entry as "#id" in the second entry, so the two can be
     * matched. A TorvavelException is logged with its own parameters merged into the message.
     */
    protected void logError(String eventName, String poste, int sourceacq, Exception e) {
        e.printStackTrace();
        Integer idJournal = null;
        Journal journalErreur = null;
        if (e instanceof TorvavelException) {
            journalErreur = com.torvavel.roomservice.journal.JournalLog.log(
                    precise.Raised(e.getMessage(), ((TorvavelException) e).getParam()), "MSG_ID_DIALOG_PBX", 2);
        } else {
            journalErreur = com.torvavel.roomservice.journal.JournalLog.log(e.getMessage(), "MSG_ID_DIALOG_PBX", 2);
        }
        idJournal = journalErreur.getCompteur();
        String msg = "Paramétrage : {0} <br/>Traitement de la réponse événementielle {1} impossible.<br/>Commande : <pre>[{2}]</pre><br/>poste = {3}, Source d'acquisition = {4}<br/>Cause :{5}";
        // Needs protocole.getParsae() to be non-null. It also rebuilds the command text with
        // build() so that the raw frame shows in the message.
        Object params [] = new Object[] { protocole.getParsae().getLibelle(), eventName, commande.build(), poste, sourceacq, "#" + idJournal};
        System.err.println(Messages.format(msg, params));
        com.torvavel.roomservice.journal.JournalLog.log(precise.Raised("LOG_90", params), "MSG_ID_DIALOG_PBX", 2);

    }

}
