package com.torvavel.vtp.metier.stats;

import javax.persistence.*;
import org.hibernate.annotations.ColumnDefault;

@Entity
public class Niveau2 {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer compteur;
	private String idniv2;
	private String libelle;
	@ColumnDefault("0")
	private int apurger;
	@ColumnDefault("0")
	private int terminal;
	private Integer sourceacq;
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "niv1")
	private Niveau1 niv1;

	public Integer getCompteur() {
		return compteur;
	}

	public void setCompteur(Integer compteur) {
		this.compteur = compteur;
	}

	public String getIdniv2() {
		return idniv2;
	}

	public void setIdniv2(String idniv2) {
		this.idniv2 = idniv2;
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

	public void setTerminal(int terminal) {
		this.terminal = terminal;
	}

	public Integer getSourceacq() {
		return sourceacq;
	}

	public void setSourceacq(Integer sourceacq) {
		this.sourceacq = sourceacq;
	}

	public void setNiv1(Niveau1 niv1) {
		this.niv1 = niv1;
	}

}
