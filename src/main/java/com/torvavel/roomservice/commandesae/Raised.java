/*
 * Turns each room-service command into an AHL protocol command for the PBX and sends it over the
 * SAE connection held by the parent class. Each getReponseXxx method builds one command object,
 * such as a CheckIn, Modification, Interrogation or RecordBase. It aims the command at the virtual
 * SDA when the autocommande has one and at the poste otherwise, then hands it to envoyerCommande.
 * envoyerCommande stores the command in commandeAhl, where getTrame reads it back to build the
 * frame, and sends this object. When both PBX transparency and reinitialisation are configured, a
 * programming record follows each command that carries a value. Lookup failures skip the PBX
 * entirely: they set code "-1" and the exception on the shared reponseCourante and return it.
 */
package com.torvavel.roomservice.commandesae;

import com.torvavel.vtp.metier.util.Messages;
import com.torvavel.roomservice.SpringContextHolder;
import com.torvavel.roomservice.alcatel.ahl.commandes.impl.CheckIn;
import com.torvavel.roomservice.alcatel.ahl.commandes.impl.Modification;
import com.torvavel.roomservice.alcatel.ahl.protocole.ProtocoleAHL;
import com.torvavel.roomservice.conf.ConfAHL;
import com.torvavel.roomservice.reponsesae.ReponseAHL;
import com.torvavel.vtp.metier.Pargen;
import com.torvavel.vtp.metier.util.difference;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.room.AbonnesRoom;
import com.torvavel.vtp.metier.room.Autocommande;
import com.torvavel.vtp.metier.room.Chambre;
import com.torvavel.vtp.metier.room.Parsae;
import com.torvavel.vtp.metier.room.Sda;
import com.torvavel.vtp.metier.room.service.ISdaService;
import com.torvavel.vtp.metier.room.service.ITicketRoomService;
import com.torvavel.vtp.metier.service.IPargenService;

import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

public class Raised extends AbstractCommande implements SaeCommande {

    /**
     * Command currently being sent. envoyerCommande sets it before each send, and getTrame and the
     * accessor below read it; it stays null until the first send, so getTrame must not be called
     * before one.
     */
    private com.torvavel.roomservice.alcatel.ahl.commandes.Command commandeAhl;
    /**
     * The default is replaced in the constructor by the protocol configuration value, which is
     * passed to every command constructed in this class.
     */
    private int roomExtension = 5;
    /**
     * The three service beans are looked up in the Spring context when the object is created, so
     * that context must already be initialised before any Raised is built.
     */
    private IPargenService pargenService = (IPargenService) SpringContextHolder.getBean("pargenService");
    private ISdaService sdaService = (ISdaService) SpringContextHolder.getBean("sdaService");
    private ITicketRoomService ticketRoomService = (ITicketRoomService) SpringContextHolder.getBean("ticketRoomService");
    /**
     * Gates the follow-up programming record in envoyerProgrammation and the logging of the SDA
     * modification reply in getReponseSda.
     */
    private boolean transparencePbx = false;
    private boolean programmationApresCommande = false;
    /**
     * Both defaults are overwritten in the constructor from ConfAHL.
     */
    private String caractereMasque = "*";
    private String caractereEspace = " ";

    public Raised(Autocommande ac, Parsae parsae, com.torvavel.roomservice.connexion.SaeConnection protocole) {
        super(ac.getCommande(), protocole, ac, parsae);
        // The reply object is created up front so every error path can fill in and return
        // reponseCourante without contacting the PBX.
        reponseCourante = new ReponseAHL(ac, parsae);
        roomExtension = parsae.getProtocolesae().getRoomExtension();

        // récupérer toutes la configuration de pargen ici
        Pargen pargen = pargenService.getFirstPargen();
        // Only the first Pargen record is consulted; PBX transparency comes from it, while the
        // remaining settings come from the ConfAHL singleton.
        transparencePbx = pargen.isTransparencePbx();
        programmationApresCommande = ConfAHL.getInstance().isReinitialisationRequest();
        caractereMasque = ConfAHL.getInstance().getCommandeChkiMultiOccupation();
        caractereEspace = ConfAHL.getInstance().getCommandeModificationMultiOccupation();
    }

    /**
     * Returns the command last stored by envoyerCommande, or null if nothing has been sent yet;
     * this is a method with a return type, not a constructor.
     */
    public com.torvavel.roomservice.alcatel.ahl.commandes.Command Raised() {
        return commandeAhl;
    }

