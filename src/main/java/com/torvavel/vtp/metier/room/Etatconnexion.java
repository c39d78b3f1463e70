/*
 * Persistent connection-state row keyed by a sourceacq number. etatconnexion can be written but
 * not read through this class, and both fields are boxed, so either may be null.
 */
package com.torvavel.vtp.metier.room;

import javax.persistence.*;

@Entity
public class Etatconnexion {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer compteur;
	private Integer sourceacq;
	private Integer etatconnexion;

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

	public void setEtatconnexion(Integer etatconnexion) {
		this.etatconnexion = etatconnexion;
	}

}
