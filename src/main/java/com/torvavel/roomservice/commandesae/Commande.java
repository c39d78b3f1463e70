/*
 * Abstract base for OHL commands. It keeps the command header, the connection, the autocommande
 * and the parsae settings, and gets three services from the Spring context when each instance is
 * built. Subclasses call abonne and chambre to load the records named by the autocommande; a
 * missing record becomes an exception that cancels the command.
 */
package com.torvavel.roomservice.commandesae;

import com.torvavel.roomservice.SpringContextHolder;
import com.torvavel.vtp.metier.util.Messages;
import com.torvavel.vtp.metier.room.AbonnesRoom;
import com.torvavel.vtp.metier.room.Autocommande;
import com.torvavel.vtp.metier.room.Chambre;
import com.torvavel.vtp.metier.room.Parsae;
import com.torvavel.vtp.metier.room.service.IAbonnesRoomService;
import com.torvavel.vtp.metier.room.service.IChambreService;
import com.torvavel.vtp.metier.room.service.IEtatsaeService;

/**
 * Description: Abstraite
 * Classe Abstraite dont toutes les commandes h\u00e9rites.
 * Elle est capable d'ex\u00e9cuter les demandes d'\u00e9tat de la classe "Etat de la commande"
 */

public abstract class Commande implements Actions, EtatCommande {
    // On a besoin des services suivants :
    protected String cde; // En-t\u00eate de la commande
    protected com.torvavel.roomservice.connexion.SaeConnection protocole;
    protected Autocommande autoCde;
    protected Parsae parsae;
    /**
     * These three beans are looked up by name each time an instance is created, before any
     * constructor body runs, so the Spring context must be ready even for the no-argument
     * constructor.
     */
    protected IChambreService chambreService = (IChambreService) SpringContextHolder.getBean("chambreService");
    protected IEtatsaeService etatsaeService = (IEtatsaeService) SpringContextHolder.getBean("etatsaeService");
    protected IAbonnesRoomService abonnesRoomService = (IAbonnesRoomService) SpringContextHolder.getBean("abonnesRoomService");
    protected com.torvavel.roomservice.reponsesae.ReponseSae reponse;
    protected String texte;


    /**
     * Leaves cde, protocole, autoCde and parsae null; abonne and chambre still work but put a null
     * command into their error message.
     */
    public Commande() {

    }

    public Commande(String cde, com.torvavel.roomservice.connexion.SaeConnection protocole,
                    Autocommande autoCde,
                    Parsae parsae) {

        this.cde = cde;
        this.protocole = protocole;
        this.autoCde = autoCde;
        this.parsae = parsae;
    }

    /**
     * Loads the subscriber by id. A null result becomes an Exception whose message holds the id
     * and the autocommande's command, so callers get a failure instead of a null record.
     */
    protected AbonnesRoom abonne(Integer idAbonnes) throws Exception {
        AbonnesRoom abonnes = abonnesRoomService.getAbonnesRoomParId(idAbonnes);
        if (abonnes == null) {
            String msg = "L'abonn\ufffd ID#{0} n'\ufffdxiste plus, la commande {1} est annul\ufffde";
            msg = Messages.format(msg, idAbonnes, autoCde == null ? null : autoCde.getCommande());
            throw new Exception(msg);
        }
        return abonnes;
    }

    /**
     * Same rule as abonne, applied to the room record.
     */
    protected Chambre chambre(Integer idChambre) throws Exception {
        Chambre chambre = chambreService.getChambreParId(idChambre);
        if (chambre == null) {
            String msg = "La chambre ID#{0} n'\ufffdxiste plus, la commande {1} est annul\ufffde";
            msg = Messages.format(msg, idChambre, autoCde == null ? null : autoCde.getCommande());
            throw new Exception(msg);
        }
        return chambre;
    }

}
