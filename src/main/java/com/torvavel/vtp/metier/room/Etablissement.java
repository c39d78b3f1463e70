/*
 * Persistent establishment settings read by the room classes. partv becomes an Autocommandetv's
 * idpartv, and compteur becomes an Autocommandewifi's idetablissement. Apart from the id, the name
 * and idniv1, every field has only a getter, so these flags and amounts come from the stored row.
 * Their column defaults are 0 or false, whereas partv is boxed and can be null.
 */
package com.torvavel.vtp.metier.room;

import javax.persistence.*;
import org.hibernate.annotations.ColumnDefault;

@Entity
public class Etablissement {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer compteur;
	private String etablissement;
	private String idniv1;
	/**
	 * Boxed, so it can be null; Autocommandetv copies it as is into idpartv.
	 */
	private Integer partv;
	@ColumnDefault("0")
	private double defautcredit;
	private String prefixert;
	@ColumnDefault("0")
	private int status;
	@ColumnDefault("0")
	private int coupure;
	@ColumnDefault("false")
	private boolean acompteTel;
	@ColumnDefault("false")
	private boolean acomptes;
	@ColumnDefault("false")
	private boolean avecChambreCouloirParDefaut;
	private String chacouloirdefaut;
	@ColumnDefault("false")
	private boolean prepaiementPoste;
	@ColumnDefault("false")
	private boolean prepaiementSda;

	public Integer getCompteur() {
		return compteur;
	}

	public void setCompteur(Integer compteur) {
		this.compteur = compteur;
	}

	public String getEtablissement() {
		return etablissement;
	}

	public void setEtablissement(String etablissement) {
		this.etablissement = etablissement;
	}

	public String getIdniv1() {
		return idniv1;
	}

	public void setIdniv1(String idniv1) {
		this.idniv1 = idniv1;
	}

	public Integer getPartv() {
		return partv;
	}

	public double getDefautcredit() {
		return defautcredit;
	}

	public String getPrefixert() {
		return prefixert;
	}

	public int getStatus() {
		return status;
	}

	public int getCoupure() {
		return coupure;
	}

	public boolean isAcompteTel() {
		return acompteTel;
	}

	public boolean isAcomptes() {
		return acomptes;
	}

	public boolean isAvecChambreCouloirParDefaut() {
		return avecChambreCouloirParDefaut;
	}

	public String getChacouloirdefaut() {
		return chacouloirdefaut;
	}

	public boolean isPrepaiementPoste() {
		return prepaiementPoste;
	}

	public boolean isPrepaiementSda() {
		return prepaiementSda;
	}

}
