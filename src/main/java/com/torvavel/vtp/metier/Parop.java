/*
 * Hibernate entity with a generated key plus idsite and operateur columns. Neither column has an
 * accessor here, so only the database sets them.
 */
package com.torvavel.vtp.metier;

import javax.persistence.*;

@Entity
public class Parop {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer compteur;
	private Integer idsite;
	private Integer operateur;

	public Integer getCompteur() {
		return compteur;
	}

	public void setCompteur(Integer compteur) {
		this.compteur = compteur;
	}

}
