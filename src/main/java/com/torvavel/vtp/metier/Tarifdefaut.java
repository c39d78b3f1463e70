/*
 * Hibernate entity that points to one Operateurs row.
 */
package com.torvavel.vtp.metier;

import javax.persistence.*;

@Entity
public class Tarifdefaut {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer compteur;
	/**
	 * The operateur column holds the Operateurs key. EAGER loading keeps getOperateur() usable
	 * after Db has closed the session.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "operateur")
	private Operateurs operateur;

	public Integer getCompteur() {
		return compteur;
	}

	public void setCompteur(Integer compteur) {
		this.compteur = compteur;
	}

	public Operateurs getOperateur() {
		return operateur;
	}

	public void setOperateur(Operateurs operateur) {
		this.operateur = operateur;
	}

}
