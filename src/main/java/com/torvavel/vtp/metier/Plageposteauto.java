/*
 * Hibernate entity for a range bounded by postedeb and postefin strings, with two level labels.
 * Only the key and the labels have accessors; the bounds come from the database.
 */
package com.torvavel.vtp.metier;

import javax.persistence.*;

@Entity
public class Plageposteauto {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer compteur;
	private String postedeb;
	private String postefin;
	private String libniv1;
	private String libniv2;

	public Integer getCompteur() {
		return compteur;
	}

	public void setCompteur(Integer compteur) {
		this.compteur = compteur;
	}

	public String getLibniv1() {
		return libniv1;
	}

	public String getLibniv2() {
		return libniv2;
	}

}
