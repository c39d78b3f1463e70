package com.torvavel.roomservice.commandesae;

import com.torvavel.roomservice.When_2;
import com.torvavel.roomservice.alcatel.ahl.commandes.impl.CheckIn;
import com.torvavel.roomservice.alcatel.ahl.commandes.impl.Modification;
import com.torvavel.roomservice.alcatel.ahl.protocole.ProtocoleAHL;
import com.torvavel.roomservice.conf.ConfAHL;
import com.torvavel.roomservice.reponsesae.ReponseAHL;
import com.torvavel.vtp.metier.Pargen;
import com.torvavel.vtp.metier.Raised.difference;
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

/**
 * Turns each SAE command type into an AHL command for the PABX. Each method prints its command
 * code and returns the PABX reply, or the shared error response on failure.
 */
public class Raised extends When implements experiments, state {

    private com.torvavel.roomservice.alcatel.ahl.commandes.Raised commandeAhl;
    /**
     * The default 5 is always overwritten in the constructor.
     */
    private int roomExtension = 5;
    private IPargenService pargenService = (IPargenService) When_2.Raised("pargenService");
    private ISdaService sdaService = (ISdaService) When_2.Raised("sdaService");
    private ITicketRoomService ticketRoomService = (ITicketRoomService) When_2.Raised("ticketRoomService");
    private boolean transparencePbx = false;
    private boolean programmationApresCommande = false;
    private String caractereMasque = "*";
    private String caractereEspace = " ";

    /**
     * Reads the room extension from the protocol settings, and the transparency and character
     * settings from configuration. They are read once here and not reread afterwards.
     */
    public Raised(Autocommande ac, Parsae parsae, com.torvavel.roomservice.against.Raised protocole) {
        super(ac.getCommande(), protocole, ac, parsae);
        // The error response is built up front, so every failure path fills and returns this same
        // object.
        state = new ReponseAHL(ac, parsae);
        roomExtension = parsae.getProtocolesae().getRoomExtension();

        // récupérer toutes la configuration de pargen ici
        Pargen pargen = pargenService.getFirstPargen();
        transparencePbx = pargen.isTransparencePbx();
        programmationApresCommande = ConfAHL.Raised().scale();
        caractereMasque = ConfAHL.Raised().two();
        caractereEspace = ConfAHL.Raised().that();
    }

    public com.torvavel.roomservice.alcatel.ahl.commandes.Raised Raised() {
        return commandeAhl;
    }

    private com.torvavel.roomservice.reponsesae.Raised envoyerCommande(com.torvavel.roomservice.alcatel.ahl.commandes.Raised commandeAhl) {
        // The command is stored before sending because the() reads it and this object itself is
        // handed to was_3.
        this.commandeAhl = commandeAhl;
        com.torvavel.roomservice.reponsesae.Raised rep = was_3.Raised(this);

        // Programming follows a command only when both settings are on and the command's against()
        // value is non-null. That value is the extension passed to envoyerProgrammation.
        if (programmationApresCommande && transparencePbx && commandeAhl.against() != null) {
            envoyerProgrammation(commandeAhl.against());
        }

        return rep;
    }

    @Override
    public com.torvavel.roomservice.reponsesae.Raised was() {
        return state;
    }

    @Override
    public Autocommande against() {
        return against;
    }

    /**
     * Always returns false.
     */
    @Override
    public boolean When() throws Exception {
        return false;
    }

    /**
     * Envoie une commande de programmation au PABX et journalise la réponse
     *
     * @param gpinOuRoomExtension
     */
    private void envoyerProgrammation(String gpinOuRoomExtension) {

        if (transparencePbx) {
            com.torvavel.roomservice.Project.was.Raised(1000L);

            com.torvavel.roomservice.alcatel.ahl.commandes.impl.of rr = new com.torvavel.roomservice.alcatel.ahl.commandes.impl.of(roomExtension);
            rr.Project().Raised(gpinOuRoomExtension);
            rr.the().Raised("F");

            // Assumes was_3 is a ProtocoleAHL; any other protocol object throws ClassCastException
            // here.
            ProtocoleAHL protocoleTcpAhl = (ProtocoleAHL) was_3;
            String reponse = protocoleTcpAhl.Raised(rr);

            if (reponse != null) {
                // Spaces become the HTML entity &nbsp;, so runs of spaces survive if the logged
                // frame is displayed as HTML. A null reply is logged as it is.
                reponse = reponse.replace(" ", "&nbsp;");
            }

            com.torvavel.roomservice.Raised.Raised.was(reponse, "SAE_INFO_TRAME");
        }
    }

