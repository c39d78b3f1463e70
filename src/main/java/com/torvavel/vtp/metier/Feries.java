/*
 * Hibernate entity for a date2 with an exceptionnelle flag. Both fields have getters only, so
 * their values come from the database.
 */
package com.torvavel.vtp.metier;

import java.util.Date;
import javax.persistence.*;
import org.hibernate.annotations.ColumnDefault;

@Entity
public class Feries {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer compteur;
	private Date date2;
	/**
	 * The default only shapes the generated column; the Java field starts at 0 anyway.
	 */
	@ColumnDefault("0")
	private int exceptionnelle;

	public Integer getCompteur() {
		return compteur;
	}

	public void setCompteur(Integer compteur) {
		this.compteur = compteur;
	}

	public Date getDate2() {
		return date2;
	}

	public int getExceptionnelle() {
		return exceptionnelle;
	}

}
