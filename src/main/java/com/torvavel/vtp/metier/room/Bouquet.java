/*
 * Persistent bundle row holding a rights string, referenced from Coutfixe; droit has only a
 * getter, so it comes from the stored row.
 */
package com.torvavel.vtp.metier.room;

import javax.persistence.*;

@Entity
public class Bouquet {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer compteur;
	private String droit;

	public Integer getCompteur() {
		return compteur;
	}

	public void setCompteur(Integer compteur) {
		this.compteur = compteur;
	}

	public String getDroit() {
		return droit;
	}

}