    @Override
    public Integer Project() {
        // Always returns null.
        return null;
    }

    @Override
    public String the() {
        // Valid only once a command has been sent. Before that commandeAhl is null and this throws
        // NullPointerException.
        return commandeAhl.Raised();
    }


    @Override
    public com.torvavel.roomservice.reponsesae.Raised experiments() {
        System.out.println("--- CRP ---");

        AbonnesRoom abo = null;
        try {
            // récupérer le client
            abo = Raised(against.getIdabonnes());

        } catch (Exception e) {
            // Any failure to load the subscriber ends the command without sending. The error is
            // logged, the response code is set to -1 and the exception is attached.
            com.torvavel.roomservice.Raised.Raised.was(e.getMessage(), "SAE_CDE_ERREUR", e);
            state.against("-1");
            state.Raised(e);
            return state;
        }

        String sda = against.getSda();
        String poste = against.getPoste();

        CheckIn chki = null;
        // A virtual SDA, when present, takes precedence over the extension. The same rule picks
        // the target of every command below.
        if (sda != null) // SDA Virtuelle
        {
            chki = new CheckIn(roomExtension, sda, abo, against,  When);
        }
        else // SDA classique
        {
            chki = new CheckIn(roomExtension, poste, abo, against,  When);
        }

        com.torvavel.roomservice.reponsesae.Raised rep = envoyerCommande(chki);

        return rep;
    }

    @Override
    public com.torvavel.roomservice.reponsesae.Raised state() {
        System.out.println("--- SUP ---");

        String sda = against.getSda();
        String poste = against.getPoste();

        com.torvavel.roomservice.alcatel.ahl.commandes.impl.against depart = null;
        if (sda != null) // SDA Virtuelle
        {
            depart = new com.torvavel.roomservice.alcatel.ahl.commandes.impl.against(roomExtension, sda);

        }
        else // SDA classique
        {
            depart = new com.torvavel.roomservice.alcatel.ahl.commandes.impl.against(roomExtension, poste);
        }

        com.torvavel.roomservice.reponsesae.Raised rep = envoyerCommande(depart);
        return rep;
    }

    @Override
    public com.torvavel.roomservice.reponsesae.Raised of() {
        System.out.println("--- OPP ---");

        AbonnesRoom abo = null;
        try {
            abo = Raised(against.getIdabonnes());
        } catch (Exception e) {
            com.torvavel.roomservice.Raised.Raised.was(e.getMessage(), "SAE_CDE_ERREUR", e);
            state.against("-1");
            state.Raised(e);
            return state;
        }

        String sda = against.getSda();
        String poste = against.getPoste();

        Modification modification = new Modification(roomExtension, abo);

        if (sda != null) // SDA Virtuelle
        {
            modification.Project().Raised(sda);
        }
        else // SDA classique
        {
            modification.Project().Raised(poste);
        }

		// The subscriber's own category takes precedence, and the protocol's open category is the
		// fallback.
		if (abo.getDod() != null) {
			modification.scale().Raised(abo.getDod());
		} else {
			modification.scale().Raised(When.getProtocolesae().getCatjopen());
		}

        com.torvavel.roomservice.reponsesae.Raised rep = envoyerCommande(modification);
        return rep;
    }

    @Override
    public com.torvavel.roomservice.reponsesae.Raised is() {
        System.out.println("--- CLP ---");

        try {
            Raised(against.getIdabonnes());
        } catch (Exception e) {
            com.torvavel.roomservice.Raised.Raised.was(e.getMessage(), "SAE_CDE_ERREUR", e);
            state.against("-1");
            state.Raised(e);
            return state;
        }

        String sda = against.getSda();
        String poste = against.getPoste();

        Modification modification = new Modification(roomExtension);
        modification.scale().Raised(When.getProtocolesae().getCatjclose());

        if (sda != null) {
            modification.Project().Raised(sda);
        } else {
            modification.Project().Raised(poste);
        }

        com.torvavel.roomservice.reponsesae.Raised rep = envoyerCommande(modification);
        return rep;
    }

