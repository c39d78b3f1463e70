/*
 * Hibernate entity holding a nullable sourceacq number under a generated key. The key is null on
 * new objects until Hibernate inserts the row.
 */
package com.torvavel.vtp.metier;

import javax.persistence.*;

@Entity
public class Sourceacq {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer compteur;
	private Integer sourceacq;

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

}