    /**
     * Every command goes through here: the field is set first because protocoleSae.send(this)
     * builds the frame through getTrame, and each call overwrites the previous command. For
     * example, in getReponseSda, once the RecordBase is sent, the field no longer holds the
     * Modification.
     */
    private com.torvavel.roomservice.reponsesae.ReponseSae envoyerCommande(com.torvavel.roomservice.alcatel.ahl.commandes.Command commandeAhl) {
        this.commandeAhl = commandeAhl;
        com.torvavel.roomservice.reponsesae.ReponseSae rep = protocoleSae.send(this);

        // The programming record is sent only when both flags are on and the command exposes a
        // value, which is passed on as the GPIN or room extension; the reply from send is returned
        // unchanged either way.
        if (programmationApresCommande && transparencePbx && commandeAhl.getValue() != null) {
            envoyerProgrammation(commandeAhl.getValue());
        }

        return rep;
    }

    @Override
    public com.torvavel.roomservice.reponsesae.ReponseSae getReponse() {
        return reponseCourante;
    }

    @Override
    public Autocommande getAutocommande() {
        return autoCommande;
    }

    /**
     * Always reports the command as not finished.
     */
    @Override
    public boolean isTerminee() throws Exception {
        return false;
    }

    /**
     * Envoie une commande de programmation au PABX et journalise la réponse
     *
     * @param gpinOuRoomExtension
     */
    private void envoyerProgrammation(String gpinOuRoomExtension) {

        // Checked here again because getReponsePrv calls this method directly, without going
        // through the reinitialisation test in envoyerCommande.
        if (transparencePbx) {
            // Waits one second after the preceding command before sending the programming record.
            com.torvavel.roomservice.thread.Delay.sleep(1000L);

            // Builds a RecordZ whose body carries the extension or GPIN and whose code field is
            // "F".
            com.torvavel.roomservice.alcatel.ahl.commandes.impl.RecordZ rr = new com.torvavel.roomservice.alcatel.ahl.commandes.impl.RecordZ(roomExtension);
            rr.getBody().setValeur(gpinOuRoomExtension);
            rr.getCode().setValeur("F");

            // The cast requires the connection to be a ProtocoleAHL; any other SaeConnection would
            // throw ClassCastException. executeCommand returns the raw reply string, so this reply
            // never reaches reponseCourante.
            ProtocoleAHL protocoleTcpAhl = (ProtocoleAHL) protocoleSae;
            String reponse = protocoleTcpAhl.executeCommand(rr);

            if (reponse != null) {
                // Spaces become the HTML entity &nbsp;, so runs of spaces survive if the logged
                // frame is displayed as HTML. A null reply is logged as it is.
                reponse = reponse.replace(" ", "&nbsp;");
            }

            // The reply is logged through logError under SAE_INFO_TRAME whether or not the PBX
            // accepted it.
            com.torvavel.roomservice.journal.JournalLog.logError(reponse, "SAE_INFO_TRAME");
        }
    }

    /**
     * Supplies no timeout of its own.
     */
    @Override
    public Integer getTimeout() {
        return null;
    }

    @Override
    public String getTrame() {
        // Called by the connection while sending, so commandeAhl must already be set by
        // envoyerCommande.
        return commandeAhl.build();
    }


    @Override
    public com.torvavel.roomservice.reponsesae.ReponseSae getReponseCrp() {
        System.out.println("--- CRP ---");

        AbonnesRoom abo = null;
        try {
            // récupérer le client
            abo = getAbonnes(autoCommande.getIdabonnes());

        } catch (Exception e) {
            com.torvavel.roomservice.journal.JournalLog.logException(e.getMessage(), "SAE_CDE_ERREUR", e);
            reponseCourante.setCode("-1");
            reponseCourante.setException(e);
            return reponseCourante;
        }

        String sda = autoCommande.getSda();
        String poste = autoCommande.getPoste();

        CheckIn chki = null;
        // The virtual SDA wins when present. For example, with sda "3120" and poste "204", the
        // check-in targets 3120; with sda null, it targets 204.
        if (sda != null) // SDA Virtuelle
        {
            chki = new CheckIn(roomExtension, sda, abo, autoCommande,  parsae);
        }
        else // SDA classique
        {
            chki = new CheckIn(roomExtension, poste, abo, autoCommande,  parsae);
        }

        com.torvavel.roomservice.reponsesae.ReponseSae rep = envoyerCommande(chki);

        return rep;
    }