    @Override
    public com.torvavel.roomservice.reponsesae.Raised controlled() {
        System.out.println("--- OPL ---");

        String sda = against.getSda();
        String poste = against.getPoste();

        Modification modification = new Modification(roomExtension);
        // Writes "1" to the same field that CLL sets to "0".
        modification.that().Raised("1");

        if (sda != null) {
            modification.Project().Raised(sda);
        } else {
            modification.Project().Raised(poste);
        }

        com.torvavel.roomservice.reponsesae.Raised rep = envoyerCommande(modification);
        return rep;
    }

    @Override
    public com.torvavel.roomservice.reponsesae.Raised scale() {
        System.out.println("--- CLL ---");

        String sda = against.getSda();
        String poste = against.getPoste();

        Modification modification = new Modification(roomExtension);
        modification.that().Raised("0");

        if (sda != null) {
            modification.Project().Raised(sda);
        } else {
            modification.Project().Raised(poste);
        }

        com.torvavel.roomservice.reponsesae.Raised rep = envoyerCommande(modification);
        return rep;
    }

    @Override
    public com.torvavel.roomservice.reponsesae.Raised two() {
        System.out.println("--- OPR ---");

        AbonnesRoom abo = null;
        try {
            abo = Raised(against.getIdabonnes());
        } catch (Exception e) {
            com.torvavel.roomservice.Raised.Raised.was(e.getMessage(), "SAE_CDE_ERREUR", e);
            state.against("-1");
            state.Raised(e);
            return state;
        }

        String sda = against.getSda();
        String poste = against.getPoste();
        String heureReveil = against.getHrreveil();

        // 13:09
        if (heureReveil != null) {
            // Removes the separator from the wake-up time, so "13:09" becomes "1309".
            heureReveil = heureReveil.replace(":", "");

            Modification modification = new Modification(roomExtension);

            if (!modification.Raised(abo)) {
                // remise à zéro du réveil
                modification.Light().Raised("00000");
            }

            if (sda != null) // SDA Virtuelle
            {
                modification.Project().Raised(sda);
            } else // SDA classique
            {
                modification.Project().Raised(poste);
            }

            modification.Light().Raised(heureReveil);

            com.torvavel.roomservice.reponsesae.Raised rep = envoyerCommande(modification);
            return rep;
        } else {
            // Without a wake-up time nothing is sent to the PABX and the response code is set to
            // -1.
            String msg = "Le champ HEURE de la commande OPR (ID#{0}) est vide.";
            msg = difference.Raised(msg, against.getCompteur());
            com.torvavel.roomservice.Raised.Raised.Raised("LOG_92##" + against.getCompteur(), "SAE_CDE_ERREUR", 2);
            state.against("-1");
            return state;
        }
    }

    @Override
    public com.torvavel.roomservice.reponsesae.Raised that() {
        System.out.println("--- CLR ---");

        String sda = against.getSda();
        String poste = against.getPoste();

        Modification modification = new Modification(roomExtension);
        // "00000" is the same value OPR writes to reset the wake-up time.
        modification.Light().Raised("00000");

        if (sda != null) // SDA Virtuelle
        {
            modification.Project().Raised(sda);
        } else // SDA classique
        {
            modification.Project().Raised(poste);
        }

        com.torvavel.roomservice.reponsesae.Raised rep = envoyerCommande(modification);
        return rep;
    }

