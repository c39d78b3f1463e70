/*
 * Plain value object, not an entity, holding a start and an end Timestamp plus start and end
 * time-range strings. The two strings have setters only, so nothing in this class reads them back.
 */
package com.torvavel.vtp.metier;

import java.sql.Timestamp;

public class Periode {
	private Timestamp debut;
	private Timestamp fin;
	private String plageHoraireDebut;
	private String plageHoraireFin;

	public Timestamp getDebut() {
		return debut;
	}

	public void setDebut(Timestamp debut) {
		this.debut = debut;
	}

	public Timestamp getFin() {
		return fin;
	}

	public void setFin(Timestamp fin) {
		this.fin = fin;
	}

	public void setPlageHoraireDebut(String plageHoraireDebut) {
		this.plageHoraireDebut = plageHoraireDebut;
	}

	public void setPlageHoraireFin(String plageHoraireFin) {
		this.plageHoraireFin = plageHoraireFin;
	}

}