    @Override
    public com.torvavel.roomservice.reponsesae.ReponseSae getReponseSup() {
        System.out.println("--- SUP ---");

        // Unlike CRP, no subscriber lookup happens here, so a departure is sent even if the
        // subscriber record can no longer be loaded.
        String sda = autoCommande.getSda();
        String poste = autoCommande.getPoste();

        com.torvavel.roomservice.alcatel.ahl.commandes.impl.against depart = null;
        if (sda != null) // SDA Virtuelle
        {
            depart = new com.torvavel.roomservice.alcatel.ahl.commandes.impl.against(roomExtension, sda);

        }
        else // SDA classique
        {
            depart = new com.torvavel.roomservice.alcatel.ahl.commandes.impl.against(roomExtension, poste);
        }

        com.torvavel.roomservice.reponsesae.ReponseSae rep = envoyerCommande(depart);
        return rep;
    }

    @Override
    public com.torvavel.roomservice.reponsesae.ReponseSae getReponseOpp() {
        System.out.println("--- OPP ---");

        AbonnesRoom abo = null;
        try {
            abo = getAbonnes(autoCommande.getIdabonnes());
        } catch (Exception e) {
            com.torvavel.roomservice.journal.JournalLog.logException(e.getMessage(), "SAE_CDE_ERREUR", e);
            reponseCourante.setCode("-1");
            reponseCourante.setException(e);
            return reponseCourante;
        }

        String sda = autoCommande.getSda();
        String poste = autoCommande.getPoste();

        // The Modification is built from the subscriber, and the extension and DOD are then set on
        // top of it.
        Modification modification = new Modification(roomExtension, abo);

        if (sda != null) // SDA Virtuelle
        {
            modification.getExtension().setValeur(sda);
        }
        else // SDA classique
        {
            modification.getExtension().setValeur(poste);
        }

		// A DOD stored on the subscriber takes precedence; otherwise the protocol's catjopen value
		// is used.
		if (abo.getDod() != null) {
			modification.getDod().setValeur(abo.getDod());
		} else {
			modification.getDod().setValeur(parsae.getProtocolesae().getCatjopen());
		}

        com.torvavel.roomservice.reponsesae.ReponseSae rep = envoyerCommande(modification);
        return rep;
    }

    @Override
    public com.torvavel.roomservice.reponsesae.ReponseSae getReponseClp() {
        System.out.println("--- CLP ---");

        try {
            // The result is not used. The lookup only makes the command fail with code "-1",
            // without sending, when the subscriber cannot be loaded.
            getAbonnes(autoCommande.getIdabonnes());
        } catch (Exception e) {
            com.torvavel.roomservice.journal.JournalLog.logException(e.getMessage(), "SAE_CDE_ERREUR", e);
            reponseCourante.setCode("-1");
            reponseCourante.setException(e);
            return reponseCourante;
        }

        String sda = autoCommande.getSda();
        String poste = autoCommande.getPoste();

        Modification modification = new Modification(roomExtension);
        // Sends the protocol's catjclose value as the DOD, the counterpart of catjopen used in
        // OPP.
        modification.getDod().setValeur(parsae.getProtocolesae().getCatjclose());

        if (sda != null) {
            modification.getExtension().setValeur(sda);
        } else {
            modification.getExtension().setValeur(poste);
        }

        com.torvavel.roomservice.reponsesae.ReponseSae rep = envoyerCommande(modification);
        return rep;
    }

    @Override
    public com.torvavel.roomservice.reponsesae.ReponseSae getReponseOpl() {
        System.out.println("--- OPL ---");

        String sda = autoCommande.getSda();
        String poste = autoCommande.getPoste();

        Modification modification = new Modification(roomExtension);
        // Sets status "1"; getReponseCll sends the same frame with status "0".
        modification.getStatus().setValeur("1");

        if (sda != null) {
            modification.getExtension().setValeur(sda);
        } else {
            modification.getExtension().setValeur(poste);
        }

        com.torvavel.roomservice.reponsesae.ReponseSae rep = envoyerCommande(modification);
        return rep;
    }

    @Override
    public com.torvavel.roomservice.reponsesae.ReponseSae getReponseCll() {
        System.out.println("--- CLL ---");

        String sda = autoCommande.getSda();
        String poste = autoCommande.getPoste();

        Modification modification = new Modification(roomExtension);
        modification.getStatus().setValeur("0");

        if (sda != null) {
            modification.getExtension().setValeur(sda);
        } else {
            modification.getExtension().setValeur(poste);
        }

        com.torvavel.roomservice.reponsesae.ReponseSae rep = envoyerCommande(modification);
        return rep;
    }

