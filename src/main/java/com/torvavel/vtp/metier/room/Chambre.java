/*
 * Persistent room record linking a room label and its extension numbers to the current guest, the
 * establishment, a parsae configuration and a Sourceacq source. All four links are loaded eagerly,
 * so reading a room also loads those rows. The constructors of Autocommandetv, Autocommandewifi
 * and Etatsae read them when copying ids, and they test for null each link they use before reading
 * it.
 */
package com.torvavel.vtp.metier.room;

import com.torvavel.vtp.metier.Sourceacq;
import javax.persistence.*;
import org.hibernate.annotations.ColumnDefault;

@Entity
public class Chambre {
	/**
	 * Copied as idchambre into commands, Etatsae and Sda rows, so a room that is not yet persisted
	 * gives them a null idchambre.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer compteur;
	private String chambre;
	private String poste;
	private String postetv;
	/**
	 * Has only a getter, and its column default is 0.
	 */
	@ColumnDefault("0")
	private int idmajoration;
	private String idniv2;
	@ColumnDefault("false")
	private boolean avecCouloir;
	private String coderoom;
	private String fobatiment;
	private String foservice;
	private String fochambre;
	private String folit;
	/**
	 * May be null when no guest is linked, which callers building commands must allow for.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "abonnes")
	private AbonnesRoom abonnes;
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "etablissement")
	private Etablissement etablissement;
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "parsae")
	private Parsae parsae;
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "sourceacq")
	private Sourceacq sourceacq;

	public Integer getCompteur() {
		return compteur;
	}

	public void setCompteur(Integer compteur) {
		this.compteur = compteur;
	}

	public String getChambre() {
		return chambre;
	}

	public void setChambre(String chambre) {
		this.chambre = chambre;
	}

	public String getPoste() {
		return poste;
	}

	public void setPoste(String poste) {
		this.poste = poste;
	}

	public String getPostetv() {
		return postetv;
	}

	public int getIdmajoration() {
		return idmajoration;
	}

	public String getIdniv2() {
		return idniv2;
	}

	public void setIdniv2(String idniv2) {
		this.idniv2 = idniv2;
	}

	public boolean isAvecCouloir() {
		return avecCouloir;
	}

	public void setCoderoom(String coderoom) {
		this.coderoom = coderoom;
	}

	public AbonnesRoom getAbonnes() {
		return abonnes;
	}

	public void setAbonnes(AbonnesRoom abonnes) {
		this.abonnes = abonnes;
	}

	public Etablissement getEtablissement() {
		return etablissement;
	}

	public void setEtablissement(Etablissement etablissement) {
		this.etablissement = etablissement;
	}

	public Parsae getParsae() {
		return parsae;
	}

	public void setParsae(Parsae parsae) {
		this.parsae = parsae;
	}

	public Sourceacq getSourceacq() {
		return sourceacq;
	}

	public void setSourceacq(Sourceacq sourceacq) {
		this.sourceacq = sourceacq;
	}

}
