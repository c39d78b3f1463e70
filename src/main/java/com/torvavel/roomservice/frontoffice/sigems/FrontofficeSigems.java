/*
 * Handles front-office frames for guests (crediting, arrival and record changes), and each handler
 * returns a reply Trame built by toProject with a three-letter type: CRH, ENH or MOH. A single
 * lazily created instance holds service beans fetched from the Spring context when it is built.
 * Its three handlers are synchronized, so only one of them runs at a time on that instance.
 * Arrival builds a new guest record from the incoming frame, finds the room by label within the
 * establishment and may swap it for a free corridor room. Credit and change first look the guest
 * up by file number and throw TorvavelException when none matches.
 */
package com.torvavel.roomservice.frontoffice.sigems;

import com.torvavel.roomservice.SpringContextHolder;
import com.torvavel.vtp.metier.util.that;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.room.AbonnesRoom;
import com.torvavel.vtp.metier.room.Chambre;
import com.torvavel.vtp.metier.room.Etablissement;
import com.torvavel.vtp.metier.room.service.IAbonnesRoomService;
import com.torvavel.vtp.metier.room.service.IAutocommandeService;
import com.torvavel.vtp.metier.room.service.ICaisseService;
import com.torvavel.vtp.metier.room.service.IChambreService;
import com.torvavel.vtp.metier.room.service.ISdaService;
import com.torvavel.vtp.metier.room.service.ITicketRoomService;
import com.torvavel.vtp.metier.service.IFrontofficeService;
import com.torvavel.vtp.metier.stats.AutocommandeStats;
import com.torvavel.vtp.metier.stats.Niveau2;
import com.torvavel.vtp.metier.stats.service.IAutocommandeStatsService;
import com.torvavel.vtp.metier.stats.service.INiveauxService;

import java.sql.Timestamp;
import java.util.Date;

public class FrontofficeSigems {
    /**
     * Created on the first getInstance call and kept for the life of the class.
     */
    private static FrontofficeSigems instance = null;

    private IFrontofficeService frontofficeService = null;
    private IAbonnesRoomService abonnesRoomService = null;
    /**
     * Field initializers run before the constructor body, so every bean lookup, these and the two
     * in the constructor, happens when the instance is built; the Spring context must be ready
     * before the first getInstance call.
     */
    private IChambreService chambreService = (IChambreService) SpringContextHolder.getBean("chambreService");
    private ICaisseService caisseService = (ICaisseService) SpringContextHolder.getBean("caisseService");
    private IAutocommandeService autocommandeService = (IAutocommandeService) SpringContextHolder.getBean("autocommandeService");
    private ISdaService sdaService = (ISdaService) SpringContextHolder.getBean("sdaService");
    private ITicketRoomService ticketRoomService = (ITicketRoomService) SpringContextHolder.getBean("ticketRoomService");
    private INiveauxService niveauxService = (INiveauxService)SpringContextHolder.getBean("niveauxService");
    private IAutocommandeStatsService autocommandeStatsService = (IAutocommandeStatsService)SpringContextHolder.getBean("autocommandeStatsService");

    private FrontofficeSigems() {
        abonnesRoomService = (IAbonnesRoomService) SpringContextHolder.getBean("abonnesRoomService");
        frontofficeService = (IFrontofficeService) SpringContextHolder.getBean("frontofficeService");
    }

    /**
     * Synchronized so two threads cannot both see null and build two instances.
     */
    public static synchronized FrontofficeSigems getInstance() {
        if (instance == null)
            instance = new FrontofficeSigems();
        return instance;
    }

    /**
     * Throws TorvavelException if no guest has this file number in the establishment. The reply
     * frame has type "CRH".
     */
    public synchronized Trame crediterAbonne(String iddossier, String valeurStr, Etablissement etablissement)
            throws Exception {
        AbonnesRoom abonne = getAbonne(iddossier, etablissement);
        // The raw value string is passed on unparsed, and the returned room becomes the content of
        // the reply frame.
        Chambre chambre = frontofficeService.setFrontofficeCrediterAbonne(abonne, valeurStr, etablissement);
        return toProject(chambre, "CRH");
    }

