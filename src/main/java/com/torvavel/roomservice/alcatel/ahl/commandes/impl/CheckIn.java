package com.torvavel.roomservice.alcatel.ahl.commandes.impl;

import com.torvavel.roomservice.alcatel.ahl.commandes.champ.Champ;
import com.torvavel.roomservice.alcatel.ahl.commandes.champ.ChampAHLDod;
import com.torvavel.roomservice.alcatel.ahl.commandes.champ.ChampAhlDepositAmount;
import com.torvavel.roomservice.alcatel.ahl.commandes.champ.ChampAhlGuestName;
import com.torvavel.roomservice.alcatel.ahl.commandes.champ.ChampLangue;
import com.torvavel.vtp.metier.util.Project;
import com.torvavel.vtp.metier.room.AbonnesRoom;
import com.torvavel.vtp.metier.room.Autocommande;
import com.torvavel.vtp.metier.room.Parsae;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * Classe représentant une commande "Check In" ALCATEL AHL Lorsque l'objet est initialisé, celle-ci est renseignée avec les données
 * nécessaire à la formulation de la trame.
 * 
 */
public class CheckIn extends com.torvavel.roomservice.alcatel.ahl.commandes.AbstractCommand implements com.torvavel.roomservice.alcatel.ahl.commandes.Command {

    /***
     * 0x41 ou 'A'
     */
    public static final char CODE_ENREGISTREMENT = 0x41;

    /**
     * The declarations fix the frame layout. Their lengths sum to 49 plus lgRoomExtension, so 57
     * with an extension length of 8.
     */
    private Champ typeEnregistrement = new Champ(String.valueOf(CODE_ENREGISTREMENT), 1);

    private Champ roomExtension = null;

    private Champ separateur = new Champ(" ", 1);

    private ChampAhlGuestName nomClient = new ChampAhlGuestName("", 20, Project.Alignement.GAUCHE);

    private ChampLangue langue = new ChampLangue(" ", 1);

    private Champ vip = new Champ(" ", 1);

    private Champ bloc3 = new Champ(" ", 3, Project.Alignement.DROITE);

    private Champ codeAutCde = new Champ(" ", 4, Project.Alignement.DROITE);

    private ChampAHLDod dod = new ChampAHLDod(" ", 2);

    /**
     * Not set by the constructors, so the deposit keeps its initial blank unless a caller assigns
     * it.
     */
    private ChampAhlDepositAmount montant = new ChampAhlDepositAmount(" ", 9, Project.Alignement.DROITE);

    private Champ lampe = new Champ("0", 1);

    private Champ reveil = new Champ(" ", 5, Project.Alignement.GAUCHE);

    private Champ dnd = new Champ(" ", 1);

    public static void main(String[] args) {

	DecimalFormat df = new DecimalFormat("0.##");
	DecimalFormatSymbols custom = new DecimalFormatSymbols();
	custom.setDecimalSeparator('.');
	df.setDecimalFormatSymbols(custom);
	df.setMaximumFractionDigits(2);

	// Prints "12487411.79": rounded to 2 decimals, with no grouping separators.
	String credit = df.format(12487411.789);
	System.out.println(credit);
    }

    /**
     * Constructeur privé : l'objet doit être construit avec la longueur du champ <code>roomExtension</code>.
     * 
     */
    @SuppressWarnings("unused")
    private CheckIn() {
    }

    /**
     * Construit une commande dont seul le champ roomExtension (=gpin ou =poste) est créé, avec la longueur spécifiée
     * 
     * @param lgRoomExtension
     *            la longueur associé au champ gérant le roomExtension du client
     */
    public CheckIn(int lgRoomExtension) {
	// Every other field is created at declaration; only this one depends on the constructor
	// argument.
	roomExtension = new Champ("", lgRoomExtension, Project.Alignement.DROITE);
    }

    /**
     * Construit une clause "Check In" AHL depuis les paramètres spécifiés
     * 
     * @param lgRoomExtension
     *            la longueur associé au champ gérant le roomExtension du client
     * @param gpinOuRoomExtension
     *            soit le gpin soit le roomExtension du client
     */
    public CheckIn(int lgRoomExtension, String gpinOuRoomExtension, AbonnesRoom abo, Autocommande autCde, Parsae parsae) {
	// abo, autCde, parsae and abo.getLampe() must be non-null, otherwise the constructor throws
	// NullPointerException.
	this(lgRoomExtension);
	roomExtension.setValeur(gpinOuRoomExtension);

	setNomEtPrenom(abo.getNom(), abo.getPrenom());
	setVip(abo);
	setLangue(abo.getLangue());

	if (autCde.getCode() != null) {
	    String code = autCde.getCode();
	    // A code of "0", even with surrounding spaces, is sent blank. A null code keeps the
	    // initial blank.
	    if ("0".equals(code.trim())) {
		codeAutCde.setValeur("");
	    }
	    else {
		codeAutCde.setValeur(autCde.getCode());
	    }
	}

	// Any lamp value other than 1 is sent as "0".
	if (abo.getLampe().intValue() == 1) {
	    lampe.setValeur("1");
	}
	else {
	    lampe.setValeur("0");
	}

	if (abo.getDod() != null) {
	    dod.setValeur(abo.getDod());
	}
	else {
	    // DoD non renseigné : valeur par défaut issue des paramètres du protocole
	    dod.setValeur(parsae.getProtocolesae().getCatjopen());
	}

	// A null DND value keeps the initial blank.
	if (abo.getDnd() != null) {
	    dnd.setValeur(String.valueOf(abo.getDnd()));
	}
    }

