/*
 * Persistent sda number that can be bound to a room and released again. activer stamps the current
 * time and copies the room's id, label and extension plus the given code. liberer clears the date,
 * room id, label and code back to null. liberer leaves poste holding the last room's extension, so
 * test idchambre or date1, not poste, to know whether the number is free.
 */
package com.torvavel.vtp.metier.room;

import java.sql.Timestamp;
import javax.persistence.*;
import org.hibernate.annotations.ColumnDefault;

@Entity
public class Sda {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer compteur;
	private String sda;
	private String poste;
	private Integer idchambre;
	private String chambre;
	private Integer code;
	@ColumnDefault("0")
	private int virtuel;
	private Timestamp date1;
	private Integer sourceacq;
	/** Binds the DDI to the room. */
	public void activer(Chambre c, int code) {
		// Uses the system clock at call time. Calling activer again rebinds the number and
		// overwrites every copied field.
		this.date1 = new Timestamp(System.currentTimeMillis());
		this.idchambre = c.getCompteur();
		this.chambre = c.getChambre();
		this.poste = c.getPoste();
		// The int argument is boxed into the Integer field, so code is never null right after
		// activer; liberer sets it back to null.
		this.code = code;
	}

	/** Unbinds the DDI from its room. */
	public void liberer() {
		this.date1 = null;
		this.idchambre = null;
		this.chambre = null;
		this.code = null;
	}

	public Integer getCompteur() {
		return compteur;
	}

	public void setCompteur(Integer compteur) {
		this.compteur = compteur;
	}

	public String getSda() {
		return sda;
	}

	public void setSda(String sda) {
		this.sda = sda;
	}

	public String getPoste() {
		return poste;
	}

	public void setPoste(String poste) {
		this.poste = poste;
	}

	public Integer getIdchambre() {
		return idchambre;
	}

	public void setIdchambre(Integer idchambre) {
		this.idchambre = idchambre;
	}

	public String getChambre() {
		return chambre;
	}

	public void setChambre(String chambre) {
		this.chambre = chambre;
	}

	public Integer getCode() {
		return code;
	}

	public void setCode(Integer code) {
		this.code = code;
	}

	public int getVirtuel() {
		return virtuel;
	}

	public void setVirtuel(int virtuel) {
		this.virtuel = virtuel;
	}

	public Timestamp getDate1() {
		return date1;
	}

	public void setDate1(Timestamp date1) {
		this.date1 = date1;
	}

	public Integer getSourceacq() {
		return sourceacq;
	}

	public void setSourceacq(Integer sourceacq) {
		this.sourceacq = sourceacq;
	}

}
