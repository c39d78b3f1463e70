/*
 * Turns each Autocommande into one or more telephony commands for the SAE link. Each getReponseXxx
 * handler builds a WakeUpCommand, AddressedCommand, CheckIn, Project, RoomCommandD or
 * RoomCommandZ. It fills that command from the Autocommande, the subscriber and the Parsae
 * protocol settings, then hands it to executer. executer stores the command in commandeCourante
 * before calling protocoleSae.send(this), so the connection reaches the command through this
 * object, for example with getTrame. When a subscriber or room lookup fails, the handler logs it
 * and returns reponseCourante with code "-1" and the exception, without sending anything. Some
 * handlers return null and send nothing.
 */
package com.torvavel.roomservice.commandesae;

import com.torvavel.roomservice.SpringContextHolder;
import com.torvavel.roomservice.alcatel.ohl.commandes.impl.CheckIn;
import com.torvavel.roomservice.conf.ConfOHL;
import com.torvavel.roomservice.reponsesae.ReponseSae;
import com.torvavel.roomservice.reponsesae.ReponseOHL;
import com.torvavel.vtp.metier.Pargen;
import com.torvavel.vtp.metier.util.Messages;
import com.torvavel.vtp.metier.room.AbonnesRoom;
import com.torvavel.vtp.metier.room.Autocommande;
import com.torvavel.vtp.metier.room.Chambre;
import com.torvavel.vtp.metier.room.Parsae;
import com.torvavel.vtp.metier.room.Sda;
import com.torvavel.vtp.metier.room.service.ISdaService;
import com.torvavel.vtp.metier.room.service.ITicketRoomService;
import com.torvavel.vtp.metier.service.IPargenService;

import java.util.List;

public class CommandeOHL  extends AbstractCommande implements SaeCommande {

    private com.torvavel.roomservice.alcatel.ohl.commandes.Commande commandeCourante;
    /**
     * Passed as the first constructor argument to every command built in this class.
     */
    private int codeCommande = 8;
    private IPargenService pargenService = (IPargenService) SpringContextHolder.getBean("pargenService");
    private ISdaService sdaService = (ISdaService) SpringContextHolder.getBean("sdaService");
    private ITicketRoomService ticketRoomService = (ITicketRoomService) SpringContextHolder.getBean("ticketRoomService");
    /**
     * Read once from the first Pargen at construction. It decides whether getReponseSda logs the
     * accepted frame and whether envoyerRappel sends anything.
     */
    private boolean transparencePbx = false;
    /**
     * Read once at construction from ConfOHL's reinitialisation request flag. Only getReponsePrv
     * looks at it.
     */
    private boolean rappel = false;

    public CommandeOHL(Autocommande autoCommande, Parsae parsae, com.torvavel.roomservice.connexion.SaeConnection protocole) {
        super(autoCommande.getCommande(), protocole, autoCommande, parsae);
        // Created once per instance and reused by every early-return error path. Those paths only
        // set the code, and sometimes the exception, on this shared object.
        reponseCourante = new ReponseOHL(autoCommande, parsae);

        Pargen pargen = pargenService.getFirstPargen();
        transparencePbx = pargen.isTransparencePbx();

        // Fixed for the object's life, so a change to ConfOHL only affects commands built
        // afterwards.
        rappel = ConfOHL.getInstance().isReinitialisationRequest();
    }

    @Override
    public ReponseSae getReponseCrp() {
        AbonnesRoom abonnes = null;

        try {
            // The subscriber must exist before a CheckIn is built. On failure, the error response
            // is returned and nothing is sent.
            abonnes = getAbonnes(autoCommande.getIdabonnes());
        } catch (Exception e) {
            // LOG_?  "SAE_CDE_ERREUR" Abonné spécifié incorrect
            com.torvavel.roomservice.journal.JournalLog.logException(e.getMessage(), "SAE_CDE_ERREUR", e);
            reponseCourante.setCode("-1");
            reponseCourante.setException(e);
            return reponseCourante;
        }

        String sda = autoCommande.getSda();
        String poste = autoCommande.getPoste();
        CheckIn checkIn = new CheckIn(codeCommande, poste, abonnes, autoCommande, parsae);
        return executer(checkIn);
    }

