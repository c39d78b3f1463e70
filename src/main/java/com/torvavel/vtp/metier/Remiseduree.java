/*
 * Hibernate entity with a generated key and a nullable Integer operateur, read and written through
 * its getter and setter. An operateur that is never set stays null.
 */
package com.torvavel.vtp.metier;

import javax.persistence.*;

@Entity
public class Remiseduree {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer compteur;
	private Integer operateur;

	public Integer getCompteur() {
		return compteur;
	}

	public void setCompteur(Integer compteur) {
		this.compteur = compteur;
	}

	public Integer getOperateur() {
		return operateur;
	}

	public void setOperateur(Integer operateur) {
		this.operateur = operateur;
	}

}
