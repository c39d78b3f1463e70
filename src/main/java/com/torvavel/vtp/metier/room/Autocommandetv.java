/*
 * Persistent command asking for a room's TV to be opened or closed, built from a Chambre. It moves
 * through four states: EN_ATTENTE (0) on creation, EN_ATTENTE_DE_REPONSE (1), then ERREUR (2) or
 * TERMINER (3). The constructor copies the room label and ids as values rather than keeping the
 * Chambre, so later changes to the room do not alter a queued command. trid and codeErreur are
 * only written through their setters.
 */
package com.torvavel.vtp.metier.room;

import javax.persistence.*;
import org.hibernate.annotations.ColumnDefault;

@Entity
public class Autocommandetv {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer compteur;
	private String commande;
	private String chambre;
	private Integer idchambre;
	private Integer idabonnes;
	/**
	 * Only read through isPrioritaire. Instances built by either constructor keep false, so a true
	 * value can only come from a stored row.
	 */
	@ColumnDefault("false")
	private boolean prioritaire;
	@ColumnDefault("0")
	private int etatcommande;
	private String trid;
	private String codeErreur;
	private Integer idpartv;
	public static final int ETAT_COMMANDE_EN_ATTENTE = 0;
	public static final int ETAT_COMMANDE_EN_ATTENTE_DE_REPONSE = 1;
	public static final int ETAT_COMMANDE_ERREUR = 2;
	public static final int ETAT_COMMANDE_TERMINER = 3;

	public Autocommandetv() {
	}

	/** Command opening (TVO) or closing (TVF) the TV of the room's guest. */
	public Autocommandetv(Chambre chambre, boolean ouvrir) {
		this.commande = ouvrir ? "TVO" : "TVF";
		this.chambre = chambre.getChambre();
		this.idchambre = chambre.getCompteur();
		// Without a guest or an establishment, idabonnes or idpartv stays null and the command is
		// still built. chambre itself must not be null, or the first getter call throws
		// NullPointerException.
		if (chambre.getAbonnes() != null) this.idabonnes = chambre.getAbonnes().getCompteur();
		if (chambre.getEtablissement() != null) this.idpartv = chambre.getEtablissement().getPartv();
		this.etatcommande = ETAT_COMMANDE_EN_ATTENTE;
	}

	/**
	 * The three state setters overwrite etatcommande unconditionally; no transition order is
	 * checked, so callers must keep the sequence themselves.
	 */
	public void setEtatCommandeEnAttenteDeReponse() {
		this.etatcommande = ETAT_COMMANDE_EN_ATTENTE_DE_REPONSE;
	}

	public void setEtatCommandeErreur() {
		this.etatcommande = ETAT_COMMANDE_ERREUR;
	}

	public void setEtatCommandeTerminer() {
		this.etatcommande = ETAT_COMMANDE_TERMINER;
	}

	public Integer getCompteur() {
		return compteur;
	}

	public void setCompteur(Integer compteur) {
		this.compteur = compteur;
	}

	public String getCommande() {
		return commande;
	}

	public void setCommande(String commande) {
		this.commande = commande;
	}

	public String getChambre() {
		return chambre;
	}

	public void setChambre(String chambre) {
		this.chambre = chambre;
	}

	public Integer getIdchambre() {
		return idchambre;
	}

	public void setIdchambre(Integer idchambre) {
		this.idchambre = idchambre;
	}

	public Integer getIdabonnes() {
		return idabonnes;
	}

	public void setIdabonnes(Integer idabonnes) {
		this.idabonnes = idabonnes;
	}

	public boolean isPrioritaire() {
		return prioritaire;
	}

	public int getEtatcommande() {
		return etatcommande;
	}

	public void setEtatcommande(int etatcommande) {
		this.etatcommande = etatcommande;
	}

	public String getTrid() {
		return trid;
	}

	public void setTrid(String trid) {
		this.trid = trid;
	}

	public void setCodeErreur(String codeErreur) {
		this.codeErreur = codeErreur;
	}

	public void setIdpartv(Integer idpartv) {
		this.idpartv = idpartv;
	}

}
