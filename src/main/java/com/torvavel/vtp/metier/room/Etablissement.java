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

	public void setPartv(Integer partv) {
		this.partv = partv;
	}

	public double getDefautcredit() {
		return defautcredit;
	}

	public void setDefautcredit(double defautcredit) {
		this.defautcredit = defautcredit;
	}

	public String getPrefixert() {
		return prefixert;
	}

	public void setPrefixert(String prefixert) {
		this.prefixert = prefixert;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getCoupure() {
		return coupure;
	}

	public void setCoupure(int coupure) {
		this.coupure = coupure;
	}

	public boolean isAcompteTel() {
		return acompteTel;
	}

	public void setAcompteTel(boolean acompteTel) {
		this.acompteTel = acompteTel;
	}

	public boolean isAcomptes() {
		return acomptes;
	}

	public void setAcomptes(boolean acomptes) {
		this.acomptes = acomptes;
	}

	public boolean isAvecChambreCouloirParDefaut() {
		return avecChambreCouloirParDefaut;
	}

	public void setAvecChambreCouloirParDefaut(boolean avecChambreCouloirParDefaut) {
		this.avecChambreCouloirParDefaut = avecChambreCouloirParDefaut;
	}

	public String getChacouloirdefaut() {
		return chacouloirdefaut;
	}

	public void setChacouloirdefaut(String chacouloirdefaut) {
		this.chacouloirdefaut = chacouloirdefaut;
	}

	public boolean isPrepaiementPoste() {
		return prepaiementPoste;
	}

	public void setPrepaiementPoste(boolean prepaiementPoste) {
		this.prepaiementPoste = prepaiementPoste;
	}

	public boolean isPrepaiementSda() {
		return prepaiementSda;
	}

	public void setPrepaiementSda(boolean prepaiementSda) {
		this.prepaiementSda = prepaiementSda;
	}

}
