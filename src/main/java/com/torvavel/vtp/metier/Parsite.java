/*
 * Hibernate entity tying a numsite string to a sourceacq number. numsite has a getter only, so its
 * value comes from the database row.
 */
package com.torvavel.vtp.metier;

import javax.persistence.*;

@Entity
public class Parsite {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer compteur;
	private Integer sourceacq;
	private String numsite;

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

	public String getNumsite() {
		return numsite;
	}

}