    @Override
    public com.torvavel.roomservice.reponsesae.ReponseSae getReponseEnCours() {
        System.out.println("--- OPR ---");

        AbonnesRoom abo = null;
        try {
            abo = getAbonnes(autoCommande.getIdabonnes());
        } catch (Exception e) {
            com.torvavel.roomservice.journal.JournalLog.logException(e.getMessage(), "SAE_CDE_ERREUR", e);
            reponseCourante.setCode("-1");
            reponseCourante.setException(e);
            return reponseCourante;
        }

        String sda = autoCommande.getSda();
        String poste = autoCommande.getPoste();
        // The wake-up hour arrives as text with a colon; it is sent with the colon removed, so
        // "13:09" becomes "1309".
        String heureReveil = autoCommande.getHrreveil();

        // 13:09
        if (heureReveil != null) {
            heureReveil = heureReveil.replace(":", "");

            Modification modification = new Modification(roomExtension);

            // If setWakeUp cannot fill the fields from the subscriber, the wake-up time is first
            // reset to "00000".
            if (!modification.setWakeUp(abo)) {
                // remise à zéro du réveil
                modification.getWakeUpTime().setValeur("00000");
            }

            if (sda != null) // SDA Virtuelle
            {
                modification.getExtension().setValeur(sda);
            } else // SDA classique
            {
                modification.getExtension().setValeur(poste);
            }

            // Whatever setWakeUp or the reset stored, the time sent is the one taken from the
            // command.
            modification.getWakeUpTime().setValeur(heureReveil);

            com.torvavel.roomservice.reponsesae.ReponseSae rep = envoyerCommande(modification);
            return rep;
        } else {
            String msg = "Le champ HEURE de la commande OPR (ID#{0}) est vide.";
            msg = Messages.format(msg, autoCommande.getCompteur());
            com.torvavel.roomservice.journal.JournalLog.log("LOG_92##" + autoCommande.getCompteur(), "SAE_CDE_ERREUR", 2);
            reponseCourante.setCode("-1");
            return reponseCourante;
        }
    }

    @Override
    public com.torvavel.roomservice.reponsesae.ReponseSae getReponseClr() {
        System.out.println("--- CLR ---");

        String sda = autoCommande.getSda();
        String poste = autoCommande.getPoste();

        Modification modification = new Modification(roomExtension);
        // "00000" is the same value OPR uses as its reset, sent here without any subscriber
        // lookup.
        modification.getWakeUpTime().setValeur("00000");

        if (sda != null) // SDA Virtuelle
        {
            modification.getExtension().setValeur(sda);
        } else // SDA classique
        {
            modification.getExtension().setValeur(poste);
        }

        com.torvavel.roomservice.reponsesae.ReponseSae rep = envoyerCommande(modification);
        return rep;
    }

    @Override
    public com.torvavel.roomservice.reponsesae.ReponseSae getReponseSda() {
        System.out.println("--- SDA ---");

        AbonnesRoom abo = null;
        try {
            abo = getAbonnes(autoCommande.getIdabonnes());
        } catch (Exception e) {
            com.torvavel.roomservice.journal.JournalLog.logException(e.getMessage(), "SAE_CDE_ERREUR", e);
            reponseCourante.setCode("-1");
            reponseCourante.setException(e);
            return reponseCourante;
        }

        String sda = autoCommande.getSda();
        parsae.getSourceacq().getSourceacq().intValue();
        String poste = autoCommande.getPoste();

        // An SDA command needs a virtual SDA; the poste is used only as the second argument of the
        // allocation below.
        if (sda != null) {

            Modification modification = new Modification(roomExtension, sda);

            String code = autoCommande.getCode();

            // A null code, a code that trims to "0", or a blank code is sent as an empty PIN. For
            // example, " 0 " and "  " both become "".
            if (autoCommande.getCode() == null || autoCommande.getCode().trim().equals("0") || autoCommande.getCode().trim().isEmpty()) {
                code = "";
            }
            modification.getPin().setValeur(code);

            // envoyer la commande sur le PABX
            com.torvavel.roomservice.reponsesae.ReponseSae reponse = envoyerCommande(modification);

            // The allocation is sent only after the PIN modification is accepted, and its reply
            // becomes the result; a rejected modification is returned as is, with no allocation.
            if (reponse.isAccepted()) // si la modification c'est bien passée
            {
                if (transparencePbx) {
                    com.torvavel.roomservice.journal.JournalLog.logError(reponse.getDescription(), "SAE_INFO_TRAME");
                }

                // The allocation links the virtual SDA to the physical poste.
                com.torvavel.roomservice.alcatel.ahl.commandes.impl.RecordBase allocation = new com.torvavel.roomservice.alcatel.ahl.commandes.impl.RecordBase(roomExtension, sda, poste);

                return envoyerCommande(allocation);
            }

            return reponse;
        } else {
            String msg = "Le champ SDA de la commande SDA (ID#{0}) est vide";
            msg = Messages.format(msg, autoCommande.getCompteur());
            com.torvavel.roomservice.journal.JournalLog.log("LOG_93##" + autoCommande.getCompteur(), "SAE_CDE_ERREUR", 2);
            reponseCourante.setCode("-1");
            return reponseCourante;
        }

    }

