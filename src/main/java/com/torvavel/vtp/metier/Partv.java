/*
 * Hibernate entity for one TV server link: a libelle, an adresse and port, a protocole code, an
 * accountnumber and the establishments it covers. TvConnection's constructor receives a Partv and
 * passes it both to its When base and to its TvClient.
 */
package com.torvavel.vtp.metier;

import com.torvavel.vtp.metier.room.Etablissement;
import java.util.HashSet;
import java.util.Set;
import javax.persistence.*;
import org.hibernate.annotations.ColumnDefault;

@Entity
public class Partv {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer compteur;
	private String libelle;
	private String adresse;
	/**
	 * port and protocole both default to 0, and 0 matches none of the PROTOCOLE_ constants.
	 */
	@ColumnDefault("0")
	private int port;
	@ColumnDefault("0")
	private int protocole;
	/**
	 * accountnumber has no column default and only a getter, so it is read back exactly as the row
	 * stores it.
	 */
	private int accountnumber;
	/**
	 * Loaded eagerly through partv_etablissement, so the set is still readable after Db has closed
	 * the loading session.
	 */
	@ManyToMany(fetch = FetchType.EAGER)
	@JoinTable(name = "partv_etablissement", joinColumns = @JoinColumn(name = "partv"), inverseJoinColumns = @JoinColumn(name = "etablissement"))
	private Set<Etablissement> etablissements = new HashSet<>();
	/**
	 * Codes compared with getProtocole(). Each row stores only the number, so the three values
	 * must stay distinct.
	 */
	public static final int PROTOCOLE_LOCATEL = 1;
	public static final int PROTOCOLE_EONA = 2;
	public static final int PROTOCOLE_WISI = 3;

	public Integer getCompteur() {
		return compteur;
	}

	public void setCompteur(Integer compteur) {
		this.compteur = compteur;
	}

	public String getLibelle() {
		return libelle;
	}

	public void setLibelle(String libelle) {
		this.libelle = libelle;
	}

	public String getAdresse() {
		return adresse;
	}

	public void setAdresse(String adresse) {
		this.adresse = adresse;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public int getProtocole() {
		return protocole;
	}

	public void setProtocole(int protocole) {
		this.protocole = protocole;
	}

	public int getAccountnumber() {
		return accountnumber;
	}

	public Set<Etablissement> getEtablissements() {
		return etablissements;
	}

	public void setEtablissements(Set<Etablissement> etablissements) {
		this.etablissements = etablissements;
	}

}
