/*
 * Hibernate entity with four nullable Integer columns in two pos/lon pairs, one pair for nom and
 * one for prenom. Each column stays null until it is set or loaded, so callers must handle null
 * before unboxing a value to do arithmetic with it.
 */
package com.torvavel.vtp.metier;

import javax.persistence.*;

@Entity
public class Formats {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer compteur;
	private Integer xxnompos;
	private Integer xxnomlon;
	private Integer xxprenompos;
	private Integer xxprenomlon;

	public Integer getCompteur() {
		return compteur;
	}

	public void setCompteur(Integer compteur) {
		this.compteur = compteur;
	}

	public Integer getXxnompos() {
		return xxnompos;
	}

	public void setXxnompos(Integer xxnompos) {
		this.xxnompos = xxnompos;
	}

	public Integer getXxnomlon() {
		return xxnomlon;
	}

	public void setXxnomlon(Integer xxnomlon) {
		this.xxnomlon = xxnomlon;
	}

	public Integer getXxprenompos() {
		return xxprenompos;
	}

	public void setXxprenompos(Integer xxprenompos) {
		this.xxprenompos = xxprenompos;
	}

	public Integer getXxprenomlon() {
		return xxprenomlon;
	}

	public void setXxprenomlon(Integer xxprenomlon) {
		this.xxprenomlon = xxprenomlon;
	}

}
