/*
 * Hibernate entity with a generated key and two static Ticket checks.
 */
package com.torvavel.vtp.metier;

import com.torvavel.vtp.metier.stats.Ticket;
import javax.persistence.*;

@Entity
public class Parscript {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer compteur;
	/**
	 * Both checks ignore their ticket: this one always answers false, and isRoomStatus always
	 * answers true.
	 */
	public static boolean isFiltreMAJAnnuaire(Ticket ticket) {
		return false;
	}

	public static boolean isRoomStatus(Ticket ticket) {
		return true;
	}

	public Integer getCompteur() {
		return compteur;
	}

	public void setCompteur(Integer compteur) {
		this.compteur = compteur;
	}

}