    @Override
    public com.torvavel.roomservice.reponsesae.ReponseSae getReponseSdl() {
        System.out.println("--- SDL ---");

        // Arrivals and departures return null and send nothing; the message below says the SUP
        // command already handles the departure case.
        if(autoCommande.isActionArriver()) {
            //Ne rien faire
            return null;
        }

        if(autoCommande.isActionDepart()){
            System.out.println("INUTILE DE LIBERER LA SDA LORS DU DEPART LA COMMANDE SUP SANS CHARGERA");
            return null;
        }


        String sdaOrigine = autoCommande.getSda();

        String poste = autoCommande.getPoste();
        // In SDA configuration mode, the original SDA is only released, through the against
        // command with Project set to it, and that reply is returned without allocating a virtual
        // SDA.
        if(autoCommande.isActionSDAParametrage() && sdaOrigine != null) {
            com.torvavel.roomservice.alcatel.ahl.commandes.impl.against commande = new com.torvavel.roomservice.alcatel.ahl.commandes.impl.against(roomExtension);
            commande.Project().setValeur(sdaOrigine);
            return envoyerCommande(commande);
        }

        AbonnesRoom abo = null;
        Chambre chambre = null;
        try {
            abo = getAbonnes(autoCommande.getIdabonnes());
        } catch (Exception e) {
            com.torvavel.roomservice.journal.JournalLog.logException(e.getMessage(), "SAE_CDE_ERREUR", e);
            reponseCourante.setCode("-1");
            reponseCourante.setException(e);
            return reponseCourante;
        }

        // The room is needed for the free-SDA search and for updating the chosen Sda record.
        try {
            chambre = getChambre(autoCommande.getIdchambre());
        } catch (Exception e) {
            com.torvavel.roomservice.journal.JournalLog.logException(e.getMessage(), "SAE_CDE_ERREUR", e);
            reponseCourante.setCode("-1");
            reponseCourante.setException(e);
            return reponseCourante;
        }

        boolean reequSdaGenereNumerotation = true;
        // The search is always run with the second flag set to true.
        List<Sda> sdasVirtuel = sdaService.getSdaLibre(chambre, reequSdaGenereNumerotation);

        // The command stops when there is no free SDA, or when the only free one is the SDA being
        // released. The reply then carries control character 6 as its code and both frames, plus a
        // RecordBase built with "?" for the SDA and poste, and nothing is sent to the PBX.
        if (sdasVirtuel == null || sdasVirtuel.size() == 0 || (sdasVirtuel.size() == 1 && sdasVirtuel.get(0).getSda().equals(sdaOrigine))) {
            com.torvavel.roomservice.journal.JournalLog.log("Aucune SDA virtelle disponible pour libération", "SAE_CDE_ERREUR", 3);
            reponseCourante.setCode(String.valueOf(((char)6)));
            reponseCourante.setTrameEnvoyee(String.valueOf(((char)6)));
            reponseCourante.setTrameReponse(String.valueOf(((char)6)));
            ReponseAHL repAHL = (ReponseAHL) reponseCourante;
            repAHL.Raised(new com.torvavel.roomservice.alcatel.ahl.commandes.impl.RecordBase(roomExtension, "?", "?"));
           return reponseCourante;
        }

		com.torvavel.roomservice.reponsesae.ReponseSae reponse = null;

        // sda physique correspond à la sda connectée balun : sda, poste, chambre
        if (sdaOrigine != null) // Avant d'allouer une sda virtuelle il faut libérer la physique
        {
            com.torvavel.roomservice.alcatel.ahl.commandes.impl.against commande = null;
            commande = new com.torvavel.roomservice.alcatel.ahl.commandes.impl.against(roomExtension);
            commande.Project().setValeur(sdaOrigine);

            // envoyer la commande sur le PABX
            reponse = envoyerCommande(commande);
            if (reponse.isAccepted()) // succès de libération CHECK-OUT
            {
                Sda sdaVirtuelSelectionner = null;
                // Takes the first free SDA, or the second when the first is the one just released.
                // For example, with free list [3120, 3121] and origin 3120, 3121 is chosen.
                sdaVirtuelSelectionner = sdasVirtuel.get(0);
                if (sdaVirtuelSelectionner.getSda().equals(sdaOrigine))
                    sdaVirtuelSelectionner = sdasVirtuel.get(1);
                if (sdaVirtuelSelectionner == null) { // si aucun sda dispo pour allocation
                    Exception e = new Exception("SDL ERREUR : Aucune SDA virtuelle (NON DID GPIN) disponibles côté PABX sda=" + sdaOrigine + " poste=" + poste + ", chambre=" + chambre.getChambre() + " abonne=" + abo.getNom() + " " + abo.getPrenom());
                    com.torvavel.roomservice.journal.JournalLog.logException(e.getMessage(), "SAE_CDE_ERREUR", e);
                    reponseCourante.setCode("-1");
                    reponseCourante.setException(e);
                    return reponseCourante;
                }
                String sda = sdaVirtuelSelectionner.getSda();
                // CHECK-IN sda virtuelle
                CheckIn chki = new CheckIn(roomExtension, sda, abo, autoCommande, parsae);
                reponse = envoyerCommande(chki);
                if (reponse.isAccepted()) {
                    // s'il à réussi, mettre a jour la sda
                    sdaVirtuelSelectionner.setDate1(new Timestamp(new Date().getTime()));
                    sdaVirtuelSelectionner.setIdchambre(chambre.getCompteur());
                    sdaVirtuelSelectionner.setChambre(chambre.getChambre());
                    sdaVirtuelSelectionner.setPoste(chambre.getPoste());
                    // The code must be numeric text here: Integer.parseInt throws
                    // NumberFormatException for null or non-digit input, and the catch below
                    // handles only TorvavelException.
                    sdaVirtuelSelectionner.setCode(Integer.parseInt(autoCommande.getCode()));
                    try {
                        // If saving fails, the method returns at once and no allocation is sent.
                        sdaService.mergeSda(sdaVirtuelSelectionner);
                    } catch (TorvavelException e) {
                        com.torvavel.roomservice.journal.JournalLog.logException(e.getMessage(), "SAE_CDE_ERREUR", e);
                        reponseCourante.setCode("-1");
                        reponseCourante.setException(e);
                        return reponseCourante;
                    }
                    // ALLOCATION
                    com.torvavel.roomservice.alcatel.ahl.commandes.impl.RecordBase allocation = new com.torvavel.roomservice.alcatel.ahl.commandes.impl.RecordBase(roomExtension, sda, poste);
                    reponse = envoyerCommande(allocation);

                    // On success, the allocation reply is returned; on failure, the method falls
                    // through to return reponseCourante with the exception.
                    if (reponse.isAccepted()) // succès de l'allocation
                    {
                        return reponse;
                    }
                    else // échec d'allocation
                    {
                        Exception e = new Exception("SDL ERREUR : ALLOCATION impossible sda=" + sdaOrigine + " poste=" + poste + ", chambre=" + chambre.getChambre() + " abonne=" + abo.getNom() + " " + abo.getPrenom());
                        com.torvavel.roomservice.journal.JournalLog.logException(e.getMessage(), "SAE_CDE_ERREUR", e);
                        reponseCourante.setCode("-1");
                        reponseCourante.setException(e);
                    }
                }
                else // échec de CHECK-IN
                {
                    Exception e = new Exception("SDL ERREUR : CHECK-IN impossible sda=" + sdaOrigine + " poste=" + poste + ", chambre=" + chambre.getChambre() + " abonne=" + abo.getNom() + " " + abo.getPrenom());
                    com.torvavel.roomservice.journal.JournalLog.logException(e.getMessage(), "SAE_CDE_ERREUR", e);
                    reponseCourante.setCode("-1");
                    reponseCourante.setException(e);
                }

            }
            else // échec de libération CHECK-OUT
            {
                Exception e = new Exception("SDL ERREUR : CHECK-OUT impossible sda=" + sdaOrigine + " poste=" + poste + ", chambre=" + chambre.getChambre() + " abonne=" + abo.getNom() + " " + abo.getPrenom());
                com.torvavel.roomservice.journal.JournalLog.logException(e.getMessage(), "SAE_CDE_ERREUR", e);
                reponseCourante.setCode("-1");
                reponseCourante.setException(e);
            }

        } else {
            // Outside SDA configuration mode, a command without an original SDA sends nothing and
            // logs the LOG_94 key with the command counter.
            String msg = "Le champ sda de la commande SDL (ID#{0}) est vide";
            msg = Messages.format(msg, autoCommande.getCompteur());
            com.torvavel.roomservice.journal.JournalLog.log("LOG_94##" + autoCommande.getCompteur(), "SAE_CDE_ERREUR", 2);
            reponseCourante.setCode("-1");
            return reponseCourante;
        }
        return reponseCourante;
    }