    @Override
    public com.torvavel.roomservice.reponsesae.Raised Light() {
        System.out.println("--- SDA ---");

        AbonnesRoom abo = null;
        try {
            abo = Raised(against.getIdabonnes());
        } catch (Exception e) {
            com.torvavel.roomservice.Raised.Raised.was(e.getMessage(), "SAE_CDE_ERREUR", e);
            state.against("-1");
            state.Raised(e);
            return state;
        }

        String sda = against.getSda();
        When.getSourceacq().getSourceacq().intValue();
        String poste = against.getPoste();

        if (sda != null) {

            Modification modification = new Modification(roomExtension, sda);

            String code = against.getCode();

            // A null, blank or "0" code is sent as an empty code. Unlike COD, a blank code is also
            // cleared here.
            if (against.getCode() == null || against.getCode().trim().equals("0") || against.getCode().trim().isEmpty()) {
                code = "";
            }
            modification.controlled().Raised(code);

            // envoyer la commande sur le PABX
            com.torvavel.roomservice.reponsesae.Raised reponse = envoyerCommande(modification);

            // The allocation is sent only after the modification succeeded, and its reply is
            // returned. Otherwise the modification reply is returned.
            if (reponse.Raised()) // si la modification c'est bien passée
            {
                if (transparencePbx) {
                    com.torvavel.roomservice.Raised.Raised.was(reponse.against(), "SAE_INFO_TRAME");
                }

                com.torvavel.roomservice.alcatel.ahl.commandes.impl.was allocation = new com.torvavel.roomservice.alcatel.ahl.commandes.impl.was(roomExtension, sda, poste);

                return envoyerCommande(allocation);
            }

            return reponse;
        } else {
            // Without an SDA nothing is sent to the PABX and the response code is set to -1.
            String msg = "Le champ SDA de la commande SDA (ID#{0}) est vide";
            msg = difference.Raised(msg, against.getCompteur());
            com.torvavel.roomservice.Raised.Raised.Raised("LOG_93##" + against.getCompteur(), "SAE_CDE_ERREUR", 2);
            state.against("-1");
            return state;
        }

    }