    /**
     * Returns the last command passed to executer; it is null until the first send.
     */
    public com.torvavel.roomservice.alcatel.ohl.commandes.Commande getCommande() {
        return commandeCourante;
    }


    @Override
    public ReponseSae getReponseOpp() {
        Chambre chambre = null; AbonnesRoom abonnes = null;

        try {
            // The room is loaded only to confirm it still exists; it is not used after this block.
            chambre = getChambre(autoCommande.getIdchambre());
            abonnes = getAbonnes(autoCommande.getIdabonnes());

        } catch (Exception e) {
            // LOG_?  "SAE_CDE_ERREUR" Abonné spécifié incorrect
            com.torvavel.roomservice.journal.JournalLog.logException(e.getMessage(), "SAE_CDE_ERREUR", e);
            reponseCourante.setCode("-1");
            reponseCourante.setException(e);
            return reponseCourante;
        }

        String sda = autoCommande.getSda();
        String poste = autoCommande.getPoste();

        com.torvavel.roomservice.alcatel.ohl.commandes.impl.WakeUpCommand modification =
                new com.torvavel.roomservice.alcatel.ohl.commandes.impl.WakeUpCommand(codeCommande, poste, parsae);

        // The subscriber's own Dod wins; the protocol's catjopen is used only when the subscriber
        // has none.
        if(abonnes.getDod() != null)
            modification.dod().setValeur(abonnes.getDod());
        else
            modification.dod().setValeur(parsae.getProtocolesae().getCatjopen());

        return executer(modification);
    }

    @Override
    public ReponseSae getReponseClp() {

        String sda = autoCommande.getSda();
        String poste = autoCommande.getPoste();

        com.torvavel.roomservice.alcatel.ohl.commandes.impl.WakeUpCommand modification =
                new com.torvavel.roomservice.alcatel.ohl.commandes.impl.WakeUpCommand(codeCommande, poste, parsae);

        // Needs no lookup: the command just carries the protocol's catjclose value for the
        // extension.
        modification.dod().setValeur(parsae.getProtocolesae().getCatjclose());

        return executer(modification);
    }

    @Override
    public ReponseSae getReponseOpl() {

        String poste = autoCommande.getPoste();

        com.torvavel.roomservice.alcatel.ohl.commandes.impl.WakeUpCommand modification =
                new com.torvavel.roomservice.alcatel.ohl.commandes.impl.WakeUpCommand(codeCommande, poste, parsae);

        // getReponseOpl and getReponseCll build the same command and differ only in slotE, "1"
        // here and "0" there.
        modification.slotE().setValeur("1");

        return executer(modification);
    }

    @Override
    public ReponseSae getReponseCll() {

        String poste = autoCommande.getPoste();

        com.torvavel.roomservice.alcatel.ohl.commandes.impl.WakeUpCommand modification =
                new com.torvavel.roomservice.alcatel.ohl.commandes.impl.WakeUpCommand(codeCommande, poste, parsae);

        modification.slotE().setValeur("0");

        return executer(modification);
    }

