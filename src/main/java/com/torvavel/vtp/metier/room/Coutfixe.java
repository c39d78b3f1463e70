/*
 * Persistent fixed cost charged to a guest and tied to a bundle. It carries a start date in date1,
 * an end date, a deactivation date and a day count in soldejours. frequence can only be written
 * here, and the two FREQUENCE constants are values named for TV and Wifi deactivation. abonne and
 * bouquet are loaded with the row.
 */
package com.torvavel.vtp.metier.room;

import java.sql.Timestamp;
import javax.persistence.*;
import org.hibernate.annotations.ColumnDefault;

@Entity
public class Coutfixe {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer compteur;
	private String libelle;
	private Timestamp date1;
	private Timestamp datefin;
	/**
	 * Has a getter only; it is filled from the stored row.
	 */
	private Timestamp datedesactivation;
	/**
	 * This field is boxed and may be null, and unboxing a null into an int throws, so check it
	 * before doing arithmetic.
	 */
	private Integer soldejours;
	@ColumnDefault("0")
	private int frequence;
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "abonne")
	private AbonnesRoom abonne;
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "bouquet")
	private Bouquet bouquet;
	public static final int FREQUENCE_TV_DESACTIVER = 1;
	public static final int FREQUENCE_WIFI_DESACTIVER = 2;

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

	public Timestamp getDate1() {
		return date1;
	}

	public void setDate1(Timestamp date1) {
		this.date1 = date1;
	}

	public Timestamp getDatefin() {
		return datefin;
	}

	public void setDatefin(Timestamp datefin) {
		this.datefin = datefin;
	}

	public Timestamp getDatedesactivation() {
		return datedesactivation;
	}

	public Integer getSoldejours() {
		return soldejours;
	}

	public void setSoldejours(Integer soldejours) {
		this.soldejours = soldejours;
	}

	public void setFrequence(int frequence) {
		this.frequence = frequence;
	}

	public AbonnesRoom getAbonne() {
		return abonne;
	}

	public void setAbonne(AbonnesRoom abonne) {
		this.abonne = abonne;
	}

	public Bouquet getBouquet() {
		return bouquet;
	}

}