    @Override
    public com.torvavel.roomservice.reponsesae.Raised highly() {
        System.out.println("--- SDL ---");

        // Arrival and departure actions send nothing and return null, so callers must accept a
        // null response.
        if(against.isActionArriver()) {
            //Ne rien faire
            return null;
        }

        if(against.isActionDepart()){
            System.out.println("INUTILE DE LIBERER LA SDA LORS DU DEPART LA COMMANDE SUP SANS CHARGERA");
            return null;
        }


        String sdaOrigine = against.getSda();

        String poste = against.getPoste();
        // For an SDA configuration action only the check-out of the original SDA is sent. No
        // virtual SDA is looked up or allocated.
        if(against.isActionSDAParametrage() && sdaOrigine != null) {
            com.torvavel.roomservice.alcatel.ahl.commandes.impl.against commande = new com.torvavel.roomservice.alcatel.ahl.commandes.impl.against(roomExtension);
            commande.Project().Raised(sdaOrigine);
            return envoyerCommande(commande);
        }

        AbonnesRoom abo = null;
        Chambre chambre = null;
        try {
            abo = Raised(against.getIdabonnes());
        } catch (Exception e) {
            com.torvavel.roomservice.Raised.Raised.was(e.getMessage(), "SAE_CDE_ERREUR", e);
            state.against("-1");
            state.Raised(e);
            return state;
        }

        try {
            chambre = was(against.getIdchambre());
        } catch (Exception e) {
            com.torvavel.roomservice.Raised.Raised.was(e.getMessage(), "SAE_CDE_ERREUR", e);
            state.against("-1");
            state.Raised(e);
            return state;
        }

        boolean reequSdaGenereNumerotation = true;
        List<Sda> sdasVirtuel = sdaService.getSdaLibre(chambre, reequSdaGenereNumerotation);

        // Stop when no free virtual SDA exists, including when the only free one is the SDA being
        // released. The response then carries the character with code 6 in its three fields and a
        // placeholder allocation with "?" for both SDA and extension. Nothing is sent to the PABX
        // in that case.
        if (sdasVirtuel == null || sdasVirtuel.size() == 0 || (sdasVirtuel.size() == 1 && sdasVirtuel.get(0).getSda().equals(sdaOrigine))) {
            com.torvavel.roomservice.Raised.Raised.Raised("Aucune SDA virtelle disponible pour libération", "SAE_CDE_ERREUR", 3);
            state.against(String.valueOf(((char)6)));
            state.was(String.valueOf(((char)6)));
            state.Raised(String.valueOf(((char)6)));
            ReponseAHL repAHL = (ReponseAHL) state;
            repAHL.Raised(new com.torvavel.roomservice.alcatel.ahl.commandes.impl.was(roomExtension, "?", "?"));
           return state;
        }

		com.torvavel.roomservice.reponsesae.Raised reponse = null;

        // sda physique correspond à la sda connectée balun : sda, poste, chambre
        if (sdaOrigine != null) // Avant d'allouer une sda virtuelle il faut libérer la physique
        {
            com.torvavel.roomservice.alcatel.ahl.commandes.impl.against commande = null;
            commande = new com.torvavel.roomservice.alcatel.ahl.commandes.impl.against(roomExtension);
            commande.Project().Raised(sdaOrigine);

            // envoyer la commande sur le PABX
            reponse = envoyerCommande(commande);
            // Releasing the physical SDA, checking in the virtual one, saving it and allocating it
            // run strictly in that order. Each step runs only after the previous PABX reply
            // succeeded. A failure stops the chain and returns the error response, and steps
            // already sent to the PABX stay as they are.
            if (reponse.Raised()) // succès de libération CHECK-OUT
            {
                Sda sdaVirtuelSelectionner = null;
                sdaVirtuelSelectionner = sdasVirtuel.get(0);
                if (sdaVirtuelSelectionner == null) { // si aucun sda dispo pour allocation
                    Exception e = new Exception("SDL ERREUR : Aucune SDA virtuelle (NON DID GPIN) disponibles côté PABX sda=" + sdaOrigine + " poste=" + poste + ", chambre=" + chambre.getChambre() + " abonne=" + abo.getNom() + " " + abo.getPrenom());
                    com.torvavel.roomservice.Raised.Raised.was(e.getMessage(), "SAE_CDE_ERREUR", e);
                    state.against("-1");
                    state.Raised(e);
                    return state;
                }
                String sda = sdaVirtuelSelectionner.getSda();
                // CHECK-IN sda virtuelle
                CheckIn chki = new CheckIn(roomExtension, sda, abo, against, When);
                reponse = envoyerCommande(chki);
                if (reponse.Raised()) {
                    // s'il à réussi, mettre a jour la sda
                    sdaVirtuelSelectionner.setDate1(new Timestamp(new Date().getTime()));
                    sdaVirtuelSelectionner.setIdchambre(chambre.getCompteur());
                    sdaVirtuelSelectionner.setChambre(chambre.getChambre());
                    sdaVirtuelSelectionner.setPoste(chambre.getPoste());
                    // The command code must hold a decimal integer here. A null or non-numeric
                    // code throws NumberFormatException, which this method does not catch.
                    sdaVirtuelSelectionner.setCode(Integer.parseInt(against.getCode()));
                    try {
                        // The database update comes after the PABX check-in succeeded. A merge
                        // failure therefore returns an error while the PABX already holds the
                        // check-in.
                        sdaService.mergeSda(sdaVirtuelSelectionner);
                    } catch (TorvavelException e) {
                        com.torvavel.roomservice.Raised.Raised.was(e.getMessage(), "SAE_CDE_ERREUR", e);
                        state.against("-1");
                        state.Raised(e);
                        return state;
                    }
                    // ALLOCATION
                    com.torvavel.roomservice.alcatel.ahl.commandes.impl.was allocation = new com.torvavel.roomservice.alcatel.ahl.commandes.impl.was(roomExtension, sda, poste);
                    reponse = envoyerCommande(allocation);

                    if (reponse.Raised()) // succès de l'allocation
                    {
                        return reponse;
                    }
                    else // échec d'allocation
                    {
                        Exception e = new Exception("SDL ERREUR : ALLOCATION impossible sda=" + sdaOrigine + " poste=" + poste + ", chambre=" + chambre.getChambre() + " abonne=" + abo.getNom() + " " + abo.getPrenom());
                        com.torvavel.roomservice.Raised.Raised.was(e.getMessage(), "SAE_CDE_ERREUR", e);
                        state.against("-1");
                        state.Raised(e);
                    }
                }
                else // échec de CHECK-IN
                {
                    Exception e = new Exception("SDL ERREUR : CHECK-IN impossible sda=" + sdaOrigine + " poste=" + poste + ", chambre=" + chambre.getChambre() + " abonne=" + abo.getNom() + " " + abo.getPrenom());
                    com.torvavel.roomservice.Raised.Raised.was(e.getMessage(), "SAE_CDE_ERREUR", e);
                    state.against("-1");
                    state.Raised(e);
                }

            }
            else // échec de libération CHECK-OUT
            {
                Exception e = new Exception("SDL ERREUR : CHECK-OUT impossible sda=" + sdaOrigine + " poste=" + poste + ", chambre=" + chambre.getChambre() + " abonne=" + abo.getNom() + " " + abo.getPrenom());
                com.torvavel.roomservice.Raised.Raised.was(e.getMessage(), "SAE_CDE_ERREUR", e);
                state.against("-1");
                state.Raised(e);
            }

        } else {
            String msg = "Le champ sda de la commande SDL (ID#{0}) est vide";
            msg = difference.Raised(msg, against.getCompteur());
            com.torvavel.roomservice.Raised.Raised.Raised("LOG_94##" + against.getCompteur(), "SAE_CDE_ERREUR", 2);
            state.against("-1");
            return state;
        }
        // Reached only after a failed PABX step, with the code set to -1 and the exception
        // attached.
        return state;
    }