    @Override
    public ReponseSae getReponseEnCours() {

        AbonnesRoom abonnes = null;

        try {
            abonnes = getAbonnes(autoCommande.getIdabonnes());
        } catch (Exception e) {
            // LOG_?  "SAE_CDE_ERREUR" Abonné spécifié incorrect
            com.torvavel.roomservice.journal.JournalLog.logException(e.getMessage(), "SAE_CDE_ERREUR", e);
            reponseCourante.setCode("-1");
            reponseCourante.setException(e);
            return reponseCourante;
        }

        String sda = autoCommande.getSda();
        String poste = autoCommande.getPoste();
        String heureReveil = autoCommande.getHrreveil();

        // A missing hour logs LOG_92## followed by the Autocommande counter. It returns "-1"
        // without setting an exception, so reponseCourante keeps whatever exception an earlier
        // failure left on it.
        if (heureReveil == null) {
            String msg = "Le champ HEURE de la commande OPR " +
                            "(ID#{0}) est vide.";
            msg = Messages.format(msg, autoCommande.getCompteur());
            // LOG_92##  "SAE_CDE_ERREUR" Le champ HEURE est vide
            com.torvavel.roomservice.journal.JournalLog.log("LOG_92##"+autoCommande.getCompteur(), "SAE_CDE_ERREUR", 2);
            reponseCourante.setCode("-1");
            return reponseCourante;
        }

        // Colons are stripped, so "07:30" is sent as "0730".
        heureReveil = heureReveil.replace(":", "");

        com.torvavel.roomservice.alcatel.ohl.commandes.impl.WakeUpCommand modification =
                new com.torvavel.roomservice.alcatel.ohl.commandes.impl.WakeUpCommand(codeCommande, poste, parsae);

        // The monarchy field is forced to "0" only when modification.Raised(abonnes) returns
        // false. Then the command's own hour is set, as the AHL OPR does; setWakeUpTime puts the
        // monarchy field back to " ".
        if (!modification.scheduleWakeUp(abonnes))
            modification.slotF().setValeur("0");
        modification.setWakeUpTime(heureReveil);

        // Envoyer au système de téléphonie
        return executer(modification);
    }

    @Override
    public ReponseSae getReponseClr() {

        AbonnesRoom abonnes = null;

        try {
            abonnes = getAbonnes(autoCommande.getIdabonnes());
        } catch (Exception e) {
            // LOG_?  "SAE_CDE_ERREUR" Abonné spécifié incorrect
            com.torvavel.roomservice.journal.JournalLog.logException(e.getMessage(), "SAE_CDE_ERREUR", e);
            reponseCourante.setCode("-1");
            reponseCourante.setException(e);
            return reponseCourante;
        }

        String poste = autoCommande.getPoste();

        // This constructor takes only the password digit count, so the extension has to be set
        // explicitly below. The subscriber lookup above only guards against a deleted subscriber.
        com.torvavel.roomservice.alcatel.ohl.commandes.impl.WakeUpCommand modification =
                new com.torvavel.roomservice.alcatel.ohl.commandes.impl.WakeUpCommand(codeCommande,
                        parsae.getProtocolesae().getPwdNbDigits());

        modification.extension().setValeur(poste);
        modification.language().setValeur("0");
        // Language, name, slotF and dod are reset to fixed values. The dod is cleared with two
        // spaces.
        modification.guestName().setValeur("0000000000");
        modification.slotF().setValeur("0");
        modification.dod().setValeur("  ");

        return executer(modification);
    }

    @Override
    public ReponseSae getReponseStp() {
        // Nothing is built or sent. getReponseCod, getReponseCol, getReponseVms and getReponseVmr
        // behave the same way.
        return null;
    }

    @Override
    public ReponseSae getReponseSda() {

        AbonnesRoom abonnes = null;

        try {
            abonnes = getAbonnes(autoCommande.getIdabonnes());
        } catch (Exception e) {
            // LOG_?  "SAE_CDE_ERREUR" Abonné spécifié incorrect
            com.torvavel.roomservice.journal.JournalLog.logException(e.getMessage(), "SAE_CDE_ERREUR", e);
            reponseCourante.setCode("-1");
            reponseCourante.setException(e);
            return reponseCourante;
        }

        String sda = autoCommande.getSda();
        // The acquisition source and the SDA number together identify the Sda row checked after
        // the first command is accepted.
        int sourceacq = parsae.getSourceacq().getSourceacq();
        String poste = autoCommande.getPoste();

        if (sda != null) {
            com.torvavel.roomservice.alcatel.ohl.commandes.impl.WakeUpCommand modification =
                    new com.torvavel.roomservice.alcatel.ohl.commandes.impl.WakeUpCommand(codeCommande, poste, parsae);
            // Step one sends the password code. The SDA allocation in step two is attempted only
            // if the switch accepts this first frame; otherwise this response is returned as is.
            modification.passwordField().setValeur(autoCommande.getCode());
            ReponseSae reponse = executer(modification);
            if (reponse.isAccepted()){
                if (transparencePbx)
                    com.torvavel.roomservice.journal.JournalLog.logError(reponse.getDescription(), "SAE_INFO_TRAME");

                Sda sdaObj = sdaService.getSdaParSourceAcqEtPoste(sourceacq, sda);
                // For a virtual SDA, the method stops after the accepted password command and
                // returns null, not that command's response.
                if (sdaObj != null && sdaObj.getVirtuel() == 1){
                    System.out.println("SDA virtuel donc code sans SDA");
                    return null;
                }

                com.torvavel.roomservice.alcatel.ohl.commandes.impl.AddressedCommand allocation =
                        new com.torvavel.roomservice.alcatel.ohl.commandes.impl.AddressedCommand(codeCommande, sda, poste);

                return executer(allocation);
            }

            return reponse;

        } else {
            String msg = "Le champ SDA de la commande SDA " +
                    "(ID#{0}) est vide";
            msg = Messages.format(msg, autoCommande.getCompteur());
            // LOG_93##  "SAE_CDE_ERREUR" Le champ SDA est vide
            com.torvavel.roomservice.journal.JournalLog.log("LOG_93##"+autoCommande.getCompteur(), "SAE_CDE_ERREUR", 2);
            reponseCourante.setCode("-1");
            return reponseCourante;
        }
    }