    @Override
    public com.torvavel.roomservice.reponsesae.ReponseSae getReponsePrc() {
        System.out.println("--- PRC ---");

        AbonnesRoom abo = null;
        try {
            abo = getAbonnes(autoCommande.getIdabonnes());
        } catch (Exception e) {
            com.torvavel.roomservice.journal.JournalLog.logException(e.getMessage(), "SAE_CDE_ERREUR", e);
            reponseCourante.setCode("-1");
            reponseCourante.setException(e);
            return reponseCourante;
        }

        String sda = autoCommande.getSda();
        String poste = autoCommande.getPoste();

        Modification modification = new Modification(roomExtension);

        // A positive credit opens the line with the deposit amount, for example credit 25.5 gives
        // catjopen and 25.5. Zero or a negative credit closes it and sends the dash-padded empty
        // deposit.
        double credit = autoCommande.getCredit2();
        if (credit > 0) {
            modification.getDod().setValeur(parsae.getProtocolesae().getCatjopen());
            modification.getDepositAmount().setValeur(credit);
        } else {
            modification.getDod().setValeur(parsae.getProtocolesae().getCatjclose());
            modification.getDepositAmount().setValeur("-        ");
        }

        if (sda != null) // SDA Virtuelle
        {
            modification.getExtension().setValeur(sda);
        } else // SDA classique
        {
            modification.getExtension().setValeur(poste);
        }

        com.torvavel.roomservice.reponsesae.ReponseSae rep = envoyerCommande(modification);
        return rep;
    }

