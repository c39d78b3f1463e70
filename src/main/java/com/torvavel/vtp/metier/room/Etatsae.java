package com.torvavel.vtp.metier.room;

import java.sql.Timestamp;
import javax.persistence.*;
import org.hibernate.annotations.ColumnDefault;

/**
 * Persistent state snapshot of a room's extension, built from a Chambre and then filled with
 * reported values through setters. The constructor copies the room's id, label and extension, plus
 * the number of its Sourceacq. Every other field starts null, or 0 for etatsolde. etatposte,
 * etatdnd, catjour, catnuit, mnreveil and etatsolde can be written but not read here. The wake-up
 * values are strings, so nbreveil is text here while Autocommande holds it as an int.
 */
@Entity
public class Etatsae {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer compteur;
	private Integer idchambre;
	private String chambre;
	private String poste;
	private Integer sourceacq;
	private String etatposte;
	private String etatdnd;
	private String catjour;
	private String catnuit;
	private String nbreveil;
	private String hrreveil;
	private String mnreveil;
	@ColumnDefault("0")
	private int etatsolde;
	private Timestamp date1;
	public Etatsae() {
	}

	/** State row of the room: copies the room's keys. */
	public Etatsae(Chambre chambre) {
		// Reads chambre without a null check, so passing null throws NullPointerException. date1
		// is not set here and stays null until setDate1.
		this.idchambre = chambre.getCompteur();
		this.chambre = chambre.getChambre();
		this.poste = chambre.getPoste();
		// A room without a Sourceacq leaves sourceacq null rather than failing.
		if (chambre.getSourceacq() != null) this.sourceacq = chambre.getSourceacq().getSourceacq();
	}

	public Integer getCompteur() {
		return compteur;
	}

	public void setCompteur(Integer compteur) {
		this.compteur = compteur;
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

	public String getPoste() {
		return poste;
	}

	public void setPoste(String poste) {
		this.poste = poste;
	}

	public Integer getSourceacq() {
		return sourceacq;
	}

	public void setSourceacq(Integer sourceacq) {
		this.sourceacq = sourceacq;
	}

	public void setEtatposte(String etatposte) {
		this.etatposte = etatposte;
	}

	public void setEtatdnd(String etatdnd) {
		this.etatdnd = etatdnd;
	}

	public void setCatjour(String catjour) {
		this.catjour = catjour;
	}

	public void setCatnuit(String catnuit) {
		this.catnuit = catnuit;
	}

	public String getNbreveil() {
		return nbreveil;
	}

	public void setNbreveil(String nbreveil) {
		this.nbreveil = nbreveil;
	}

	public String getHrreveil() {
		return hrreveil;
	}

	public void setHrreveil(String hrreveil) {
		this.hrreveil = hrreveil;
	}

	public void setMnreveil(String mnreveil) {
		this.mnreveil = mnreveil;
	}

	public void setEtatsolde(int etatsolde) {
		this.etatsolde = etatsolde;
	}

	public Timestamp getDate1() {
		return date1;
	}

	public void setDate1(Timestamp date1) {
		this.date1 = date1;
	}

}