    @Override
    public ReponseSae getReponseCod() {
        return null;
    }

    @Override
    public ReponseSae getReponseSdl() {

        //SI ACTION D'ARRIVÉE, RIEN À FAIRE
        if (autoCommande.isActionArriver()){
            return null;
        }

        String sdaOrigine = autoCommande.getSda();

        AbonnesRoom abonnes = null; Chambre chambre = null;
        try {
            chambre = getChambre(autoCommande.getIdchambre());
        } catch (Exception e) {
            // LOG_?  "SAE_CDE_ERREUR" Chambre spécifiée incorrecte
            com.torvavel.roomservice.journal.JournalLog.logException(e.getMessage(), "SAE_CDE_ERREUR", e);
            reponseCourante.setCode("-1");
            reponseCourante.setException(e);
            return reponseCourante;
        }

        // Free virtual SDAs for the room, passed true as the second argument.
        List<Sda> sdasVirtuel = sdaService.getSdaLibre(chambre, true);

        // A single free SDA equal to the original one counts as none available. With two or more,
        // the loop below skips the original.
        if (sdasVirtuel == null || sdasVirtuel.size() == 0 || //est vide
                    (sdasVirtuel.size() == 1 && sdasVirtuel.get(0).getSda().equals(sdaOrigine))){ //est identique au sdaOrigine
            com.torvavel.roomservice.journal.JournalLog.log("Aucune SDA virtelle disponible pour libération", "SAE_CDE_ERREUR", 3);
            // Code and both frames are set to the character 0x6. An AddressedCommand with "?" for
            // SDA and extension is attached, so the response carries a command although nothing
            // was sent.
            reponseCourante.setCode(String.valueOf((char)0x6));
            reponseCourante.setTrameEnvoyee(String.valueOf((char)0x6));
            reponseCourante.setTrameReponse(String.valueOf((char)0x6));
            ((ReponseOHL) reponseCourante).setCommande(new com.torvavel.roomservice.alcatel.ohl.commandes.impl.AddressedCommand(codeCommande, "?", "?"));
            return reponseCourante;
        }

        String poste = autoCommande.getPoste();
        ReponseSae reponse = null;
        // The SDAs are tried in list order, skipping the original, until one is accepted. Example:
        // for [A, original, B] with A rejected and B accepted, two frames are sent and B's
        // response is returned. If every candidate is rejected, the last rejection is returned. If
        // every entry equals the original, nothing is sent and null is returned.
        for(Sda sdaVirtuel : sdasVirtuel){
            String sda = sdaVirtuel.getSda();
            if (sda.equals(sdaOrigine))
                continue;
            com.torvavel.roomservice.alcatel.ohl.commandes.impl.AddressedCommand allocation =
                    new com.torvavel.roomservice.alcatel.ohl.commandes.impl.AddressedCommand(codeCommande, sda, poste);

            reponse = executer(allocation);
            if (reponse.isAccepted())
                break;;
        }
        return reponse;
    }

