/*
 * Persistent command for a guest's Wifi account, carrying the room, establishment and login it
 * concerns. Its commande column holds a code from the Commandes enum. It starts at
 * ETAT_COMMANDE_EN_ATTENTE (0) and is moved to ERREUR (2) or TERMINER (3) by its setters. Failures
 * are counted separately in nbechec, and isEtatcommandeEnEchecMax becomes true once three have
 * been recorded, so a caller can decide when to stop retrying and set the error state.
 */
package com.torvavel.vtp.metier.room;

import javax.persistence.*;
import org.hibernate.annotations.ColumnDefault;

@Entity
public class Autocommandewifi {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer compteur;
	private String commande;
	private String login;
	private Integer idabonnes;
	@ColumnDefault("0")
	private int etatcommande;
	@ColumnDefault("0")
	private int nbechec;
	private Integer idchambre;
	private String chambre;
	private Integer idetablissement;
	public static final int ETAT_COMMANDE_EN_ATTENTE = 0;
	public static final int ETAT_COMMANDE_ERREUR = 2;
	public static final int ETAT_COMMANDE_TERMINER = 3;
	public static final int NB_ECHEC_MAX = 3;

	/** Codes stored in the commande column. */
	public enum Commandes {
		CDE_WIFI_AJOUTER_COMPTE("1"),
		CDE_WIFI_MODIFER_COMPTE("2"),
		CDE_WIFI_SUPPRIMER_COMPTE("3"),
		CDE_WIFI_OUVERT("4"),
		CDE_WIFI_FERMER("5");

		private final String value;

		Commandes(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}

	public Autocommandewifi() {
	}

	/** Command opening or closing the Wifi account of the room's guest. */
	public Autocommandewifi(Chambre chambre, boolean ouvrir) {
		// ouvrir true stores "4" and false stores "5".
		this.commande = (ouvrir ? Commandes.CDE_WIFI_OUVERT : Commandes.CDE_WIFI_FERMER).getValue();
		this.idchambre = chambre.getCompteur();
		this.chambre = chambre.getChambre();
		if (chambre.getEtablissement() != null) this.idetablissement = chambre.getEtablissement().getCompteur();
		// When the room has no guest, both login and idabonnes stay null, so the command then
		// names no account.
		if (chambre.getAbonnes() != null) {
			this.idabonnes = chambre.getAbonnes().getCompteur();
			this.login = chambre.getAbonnes().getLoginwifi();
		}
		this.etatcommande = ETAT_COMMANDE_EN_ATTENTE;
	}

	/**
	 * Counts one failure and leaves etatcommande as it is. For example, after the third call the
	 * caller sees the maximum reached and calls setEtatCommandeErreur itself.
	 */
	public void etatCommandeEnEchec() {
		this.nbechec++;
	}

	public boolean isEtatcommandeEnEchecMax() {
		return nbechec >= NB_ECHEC_MAX;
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

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public Integer getIdabonnes() {
		return idabonnes;
	}

	public void setIdabonnes(Integer idabonnes) {
		this.idabonnes = idabonnes;
	}

	public int getEtatcommande() {
		return etatcommande;
	}

	public void setEtatcommande(int etatcommande) {
		this.etatcommande = etatcommande;
	}

	public void setNbechec(int nbechec) {
		this.nbechec = nbechec;
	}

	public Integer getIdchambre() {
		return idchambre;
	}

	public void setIdchambre(Integer idchambre) {
		this.idchambre = idchambre;
	}

	public String getChambre() {
		return chambre;
	}

	public void setChambre(String chambre) {
		this.chambre = chambre;
	}

	public void setIdetablissement(Integer idetablissement) {
		this.idetablissement = idetablissement;
	}

}