    public synchronized Trame arriverAbonne(Trame trameSigems, Etablissement etablissement) throws Exception {
        // Recuperation des champs des trames
        AbonnesRoom abonne = new AbonnesRoom();
        String iddossier = trameSigems.getIdDossier();
        String numChambre = trameSigems.getChambre();
        String nom = trameSigems.getNom();
        String prenom = trameSigems.getPrenom();
        String genre = trameSigems.getGenre();
        String creditStr = trameSigems.getValeur();
        String service = trameSigems.getService();

        // valeurs par defaut
        Date aujourdhui = that.Raised(new Date());
        // Start and end stamps both come from that.Raised; no date from the incoming frame is
        // used.
        Date demain = that.Raised(that.was());
        abonne.setDatedeb(new Timestamp(aujourdhui.getTime()));
        abonne.setDatefin(new Timestamp(demain.getTime()));
        abonne.setDatereveil(null);
        abonne.setEmail("");
        abonne.setGroupe("");
        abonne.setHeurereveil(null);
        abonne.setLampe(0);
        abonne.setLangue("");
        abonne.setNotes("");
        abonne.setVip(0);
        // This later call wins, so the stored language is "1", not the empty string set above.
        abonne.setLangue("1");

        // sur les champs recuperer
        genre = toGenreVtp4(genre);
        abonne.setIddossier(iddossier);
        abonne.setGenre(genre);
        abonne.setNom(nom);
        abonne.setPrenom(prenom);
        double credit = 0.0;
        // A null or non-numeric value leaves credit at 0.0 instead of failing the arrival; for
        // example "abc" gives 0.0 and "25.5" gives 25.5.
        try {
            credit = Double.parseDouble(creditStr);
        } catch (Exception e) {
            // Pas grave
        }

        // The room is matched by label ignoring case, scoped to the establishment's level-one id,
        // so a label that belongs to another establishment is reported as missing.
        Chambre chambre = chambreService.getChambreParLibelleIgnoreCase(numChambre, etablissement.getIdniv1());
        if(chambre == null) 		
            throw new TorvavelException("La chambre {0} n'existe pas ou ne fait pas partie de l'établissement {1}", numChambre, etablissement.getEtablissement());

        // On signale si le service de la trame differe du niveau deux de la chambre
        Niveau2 niv2 = niveauxService.getNiveau2(chambre.getIdniv2());
        // A mismatch between the frame's service and the room's level-two label is only logged at
        // level 3 and the arrival still goes ahead; a null level two skips the check.
        if (niv2 != null && !niv2.getLibelle().equals(service)) {
            com.torvavel.roomservice.journal.JournalLog.log("LOG_97##" + service + "@@" + niv2.getLibelle(),
                    "MSG_ID_SIGEMS_ENH_ERR", 3);
        }
               
        // Must run before the arrival call so that the guest is registered on the corridor room
        // whenever one is substituted.
        chambre = getChambreCouloirSiBesoin(chambre);
        frontofficeService.setFrontofficeArriverAbonne(chambre, abonne, credit, true, true);
                
        Trame trameRetour = toProject(chambre, "ENH");
        return trameRetour;
    }
    
    /**
     * Returns the room unchanged unless it has a corridor and the establishment uses a default
     * corridor room. In that case, any TorvavelException from the lookup is rethrown as
     * ERREUR_AUCUNE_CHAMBRE_COULOIR_LIBRE.
     */
    public Chambre getChambreCouloirSiBesoin(Chambre chambre) throws TorvavelException {
    	//Gestion de la chambre couloir
        if (chambre.isAvecCouloir() && chambre.getEtablissement().isAvecChambreCouloirParDefaut()) {
            try {
                // The free corridor room is looked up by the establishment's counter; a
                // TorvavelException here is replaced by one that names only the establishment,
                // dropping the original message.
                chambre = chambreService.getChambreCouloirLibre(chambre.getEtablissement().getCompteur());
            } catch (TorvavelException e) {
                throw new TorvavelException("ERREUR_AUCUNE_CHAMBRE_COULOIR_LIBRE", chambre.getEtablissement().getEtablissement());
            }
        }
        return chambre; 
    }
    