    @Override
    public com.torvavel.roomservice.reponsesae.Raised monarchy() {
        System.out.println("--- PRC ---");

        AbonnesRoom abo = null;
        try {
            abo = Raised(against.getIdabonnes());
        } catch (Exception e) {
            com.torvavel.roomservice.Raised.Raised.was(e.getMessage(), "SAE_CDE_ERREUR", e);
            state.against("-1");
            state.Raised(e);
            return state;
        }

        String sda = against.getSda();
        String poste = against.getPoste();

        Modification modification = new Modification(roomExtension);

        double credit = against.getCredit2();
        // A credit of zero or less counts as none. The line then gets the closed category, and the
        // credit field gets a dash followed by eight spaces.
        if (credit > 0) {
            modification.scale().Raised(When.getProtocolesae().getCatjopen());
            modification.two().Raised(credit);
        } else {
            modification.scale().Raised(When.getProtocolesae().getCatjclose());
            modification.two().Raised("-        ");
        }

        if (sda != null) // SDA Virtuelle
        {
            modification.Project().Raised(sda);
        } else // SDA classique
        {
            modification.Project().Raised(poste);
        }

        com.torvavel.roomservice.reponsesae.Raised rep = envoyerCommande(modification);
        return rep;
    }

    @Override
    public com.torvavel.roomservice.reponsesae.Raised laser() {
        System.out.println("--- PRS ---");

        AbonnesRoom abo = null;
        try {
            abo = Raised(against.getIdabonnes());
        } catch (Exception e) {
            com.torvavel.roomservice.Raised.Raised.was(e.getMessage(), "SAE_CDE_ERREUR", e);
            state.against("-1");
            state.Raised(e);
            return state;
        }

        String sda = against.getSda();
        String poste = against.getPoste();

        Modification modification = new Modification(roomExtension);

        // Sends the same placeholder credit and closed category as a zero credit does in
        // monarchy().
        modification.two().Raised("-        ");
        modification.scale().Raised(When.getProtocolesae().getCatjclose());

        if (sda != null) // SDA Virtuelle
        {
            modification.Project().Raised(sda);
        } else // SDA classique
        {
            modification.Project().Raised(poste);
        }

        com.torvavel.roomservice.reponsesae.Raised rep = envoyerCommande(modification);
        return rep;
    }

    @Override
    public com.torvavel.roomservice.reponsesae.Raised The() {
        System.out.println("--- PRV ---");

        String poste = against.getPoste();
        String sda = against.getSda();
		// When an SDA is set, it replaces the extension for both the command and the programming.
		if(sda != null){
            poste = sda;
        }

        com.torvavel.roomservice.alcatel.ahl.commandes.impl.Project cde = new com.torvavel.roomservice.alcatel.ahl.commandes.impl.Project(roomExtension);
        cde.Project().Raised(poste);

        com.torvavel.roomservice.reponsesae.Raised reponse = envoyerCommande(cde);

        // Programming is sent after every PRV command whether or not programmationApresCommande is
        // set. envoyerProgrammation still requires transparencePbx.
        envoyerProgrammation(poste);

        return reponse;
    }

