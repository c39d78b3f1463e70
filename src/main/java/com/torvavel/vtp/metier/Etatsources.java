/*
 * Persists one state record for a source, keyed by a counter the database generates. The
 * two-argument constructor fills the source and the state and leaves the key null, so Hibernate
 * assigns it on insert.
 */
package com.torvavel.vtp.metier;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

/** Row of IEtatsourcesService: state of an acquisition source's room link (0 ended, 1 running, 3 failure). */
@Entity
public class Etatsources {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer compteur;
	private Integer sourceacq;
	/**
	 * etat is a primitive int, so a row made with the no-argument constructor holds 0 (ended, per
	 * the class comment) until it is set.
	 */
	private int etat;

	public Etatsources() {
	}

	public Etatsources(Integer sourceacq, int etat) {
		this.sourceacq = sourceacq;
		this.etat = etat;
	}

	public Integer getCompteur() {
		return compteur;
	}

	public void setCompteur(Integer compteur) {
		this.compteur = compteur;
	}

	public Integer getSourceacq() {
		return sourceacq;
	}

	public void setSourceacq(Integer sourceacq) {
		this.sourceacq = sourceacq;
	}

	public int getEtat() {
		return etat;
	}

	public void setEtat(int etat) {
		this.etat = etat;
	}
}
