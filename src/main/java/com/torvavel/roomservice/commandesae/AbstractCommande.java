/*
 * Base class for SAE commands. It holds the command number, the connection, the Autocommande being
 * processed and its Parsae. It takes the chambre, etatsae and abonnes services from the Spring
 * context as field initializers, so an instance can only be built once that context is available.
 * Subclasses fill reponseCourante and call getAbonnes and getChambre to load the rows a command
 * points to.
 */
package com.torvavel.roomservice.commandesae;

import com.torvavel.roomservice.SpringContextHolder;
import com.torvavel.roomservice.connexion.SaeConnection;
import com.torvavel.roomservice.reponsesae.ReponseSae;
import com.torvavel.vtp.metier.util.Messages;
import com.torvavel.vtp.metier.room.AbonnesRoom;
import com.torvavel.vtp.metier.room.Autocommande;
import com.torvavel.vtp.metier.room.Chambre;
import com.torvavel.vtp.metier.room.Parsae;
import com.torvavel.vtp.metier.room.service.IAbonnesRoomService;
import com.torvavel.vtp.metier.room.service.IChambreService;
import com.torvavel.vtp.metier.room.service.IEtatsaeService;

public abstract  class AbstractCommande implements SaeCommande {

    protected String numeroCommande;
    protected SaeConnection protocoleSae;
    protected Autocommande autoCommande;
    protected Parsae parsae;
    //service
    protected IChambreService chambreService = (IChambreService) SpringContextHolder.getBean("chambreService");
    protected IEtatsaeService etatsaeService = (IEtatsaeService) SpringContextHolder.getBean("etatsaeService");
    protected IAbonnesRoomService abonnesRoomService = (IAbonnesRoomService) SpringContextHolder.getBean("abonnesRoomService");

    protected ReponseSae reponseCourante;
    protected String libelle;

    public AbstractCommande() {
    }

    /**
     * Takes numeroCommande separately from autoCommande; CommandeOHL passes
     * autoCommande.getCommande() for it.
     */
    public AbstractCommande(String numeroCommande, SaeConnection protocole, Autocommande autoCommande, Parsae parsae) {
        this.numeroCommande = numeroCommande;
        this.protocoleSae = protocole;
        this.autoCommande = autoCommande;
        this.parsae = parsae;
    }

    /**
     * A null from the service is turned into an Exception whose formatted message carries the id
     * and the command. Callers catch it, log it and report a failed response instead of sending
     * anything.
     */
    protected AbonnesRoom getAbonnes(Integer idabonnes) throws Exception {
        AbonnesRoom abonnes = abonnesRoomService.getAbonnesRoomParId(idabonnes);
        if (abonnes == null){
            String msg = "L'abonn\ufffd ID#{0} n'\ufffdxiste plus, la commande {1} est annul\ufffde";
            msg = Messages.format(msg, idabonnes, autoCommande.getCommande());
            throw  new Exception(msg);
        }
        return abonnes;
    }

    /**
     * Same contract as getAbonnes. The message is built from autoCommande.getIdchambre(), which is
     * also the value every caller in CommandeOHL passes.
     */
    protected Chambre getChambre(Integer idchambre) throws Exception {
        Chambre chambre = chambreService.getChambreParId(idchambre);
        if (chambre == null){
            String msg = "La chambre ID#{0} n'\ufffdxiste plus, la commande {1} est annul\ufffde";
            msg = Messages.format(msg, autoCommande.getIdchambre(), autoCommande.getCommande());
            throw  new Exception(msg);
        }
        return chambre;
    }
}
