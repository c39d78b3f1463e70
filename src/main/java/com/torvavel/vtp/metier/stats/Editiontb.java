/*
 * Maps an Editiontb row. It holds a generated compteur, a timestamp, a state, a label, a file
 * name, several numeric codes that default to 0, and a boolean mode. Only compteur, etat and
 * libelle can be read back through this class; the other fields are set-only here.
 */
package com.torvavel.vtp.metier.stats;

import java.sql.Timestamp;
import javax.persistence.*;
import org.hibernate.annotations.ColumnDefault;

@Entity
public class Editiontb {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer compteur;
	/**
	 * java.sql.Timestamp keeps nanosecond precision. The field is null until set.
	 */
	private Timestamp editiondate;
	@ColumnDefault("0")
	private int etat;
	@ColumnDefault("0")
	private int idmotpasse;
	@ColumnDefault("0")
	private int typetableau;
	@ColumnDefault("0")
	private int idateliertb;
	@ColumnDefault("0")
	private int publictb;
	private String libelle;
	private String fichier;
	/**
	 * "false" applies in the generated schema; a Java boolean starts false as well.
	 */
	@ColumnDefault("false")
	private boolean mode;

	public Integer getCompteur() {
		return compteur;
	}

	public void setCompteur(Integer compteur) {
		this.compteur = compteur;
	}

	public void setEditiondate(Timestamp editiondate) {
		this.editiondate = editiondate;
	}

	/**
	 * etat is 0 unless set, in Java and in the generated schema alike.
	 */
	public int getEtat() {
		return etat;
	}

	public void setEtat(int etat) {
		this.etat = etat;
	}

	public void setIdmotpasse(int idmotpasse) {
		this.idmotpasse = idmotpasse;
	}

	public void setTypetableau(int typetableau) {
		this.typetableau = typetableau;
	}

	public void setIdateliertb(int idateliertb) {
		this.idateliertb = idateliertb;
	}

	public void setPublictb(int publictb) {
		this.publictb = publictb;
	}

	public String getLibelle() {
		return libelle;
	}

	public void setLibelle(String libelle) {
		this.libelle = libelle;
	}

	public void setFichier(String fichier) {
		this.fichier = fichier;
	}

	public void setMode(boolean mode) {
		this.mode = mode;
	}

}