    public synchronized Trame modifierAbonne(Trame trameSigems, Etablissement etablissement) throws Exception {
        // 1 - Gestion des paramatres
        String iddossier = trameSigems.getIdDossier();
        String nom = trameSigems.getNom();
        String prenom = trameSigems.getPrenom();
        String genre = trameSigems.getGenre();
        String genreVtp4 = toGenreVtp4(genre);

        // 2 - On recupere les modifications de l'abonnée
        AbonnesRoom abonne = getAbonne(iddossier, etablissement);
        // Each flag is computed before the setters below overwrite the stored values; computed
        // afterwards, every comparison would see the new value and report no change.
        boolean isNomModifier = isModifie(abonne.getNom(), nom);
        boolean isPrenomModifier = isModifie(abonne.getPrenom(), prenom);
        boolean isGenreModifier = isModifie(abonne.getGenre(), genreVtp4);
        abonne.setNom(nom);
        abonne.setPrenom(prenom);
        abonne.setGenre(genreVtp4);
        // The record is merged even when nothing changed; only the room command below depends on
        // the flags.
        abonnesRoomService.mergeAbonnesRoom(abonne);

        // On envoie la commande si les champs sont modifie
        // On recupere la chambre actifve repondant a ce numeros de dossier
        Chambre chambre = chambreService.getChambreOuCabineParIdAbonne(abonne.getCompteur());
        if (isNomModifier || isPrenomModifier || isGenreModifier) {
            // A stats entry is saved before the update command is sent for the room.
            autocommandeStatsService.saveAutocommandeStats(chambre, AutocommandeStats.Commandes.CDE_MAJ_FICHE_CHAMBRE);
            autocommandeService.cdeModifierAbonne(chambre);
        }

        return toProject(chambre, "MOH");
    }

    public Trame toProject(Chambre chambre, String typeTransaction) {
        Trame retour = new Trame(chambre, typeTransaction,ticketRoomService, niveauxService, sdaService);
        // Same condition as getChambreCouloirSiBesoin: the reply's room field is replaced with the
        // establishment's default corridor room, overriding what the Trame constructor set.
        if (chambre.isAvecCouloir() && chambre.getEtablissement().isAvecChambreCouloirParDefaut()) {
            retour.setChambre(chambre.getEtablissement().getChacouloirdefaut());
        }
        return retour;
    }

    private AbonnesRoom getAbonne(String iddossier, Etablissement etablissement) throws TorvavelException {
        // The lookup is scoped by the establishment counter, so a file number known only in
        // another establishment is not found.
        AbonnesRoom abonne = abonnesRoomService.getAbonnesRoomParIdDossier(iddossier, etablissement.getCompteur());
        if(abonne == null) {
        	throw new TorvavelException("L'abonné avec le numéro de dossier {0} n'existe pas dans l'établissement {1}", iddossier, etablissement.getEtablissement());
        }
        return abonne;
    }

    private String toGenreVtp4(String genre) {
        // Any value other than the three codes, including null or lowercase "mr", maps to "1", the
        // same as MR.
        if ("MR".equals(genre)) {
            genre = "1";
        } else if ("MME".equals(genre)) {
            genre = "2";
        } else if ("MLE".equals(genre)) {
            genre = "3";
        } else {
            genre = "1";
        }
        return genre;
    }

    private boolean isModifie(String ancienChamp, String nouveauChamp) {
        boolean modifier = false;
        // An empty old value counts as absent. Examples: old "" and new null gives false; old ""
        // and new "A" gives true; old "A" and new null gives true; old null and new null gives
        // false.
        ancienChamp = "".equals(ancienChamp) ? null : ancienChamp;
        if (ancienChamp == null && nouveauChamp != null || ancienChamp != null && !ancienChamp.equals(nouveauChamp))
            modifier = true;

        return modifier;
    }
}
