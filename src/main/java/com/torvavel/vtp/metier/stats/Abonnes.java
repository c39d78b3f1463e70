/*
 * Maps a stats Abonnes row. It holds a generated compteur, a name and an extension, an acquisition
 * source, numeric codes that default to 0, and free-text keys. Several int fields, and cleinterne,
 * have setters but no getters, so this class writes them but never reads them back.
 */
package com.torvavel.vtp.metier.stats;

import javax.persistence.*;
import org.hibernate.annotations.ColumnDefault;

@Entity
public class Abonnes implements java.io.Serializable {
	/**
	 * Identity column: the database assigns it on insert, and it is null before the save.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer compteur;
	@ColumnDefault("0")
	private int idcle;
	private String nom;
	private String prenom;
	private String poste;
	/**
	 * An Integer, unlike the int codes, so it can stay null when no source is set.
	 */
	private Integer sourceacq;
	@ColumnDefault("0")
	private int typeabonne;
	@ColumnDefault("0")
	private int idsite;
	@ColumnDefault("0")
	private int idfonction;
	@ColumnDefault("0")
	private int idgenre;
	@ColumnDefault("0")
	private int idfrais;
	@ColumnDefault("0")
	private int idlangue;
	@ColumnDefault("0")
	private int filtre;
	@ColumnDefault("0")
	private int apurger;
	/**
	 * idniv1 and idniv2 are strings, unlike the numeric id fields above.
	 */
	private String idniv1;
	private String idniv2;
	private String cleinterne;
	private String attribut;

	public Integer getCompteur() {
		return compteur;
	}

	public void setCompteur(Integer compteur) {
		this.compteur = compteur;
	}

	public int getIdcle() {
		return idcle;
	}

	public void setIdcle(int idcle) {
		this.idcle = idcle;
	}

	public String getNom() {
		return nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

	public String getPrenom() {
		return prenom;
	}

	public void setPrenom(String prenom) {
		this.prenom = prenom;
	}

	public String getPoste() {
		return poste;
	}

	public void setPoste(String poste) {
		this.poste = poste;
	}

	public Integer getSourceacq() {
		return sourceacq;
	}

	public void setSourceacq(Integer sourceacq) {
		this.sourceacq = sourceacq;
	}

	/**
	 * Write-only from this class: typeabonne through apurger, and cleinterne, have no getters
	 * here.
	 */
	public void setTypeabonne(int typeabonne) {
		this.typeabonne = typeabonne;
	}

	public void setIdsite(int idsite) {
		this.idsite = idsite;
	}

	public void setIdfonction(int idfonction) {
		this.idfonction = idfonction;
	}

	public void setIdgenre(int idgenre) {
		this.idgenre = idgenre;
	}

	public void setIdfrais(int idfrais) {
		this.idfrais = idfrais;
	}

	public void setIdlangue(int idlangue) {
		this.idlangue = idlangue;
	}

	public void setFiltre(int filtre) {
		this.filtre = filtre;
	}

	public void setApurger(int apurger) {
		this.apurger = apurger;
	}

	public String getIdniv1() {
		return idniv1;
	}

	public void setIdniv1(String idniv1) {
		this.idniv1 = idniv1;
	}

	public String getIdniv2() {
		return idniv2;
	}

	public void setIdniv2(String idniv2) {
		this.idniv2 = idniv2;
	}

	public void setCleinterne(String cleinterne) {
		this.cleinterne = cleinterne;
	}

	public String getAttribut() {
		return attribut;
	}

	public void setAttribut(String attribut) {
		this.attribut = attribut;
	}

}
