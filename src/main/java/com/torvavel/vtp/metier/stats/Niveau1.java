package com.torvavel.vtp.metier.stats;

import javax.persistence.*;
import org.hibernate.annotations.ColumnDefault;

@Entity
public class Niveau1 {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer compteur;
	private String idniv1;
	private String libelle;
	@ColumnDefault("0")
	private int apurger;
	@ColumnDefault("0")
	private int nbniv;
	private String heuredebjour;
	private String heurefinjour;
	private Integer domaine;
	@ColumnDefault("0")
	private int sautpage;
	private Integer sourceacq;

	public Integer getCompteur() {
		return compteur;
	}

	public void setCompteur(Integer compteur) {
		this.compteur = compteur;
	}

	public String getIdniv1() {
		return idniv1;
	}

	public void setIdniv1(String idniv1) {
		this.idniv1 = idniv1;
	}

	public String getLibelle() {
		return libelle;
	}

	public void setLibelle(String libelle) {
		this.libelle = libelle;
	}

	public void setApurger(int apurger) {
		this.apurger = apurger;
	}

	public void setNbniv(int nbniv) {
		this.nbniv = nbniv;
	}

	public void setHeuredebjour(String heuredebjour) {
		this.heuredebjour = heuredebjour;
	}

	public void setHeurefinjour(String heurefinjour) {
		this.heurefinjour = heurefinjour;
	}

	public void setDomaine(Integer domaine) {
		this.domaine = domaine;
	}

	public void setSautpage(int sautpage) {
		this.sautpage = sautpage;
	}

	public Integer getSourceacq() {
		return sourceacq;
	}

	public void setSourceacq(Integer sourceacq) {
		this.sourceacq = sourceacq;
	}

}
