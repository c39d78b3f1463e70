/*
 * Hibernate entity holding an adresse, a login1 and pwd pair, a protocole code and the set of
 * establishments it covers. Every field has both a getter and a setter, and the establishments set
 * starts empty rather than null.
 */
package com.torvavel.vtp.metier;

import com.torvavel.vtp.metier.room.Etablissement;
import java.util.HashSet;
import java.util.Set;
import javax.persistence.*;
import org.hibernate.annotations.ColumnDefault;

@Entity
public class Parwifi {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer compteur;
	private String adresse;
	private String login1;
	/**
	 * pwd is stored and returned exactly as it is given; nothing in this class transforms it.
	 */
	private String pwd;
	/**
	 * Only PROTOCOLE_UCOPIA = 1 is defined, so the default of 0 matches no known protocol.
	 */
	@ColumnDefault("0")
	private int protocole;
	/**
	 * Loaded eagerly through parwifi_etablissement, so the set stays readable after the session
	 * closes.
	 */
	@ManyToMany(fetch = FetchType.EAGER)
	@JoinTable(name = "parwifi_etablissement", joinColumns = @JoinColumn(name = "parwifi"), inverseJoinColumns = @JoinColumn(name = "etablissement"))
	private Set<Etablissement> etablissements = new HashSet<>();
	public static final int PROTOCOLE_UCOPIA = 1;

	public Integer getCompteur() {
		return compteur;
	}

	public void setCompteur(Integer compteur) {
		this.compteur = compteur;
	}

	public String getAdresse() {
		return adresse;
	}

	public void setAdresse(String adresse) {
		this.adresse = adresse;
	}

	public String getLogin1() {
		return login1;
	}

	public void setLogin1(String login1) {
		this.login1 = login1;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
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

	public void setEtablissements(Set<Etablissement> etablissements) {
		this.etablissements = etablissements;
	}

}