    @Override
    public ReponseSae getReponseCol() {
        return null;
    }

    @Override
    public ReponseSae getReponsePrc() {

        AbonnesRoom abonnes = null;

        try {
            abonnes = getAbonnes(autoCommande.getIdabonnes());
        } catch (Exception e) {
            // LOG_?  "SAE_CDE_ERREUR" Abonné spécifié incorrect
            com.torvavel.roomservice.journal.JournalLog.logException(e.getMessage(), "SAE_CDE_ERREUR", e);
            reponseCourante.setCode("-1");
            reponseCourante.setException(e);
            return reponseCourante;
        }

        String sda = autoCommande.getSda();
        String poste = autoCommande.getPoste();

        // Built like getReponseClr, with the extension set explicitly, but slotF is left alone and
        // a deposit amount is added.
        com.torvavel.roomservice.alcatel.ohl.commandes.impl.WakeUpCommand modification =
                new com.torvavel.roomservice.alcatel.ohl.commandes.impl.WakeUpCommand(codeCommande,
                        parsae.getProtocolesae().getPwdNbDigits());

        modification.extension().setValeur(poste);
        modification.guestName().setValeur("0000000000");
        modification.language().setValeur("0");
        // A positive credit sends the subscriber's Dod (catjopen when none) and the amount. Zero or
        // a negative credit takes the else branch: catjclose and "0".
        double credit = autoCommande.getCredit2();
        // Example: a credit of 12.5 sends the subscriber's Dod and 12.5, while a credit of 0.0
        // sends catjclose and "0".
        if (credit > 0){
            if (abonnes.getDod() != null)
                modification.dod().setValeur(abonnes.getDod());
            else
                modification.dod().setValeur(parsae.getProtocolesae().getCatjopen());
            modification.depositAmount().setValeur(credit);
        }else {
            modification.dod().setValeur(parsae.getProtocolesae().getCatjclose());
            modification.depositAmount().setValeur("0");
        }

        return executer(modification);
    }

    @Override
    public ReponseSae getReponsePrs() {
        AbonnesRoom abonnes = null;

        try {
            abonnes = getAbonnes(autoCommande.getIdabonnes());
        } catch (Exception e) {
            // LOG_?  "SAE_CDE_ERREUR" Abonné spécifié incorrect
            com.torvavel.roomservice.journal.JournalLog.logException(e.getMessage(), "SAE_CDE_ERREUR", e);
            reponseCourante.setCode("-1");
            reponseCourante.setException(e);
            return reponseCourante;
        }

        String sda = autoCommande.getSda();
        String poste = autoCommande.getPoste();

        // Sends the same fields as getReponsePrc's non-positive-credit branch, whatever the
        // subscriber's credit. The subscriber is still looked up so a deleted one is reported
        // instead of sent.
        com.torvavel.roomservice.alcatel.ohl.commandes.impl.WakeUpCommand modification =
                new com.torvavel.roomservice.alcatel.ohl.commandes.impl.WakeUpCommand(codeCommande,
                        parsae.getProtocolesae().getPwdNbDigits());

        modification.extension().setValeur(poste);
        modification.guestName().setValeur("0000000000");
        modification.language().setValeur("0");
        modification.depositAmount().setValeur("0");
        modification.dod().setValeur(parsae.getProtocolesae().getCatjclose());

        return executer(modification);
    }

    @Override
    public ReponseSae getReponsePrv() {
        String poste = autoCommande.getPoste();
        com.torvavel.roomservice.alcatel.ohl.commandes.impl.Project commande =
                new com.torvavel.roomservice.alcatel.ohl.commandes.impl.Project(codeCommande);
        // The extension goes into the Project command's When field.
        commande.When().setValeur(poste);
        // The Project response is returned even when a reminder follows. Because envoyerRappel
        // goes through executer, commandeCourante then holds the RoomCommandZ instead.
        ReponseSae reponse =  executer(commande);
        if (rappel)
            envoyerRappel(poste);

        return reponse;
    }

