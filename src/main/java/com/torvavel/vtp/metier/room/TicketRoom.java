/*
 * Persistent ticket row for a room's guest. It holds the room label, cout and coutmaj, the date,
 * time and duration, the destination, ncomp, the extension and source it came from, and a facture
 * flag. cout is a nullable Double while coutmaj is a primitive double with a column default of 0,
 * so code combining them must handle a null cout. coutmaj, duree and facture can be set but not
 * read through this class.
 */
package com.torvavel.vtp.metier.room;

import java.sql.Timestamp;
import javax.persistence.*;
import org.hibernate.annotations.ColumnDefault;

@Entity
public class TicketRoom {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer compteur;
	private String chambre;
	/**
	 * Unboxing a null cout into a double throws NullPointerException, so test it first.
	 */
	private Double cout;
	@ColumnDefault("0")
	private double coutmaj;
	private Timestamp date1;
	private String destination;
	private String duree;
	private String heure;
	private String ncomp;
	private String postetic;
	private Integer sourceacqtic;
	@ColumnDefault("0")
	private int facture;
	/**
	 * The guest link is loaded with the ticket and may be null when no guest is attached.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "abonnes")
	private AbonnesRoom abonnes;

	public Integer getCompteur() {
		return compteur;
	}

	public void setCompteur(Integer compteur) {
		this.compteur = compteur;
	}

	public String getChambre() {
		return chambre;
	}

	public void setChambre(String chambre) {
		this.chambre = chambre;
	}

	public Double getCout() {
		return cout;
	}

	public void setCout(Double cout) {
		this.cout = cout;
	}

	public void setCoutmaj(double coutmaj) {
		this.coutmaj = coutmaj;
	}

	public Timestamp getDate1() {
		return date1;
	}

	public void setDate1(Timestamp date1) {
		this.date1 = date1;
	}

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public void setDuree(String duree) {
		this.duree = duree;
	}

	public String getHeure() {
		return heure;
	}

	public void setHeure(String heure) {
		this.heure = heure;
	}

	public String getNcomp() {
		return ncomp;
	}

	public void setNcomp(String ncomp) {
		this.ncomp = ncomp;
	}

	public String getPostetic() {
		return postetic;
	}

	public void setPostetic(String postetic) {
		this.postetic = postetic;
	}

	public Integer getSourceacqtic() {
		return sourceacqtic;
	}

	public void setSourceacqtic(Integer sourceacqtic) {
		this.sourceacqtic = sourceacqtic;
	}

	public void setFacture(int facture) {
		this.facture = facture;
	}

	public AbonnesRoom getAbonnes() {
		return abonnes;
	}

	public void setAbonnes(AbonnesRoom abonnes) {
		this.abonnes = abonnes;
	}

}