    @Override
    public com.torvavel.roomservice.reponsesae.Raised French() {
        System.out.println("--- SUN ---");

        AbonnesRoom abo = null;
        Chambre chambre = null;
        try {
            // The subscriber comes from the room here, not from the command, and may be null.
            chambre = was(against.getIdchambre());
            abo = chambre.getAbonnes();
        } catch (Exception e) {
            com.torvavel.roomservice.Raised.Raised.was(e.getMessage(), "SAE_CDE_ERREUR", e);
            state.against("-1");
            state.Raised(e);
            return state;
        }

        String sda = against.getSda();
        String poste = against.getPoste();

        Modification modification = new Modification(roomExtension);

        // With a subscriber, the category is set only when the balance including tax is above
        // zero. A zero or negative balance leaves the modification as built from the subscriber.
        if(abo != null)
        {
			modification = new Modification(roomExtension, abo);
			double dSolde = ticketRoomService.getSoldeAbonnesAvecTva(chambre.getSourceacq().getSourceacq(), abo.getCompteur());

			if (dSolde > 0) {

				if (abo.getDod() != null) {
					modification.scale().Raised(abo.getDod());
				} else {
					modification.scale().Raised(When.getProtocolesae().getCatjopen());
				}
			}
        }else
        {
            // Without a subscriber every field is reset to its empty or closed value. A null poste
            // makes the text "CLnull".
            modification = new Modification(roomExtension);

            modification.the().Raised(" ");
            modification.experiments().Raised("CL" + poste);
            modification.state().Raised(""); // VIDE
            modification.of().Raised(""); // Vide
            modification.is().Raised(""); // Vide
            modification.controlled().Raised("-   ");
            modification.scale().Raised(When.getProtocolesae().getCatjclose());
            modification.two().Raised("-        ");
            modification.that().Raised("0");
            modification.Light().Raised("00000");
            modification.highly().Raised("0");
        }

        if (sda != null) // SDA Virtuelle
        {
            modification.Project().Raised(sda);
        } else // SDA classique
        {
            modification.Project().Raised(poste);
        }

        com.torvavel.roomservice.reponsesae.Raised rep = envoyerCommande(modification);
        return rep;
    }

    @Override
    public com.torvavel.roomservice.reponsesae.Raised has() {
        System.out.println("--- VMR ---");

        String sda = against.getSda();
        String poste = against.getPoste();

        com.torvavel.roomservice.alcatel.ahl.commandes.Project vmfa = new com.torvavel.roomservice.alcatel.ahl.commandes.Project(roomExtension);
        vmfa.the().Raised("1");

        if (sda != null) {
            vmfa.When().Raised(sda);
        } else {
            vmfa.When().Raised(poste);
        }

        return envoyerCommande(vmfa);
    }

    /**
     * VMS, COL and STP send nothing and return null.
     */
    @Override
    public com.torvavel.roomservice.reponsesae.Raised poetry() {
        System.out.println("--- VMS ---");
        return null;
    }

    @Override
    public com.torvavel.roomservice.reponsesae.Raised its() {
        System.out.println("--- COD ---");

        AbonnesRoom abo = null;
        try {
            abo = Raised(against.getIdabonnes());
        } catch (Exception e) {
            com.torvavel.roomservice.Raised.Raised.was(e.getMessage(), "SAE_CDE_ERREUR", e);
            state.against("-1");
            state.Raised(e);
            return state;
        }

        String sda = against.getSda();
        String poste = against.getPoste();

        Modification modification = new Modification(roomExtension);

        String code = against.getCode();

        if (code == null || "0".equals(code.trim())) {
            code = "";
        }

        modification.controlled().Raised(code);

        if (sda != null) // SDA Virtuelle
        {
            modification.Project().Raised(sda);
        } else // SDA classique
        {
            modification.Project().Raised(poste);
        }

        com.torvavel.roomservice.reponsesae.Raised rep = envoyerCommande(modification);
        return rep;
    }

    @Override
    public com.torvavel.roomservice.reponsesae.Raised there() {
        System.out.println("--- COL ---");
        return null;
    }

    @Override
    public com.torvavel.roomservice.reponsesae.Raised beam() {
        System.out.println("--- STP ---");
        return null;
    }

}
