/*
 * Hibernate entity with a generated key and a numero string that has no accessor in this class.
 */
package com.torvavel.vtp.metier;

import javax.persistence.*;

@Entity
public class Margspec {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer compteur;
	private String numero;

	public Integer getCompteur() {
		return compteur;
	}

	public void setCompteur(Integer compteur) {
		this.compteur = compteur;
	}

}
