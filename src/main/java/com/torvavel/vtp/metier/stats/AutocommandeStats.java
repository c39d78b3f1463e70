/*
 * Maps a stats command row: a generated compteur, the command text, and the room it targets by id
 * and by label. The nested Commandes enum pairs a constant with a string value.
 */
package com.torvavel.vtp.metier.stats;

import javax.persistence.*;

@Entity
public class AutocommandeStats {
	/**
	 * Identity column: the database assigns it on insert.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer compteur;
	private String commande;
	private Integer idchambre;
	private String chambre;
	public enum Commandes {
		/**
		 * The constant carries the string "1", read through getValue.
		 */
		CDE_MAJ_FICHE_CHAMBRE("1");

		private final String value;

		Commandes(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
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

}
