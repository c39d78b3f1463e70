/*
 * Persistent surcharge coefficient for an establishment, qualified by a day number and a holiday
 * flag. Only the coefficient and the establishment can be read here. jour and ferie are stored
 * without accessors, and the establishment is loaded with the row.
 */
package com.torvavel.vtp.metier.room;

import javax.persistence.*;
import org.hibernate.annotations.ColumnDefault;

@Entity
public class Majoration {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer compteur;
	@ColumnDefault("0")
	private double coefficient;
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "etablissement")
	private Etablissement etablissement;
	@ColumnDefault("0")
	private int jour;
	@ColumnDefault("false")
	private boolean ferie;

	public Integer getCompteur() {
		return compteur;
	}

	public void setCompteur(Integer compteur) {
		this.compteur = compteur;
	}

	public double getCoefficient() {
		return coefficient;
	}

	public Etablissement getEtablissement() {
		return etablissement;
	}

	public void setEtablissement(Etablissement etablissement) {
		this.etablissement = etablissement;
	}

}