    @Override
    public com.torvavel.roomservice.reponsesae.ReponseSae getReponsePrs() {
        System.out.println("--- PRS ---");

        AbonnesRoom abo = null;
        try {
            abo = getAbonnes(autoCommande.getIdabonnes());
        } catch (Exception e) {
            com.torvavel.roomservice.journal.JournalLog.logException(e.getMessage(), "SAE_CDE_ERREUR", e);
            reponseCourante.setCode("-1");
            reponseCourante.setException(e);
            return reponseCourante;
        }

        String sda = autoCommande.getSda();
        String poste = autoCommande.getPoste();

        Modification modification = new Modification(roomExtension);

        // Always closes the line: empty deposit and catjclose, whatever the subscriber's data.
        modification.getDepositAmount().setValeur("-        ");
        modification.getDod().setValeur(parsae.getProtocolesae().getCatjclose());

        if (sda != null) // SDA Virtuelle
        {
            modification.getExtension().setValeur(sda);
        } else // SDA classique
        {
            modification.getExtension().setValeur(poste);
        }

        com.torvavel.roomservice.reponsesae.ReponseSae rep = envoyerCommande(modification);
        return rep;
    }

    @Override
    public com.torvavel.roomservice.reponsesae.ReponseSae getReponsePrv() {
        System.out.println("--- PRV ---");

        String poste = autoCommande.getPoste();
        String sda = autoCommande.getSda();
		// The virtual SDA, when present, replaces the poste both for the interrogation and for the
		// programming record sent afterwards.
		if(sda != null){
            poste = sda;
        }

        com.torvavel.roomservice.alcatel.ahl.commandes.impl.Interrogation cde = new com.torvavel.roomservice.alcatel.ahl.commandes.impl.Interrogation(roomExtension);
        cde.getExtension().setValeur(poste);

        com.torvavel.roomservice.reponsesae.ReponseSae reponse = envoyerCommande(cde);

        // Sent whether or not the interrogation was accepted, and regardless of the
        // reinitialisation setting, but only when transparencePbx is on.
        envoyerProgrammation(poste);

        return reponse;
    }