    /**
     * Does nothing unless transparencePbx is set. Otherwise it waits 1000 ms after the Project
     * frame, then sends a RoomCommandZ tagged "F" for the same extension and ignores its response.
     */
    private void envoyerRappel(String poste){
        if (transparencePbx) {
            com.torvavel.roomservice.thread.Delay.sleep(1000L);
            com.torvavel.roomservice.alcatel.ohl.commandes.impl.RoomCommandZ rappelCmd =
                    new com.torvavel.roomservice.alcatel.ohl.commandes.impl.RoomCommandZ(codeCommande);
            rappelCmd.extension().setValeur(poste);
            rappelCmd.tag().setValeur("F");
            executer(rappelCmd);
        }
    }

    @Override
    public ReponseSae getReponseVms() {
        return null;
    }

    @Override
    public ReponseSae getReponseVmr() {
        return null;
    }

    @Override
    public ReponseSae getReponseSun() {

        // Only a modify action sends anything; every other action returns null.
        if (!autoCommande.isActionModifier())
            return null;

        AbonnesRoom abonnes = null;
        Chambre chambre = null;
        try {
            chambre = getChambre(autoCommande.getIdchambre());
            abonnes = getAbonnes(autoCommande.getIdabonnes());

        } catch (Exception e) {
            // LOG_?  "SAE_CDE_ERREUR" Abonné spécifié incorrect
            com.torvavel.roomservice.journal.JournalLog.logException(e.getMessage(), "SAE_CDE_ERREUR", e);
            reponseCourante.setCode("-1");
            reponseCourante.setException(e);
            return reponseCourante;
        }

        String sda = autoCommande.getSda();
        String poste = autoCommande.getPoste();

        com.torvavel.roomservice.alcatel.ohl.commandes.impl.WakeUpCommand modification =
                new com.torvavel.roomservice.alcatel.ohl.commandes.impl.WakeUpCommand(codeCommande, abonnes, poste, parsae);

        // The balance including VAT is looked up by the room's acquisition source and the
        // subscriber's counter.
        double dSolde = ticketRoomService.getSoldeAbonnesAvecTva(
                        chambre.getSourceacq().getSourceacq(), abonnes.getCompteur());

        // slotE carries the subscriber's lamp value as text.
        modification.slotE().setValeur(String.valueOf(abonnes.getLampe()));

        // Example: a balance of 15.0 sends the subscriber's Dod, or catjopen when it has none. A
        // balance of 0.0 or below sends catjclose.
        if (dSolde > 0) {
            if (abonnes.getDod() != null)
                modification.dod().setValeur(abonnes.getDod());
            else
                modification.dod().setValeur(parsae.getProtocolesae().getCatjopen());
        }else {
                modification.dod().setValeur(parsae.getProtocolesae().getCatjclose());
        }

        // Envoyer au système de téléphonie

        return executer(modification);
    }

    @Override
    public ReponseSae getReponseSup() {

        String sda = autoCommande.getSda();
        String poste = autoCommande.getPoste();

        // Departure needs no lookup: only the extension is set on a RoomCommandD.
        com.torvavel.roomservice.alcatel.ohl.commandes.impl.RoomCommandD depart =
                new com.torvavel.roomservice.alcatel.ohl.commandes.impl.RoomCommandD(codeCommande);
        depart.extension().setValeur(poste);

        return  executer(depart);
    }

    @Override
    public boolean isTerminee() throws Exception {
        // Always false, so completion is never reported by this class.
        return false;
    }

    @Override
    public String getTrame() {
        // Builds the frame from the command stored by the current executer call. Before any send,
        // commandeCourante is null, so calling it then throws NullPointerException.
        return commandeCourante.construireReponse();
    }

    @Override
    public ReponseSae getReponse() {
        return reponseCourante;
    }

    @Override
    public Autocommande getAutocommande() {
        return autoCommande;
    }

    @Override
    public Integer getTimeout() {
        // No timeout of its own is given; null is returned.
        return null;
    }

    private ReponseSae executer(com.torvavel.roomservice.alcatel.ohl.commandes.Commande commande){
        // send receives this object, not the command, so the command must be stored first to be
        // reachable through getTrame and getCommande during the send.
        this.commandeCourante = commande;
        ReponseSae rep = protocoleSae.send(this);
        return rep;
    }
}
