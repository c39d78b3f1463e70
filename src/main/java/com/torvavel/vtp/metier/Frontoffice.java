/*
 * Hibernate entity for a front-office link: a libelle, a port, a protocole code and the set of
 * establishments it covers. protocole is compared with the PROTOCOLE_ constants; its default of 0
 * matches neither of them.
 */
package com.torvavel.vtp.metier;

import com.torvavel.vtp.metier.room.Etablissement;
import java.util.HashSet;
import java.util.Set;
import javax.persistence.*;
import org.hibernate.annotations.ColumnDefault;

@Entity
public class Frontoffice {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer compteur;
	private String libelle;
	@ColumnDefault("0")
	private int port;
	@ColumnDefault("0")
	private int protocole;
	/**
	 * EAGER loading through the frontoffice_etablissement join table fills the set before Db
	 * closes its session, so it can still be read afterwards.
	 */
	@ManyToMany(fetch = FetchType.EAGER)
	@JoinTable(name = "frontoffice_etablissement", joinColumns = @JoinColumn(name = "frontoffice"), inverseJoinColumns = @JoinColumn(name = "etablissement"))
	private Set<Etablissement> etablissements = new HashSet<>();
	public static final int PROTOCOLE_SIGEMS = 1;
	public static final int PROTOCOLE_HL7_MLLP = 2;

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

	public Set<Etablissement> getEtablissements() {
		return etablissements;
	}

	/**
	 * Replaces the set reference outright; the initial empty HashSet keeps new objects from
	 * holding null.
	 */
	public void setEtablissements(Set<Etablissement> etablissements) {
		this.etablissements = etablissements;
	}

}