    @Override
    public com.torvavel.roomservice.reponsesae.ReponseSae getReponseSun() {
        System.out.println("--- SUN ---");

        AbonnesRoom abo = null;
        Chambre chambre = null;
        try {
            // The subscriber comes from the room rather than from the autocommande, so an
            // unoccupied room gives a null subscriber instead of an error.
            chambre = getChambre(autoCommande.getIdchambre());
            abo = chambre.getAbonnes();
        } catch (Exception e) {
            com.torvavel.roomservice.journal.JournalLog.logException(e.getMessage(), "SAE_CDE_ERREUR", e);
            reponseCourante.setCode("-1");
            reponseCourante.setException(e);
            return reponseCourante;
        }

        String sda = autoCommande.getSda();
        String poste = autoCommande.getPoste();

        // This first Modification is replaced in both branches below.
        Modification modification = new Modification(roomExtension);

        if(abo != null)
        {
			modification = new Modification(roomExtension, abo);
			// The balance including VAT is read for the room's acquisition source and the
			// subscriber. Only a positive balance sets the DOD, from the subscriber or else
			// catjopen; otherwise the DOD stays as the subscriber-based Modification set it.
			double dSolde = ticketRoomService.getSoldeAbonnesAvecTva(chambre.getSourceacq().getSourceacq(), abo.getCompteur());

			if (dSolde > 0) {

				if (abo.getDod() != null) {
					modification.getDod().setValeur(abo.getDod());
				} else {
					modification.getDod().setValeur(parsae.getProtocolesae().getCatjopen());
				}
			}
        }else
        {
            // Without a subscriber, every field is set to its vacant value. For example, poste 204
            // gives guest name "CL204", an empty PIN "-   ", catjclose, status "0", wake-up
            // "00000" and do-not-disturb "0".
            modification = new Modification(roomExtension);

            modification.getType().setValeur(" ");
            modification.getGuestName().setValeur("CL" + poste);
            modification.getLanguage().setValeur(""); // VIDE
            modification.getVip().setValeur(""); // Vide
            modification.getTag().setValeur(""); // Vide
            modification.getPin().setValeur("-   ");
            modification.getDod().setValeur(parsae.getProtocolesae().getCatjclose());
            modification.getDepositAmount().setValeur("-        ");
            modification.getStatus().setValeur("0");
            modification.getWakeUpTime().setValeur("00000");
            modification.getDndFlag().setValeur("0");
        }

        if (sda != null) // SDA Virtuelle
        {
            modification.getExtension().setValeur(sda);
        } else // SDA classique
        {
            modification.getExtension().setValeur(poste);
        }

        com.torvavel.roomservice.reponsesae.ReponseSae rep = envoyerCommande(modification);
        return rep;
    }

    @Override
    public com.torvavel.roomservice.reponsesae.ReponseSae getReponseVmr() {
        System.out.println("--- VMR ---");

        String sda = autoCommande.getSda();
        String poste = autoCommande.getPoste();

        // The Project command is sent with separator "1" and the SDA or poste as its room
        // extension.
        com.torvavel.roomservice.alcatel.ahl.commandes.Project vmfa = new com.torvavel.roomservice.alcatel.ahl.commandes.Project(roomExtension);
        vmfa.getSeparator().setValeur("1");

        if (sda != null) {
            vmfa.getRoomExtension().setValeur(sda);
        } else {
            vmfa.getRoomExtension().setValeur(poste);
        }

        return envoyerCommande(vmfa);
    }

    @Override
    public com.torvavel.roomservice.reponsesae.ReponseSae getReponseVms() {
        // Sends nothing and returns null, as COL and STP below do; callers must accept a null
        // reply.
        System.out.println("--- VMS ---");
        return null;
    }

    @Override
    public com.torvavel.roomservice.reponsesae.ReponseSae getReponseCod() {
        System.out.println("--- COD ---");

        AbonnesRoom abo = null;
        try {
            abo = getAbonnes(autoCommande.getIdabonnes());
        } catch (Exception e) {
            com.torvavel.roomservice.journal.JournalLog.logException(e.getMessage(), "SAE_CDE_ERREUR", e);
            reponseCourante.setCode("-1");
            reponseCourante.setException(e);
            return reponseCourante;
        }

        String sda = autoCommande.getSda();
        String poste = autoCommande.getPoste();

        Modification modification = new Modification(roomExtension);

        String code = autoCommande.getCode();

        // Only a null code or one that trims to "0" is emptied. Unlike getReponseSda, a blank code
        // such as "  " is sent unchanged.
        if (code == null || "0".equals(code.trim())) {
            code = "";
        }

        modification.getPin().setValeur(code);

        if (sda != null) // SDA Virtuelle
        {
            modification.getExtension().setValeur(sda);
        } else // SDA classique
        {
            modification.getExtension().setValeur(poste);
        }

        com.torvavel.roomservice.reponsesae.ReponseSae rep = envoyerCommande(modification);
        return rep;
    }

    @Override
    public com.torvavel.roomservice.reponsesae.ReponseSae getReponseCol() {
        System.out.println("--- COL ---");
        return null;
    }

    @Override
    public com.torvavel.roomservice.reponsesae.ReponseSae getReponseStp() {
        System.out.println("--- STP ---");
        return null;
    }

}
