/*
 * Hibernate entity of general settings: a transparencePbx flag, a double tva and a recalculation
 * window made of two timestamps. The window timestamps have setters but no getters here.
 */
package com.torvavel.vtp.metier;

import java.sql.Timestamp;
import javax.persistence.*;
import org.hibernate.annotations.ColumnDefault;

@Entity
public class Pargen {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer compteur;
	/**
	 * These column defaults apply only to rows the database fills in; a new Java object starts at
	 * false and 0.0 in any case.
	 */
	@ColumnDefault("false")
	private boolean transparencePbx;
	@ColumnDefault("0")
	private double tva;
	private Timestamp datedebrecalcul;
	private Timestamp datefinrecalcul;

	public Integer getCompteur() {
		return compteur;
	}

	public void setCompteur(Integer compteur) {
		this.compteur = compteur;
	}

	public boolean isTransparencePbx() {
		return transparencePbx;
	}

	public void setTransparencePbx(boolean transparencePbx) {
		this.transparencePbx = transparencePbx;
	}

	public double getTva() {
		return tva;
	}

	public void setTva(double tva) {
		this.tva = tva;
	}

	public void setDatedebrecalcul(Timestamp datedebrecalcul) {
		this.datedebrecalcul = datedebrecalcul;
	}

	public void setDatefinrecalcul(Timestamp datefinrecalcul) {
		this.datefinrecalcul = datefinrecalcul;
	}

}