    public void setHeureReveil(Autocommande autCde) {
	String heureReveil = autCde.getHrreveil();
	setHeureReveil(heureReveil);
    }

    public void setHeureReveil(String heureVtp) {
	if (heureVtp != null) {
	    // "07:30" becomes "0730", matching the hhmm format. A null time leaves the field
	    // unchanged.
	    heureVtp = heureVtp.replace(":", ""); // supprime le ":" de l'horaire
	    reveil.setValeur(heureVtp);
	}
    }

    /**
     * Configure le flag VIP depuis l'objet spécifié en paramètre. Affecte "V" si l'abonné est VIP, sinon un espace
     */
    public void setVip(AbonnesRoom abo) {
	this.vip.setValeur(abo.getVip() == 1 ? "V" : " ");
    }

    /**
     * Analyse la commande AHL spécifiée, convertie dans le format de l'objet l'instance courante
     * 
     */
    @Override
    public void parse(String trame) {
	// The parser and the formatter below must list the fields in the same order, which is the
	// frame order.
	super.parse(trame, typeEnregistrement, roomExtension, separateur, nomClient, langue, vip, bloc3, codeAutCde, dod, montant, lampe, reveil, dnd);
    }

    /**
     * Formate chaque champ de l'objet en commande AHL
     * 
     */
    @Override
    public String build() {
	return super.build(typeEnregistrement, roomExtension, separateur, nomClient, langue, vip, bloc3, codeAutCde, dod, montant, lampe, reveil, dnd);
    }

    /**
     * Affecte l'id de la langue en paramètre, en adaptant l'id VTP dans l'id attendu par le système AHL VTP
     * 
     */
    public void setLangue(String idLangueVtp) {
	langue.affecterLangue(idLangueVtp);
    }

    /**
     * Affecte le nom et le prénom spécifié. Supprime les caractères correspondant à l'expression de la configuration AHL, puis
     * les accents
     */
    public void setNomEtPrenom(String nom, String prenom) {
	nomClient.setNomEtPrenom(nom, prenom);
    }

    @Override
    public boolean check(char action, char conditon) {
	// Only action 'I' is accepted, and the condition is ignored.
	if (action == 'I') {
	    return true;
	}
	else {
	    return false;
	}
    }

    // ============================== GETTERS / SETTERS

    /**
     * Type d'enregistrement 'A'
     * 
     * @return the typeEnregistrement
     */
    public Champ getTypeEnregistrement() {
	return typeEnregistrement;
    }

    /**
     * roomExtension ou GPIN du client
     * 
     * @return the roomExtension
     */
    public Champ getRoomExtension() {
	return roomExtension;
    }

    /**
     * Séparateur
     * 
     * @return the separateur
     */
    public Champ getSeparateur() {
	return separateur;
    }

    /**
     * Nom du client
     * 
     * @return the nomClient
     */
    public Champ getNomClient() {
	return nomClient;
    }

    /**
     * Langue à affecter
     * 
     * @return the langue
     */
    public Champ getLangue() {
	return langue;
    }

    /**
     * flag VIP
     * 
     * @return the vip
     */
    public Champ getVip() {
	return vip;
    }

    /**
     * Bloc de 3 caractères aligné à droite
     * 
     * @return the bloc3
     */
    public Champ getBloc3() {
	return bloc3;
    }

    /**
     * Code de l'automatisme de commande
     * 
     * @return the codeAutCde
     */
    public Champ getCodeAutCde() {
	return codeAutCde;
    }

    /**
     * DoD
     * 
     * @return the dod
     */
    public Champ getDod() {
	return dod;
    }

    /**
     * Montant du dépot
     * 
     * @return the montant
     */
    public Champ getMontant() {
	return montant;
    }

    /**
     * Usage de la lampe (allumée ou non)
     * 
     * @return the lampe
     */
    public Champ getLampe() {
	return lampe;
    }

    /**
     * Heure de réveil(format : hhmm)
     * 
     * @return the reveil
     */
    public Champ getHeureReveil() {
	return reveil;
    }

    /**
     * Usage de la fonction 'Do Not Disturb'
     * 
     * @return the dnd
     */
    public Champ getDnd() {
	return dnd;
    }

    @Override
    public boolean isValid() {
	return true;
    }

    @Override
    public String getValue() {
	// Returns the extension or GPIN without its padding.
	return roomExtension.getValeur().trim();
    }

}
