package com.torvavel.vtp.metier.stats;

import javax.persistence.*;

@Entity
public class Hierarchique {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer compteur;
	private Integer sourceacq;
	private String idniv1;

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

	public String getIdniv1() {
		return idniv1;
	}

	public void setIdniv1(String idniv1) {
		this.idniv1 = idniv1;
	}

}
