/*
 * Persistent cash-desk entry recording an amount, a label and a comment against a room. typeaction
 * tells which kind of operation produced it. montant has no setter, so the amount is fixed once
 * the entry is built or loaded.
 */
package com.torvavel.vtp.metier.room;

import javax.persistence.*;
import org.hibernate.annotations.ColumnDefault;

@Entity
public class Caisse {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer compteur;
	private String libelle;
	@ColumnDefault("0")
	private double montant;
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "chambre")
	private Chambre chambre;
	private String commentaire;
	private Integer typeaction;
	/**
	 * These are boxed Integer values, like the nullable typeaction field, so compare them with
	 * equals rather than ==.
	 */
	public static final Integer TYPE_ACTION_ACOMPTE_TEL = 1;
	public static final Integer TYPE_ACTION_AVANCE_ETABLISSEMENT = 2;

	public Caisse() {
	}

	/**
	 * Sets every field except compteur, which stays null until the database assigns it on insert.
	 */
	public Caisse(String libelle, double montant, Chambre chambre, String commentaire, Integer typeaction) {
		this.libelle = libelle;
		this.montant = montant;
		this.chambre = chambre;
		this.commentaire = commentaire;
		this.typeaction = typeaction;
	}

	public Integer getCompteur() {
		return compteur;
	}

	public void setCompteur(Integer compteur) {
		this.compteur = compteur;
	}

	public String getLibelle() {
		return libelle;
	}

	public void setLibelle(String libelle) {
		this.libelle = libelle;
	}

	public double getMontant() {
		return montant;
	}

	public Chambre getChambre() {
		return chambre;
	}

	public void setChambre(Chambre chambre) {
		this.chambre = chambre;
	}

}
