/*
 * Persistent link configuration pointing to its Protocolesae connection settings and to a
 * Sourceacq source, both loaded with the row. Chambre and Autocommande refer to it through their
 * parsae column. The six int constants give the codes 1 to 6 to exchange types, but nothing in
 * this class compares a field with them.
 */
package com.torvavel.vtp.metier.room;

import com.torvavel.vtp.metier.Sourceacq;
import javax.persistence.*;
import org.hibernate.annotations.ColumnDefault;

@Entity
public class Parsae {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer compteur;
	private String libelle;
	/**
	 * This field is boxed, read-only here and may be null, so unbox it only after a null check.
	 */
	private Integer defaut;
	private Integer versionpabx;
	/**
	 * connexionPermanente and parsaeDesactiver have getters only, so they come from the stored
	 * row, with a column default of false.
	 */
	@ColumnDefault("false")
	private boolean connexionPermanente;
	@ColumnDefault("false")
	private boolean parsaeDesactiver;
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "protocolesae")
	private Protocolesae protocolesae;
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "sourceacq")
	private Sourceacq sourceacq;
	public static final int ALCATEL_OXE = 1;
	public static final int ALCATEL_OXO = 2;
	public static final int AASTRA_5000_5X = 3;
	public static final int AASTRA_5000_INF_5X = 4;
	public static final int AASTRA_FIAS = 5;
	public static final int AASTRA_400 = 6;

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

	public Integer getDefaut() {
		return defaut;
	}

	public Integer getVersionpabx() {
		return versionpabx;
	}

	public void setVersionpabx(Integer versionpabx) {
		this.versionpabx = versionpabx;
	}

	public boolean isConnexionPermanente() {
		return connexionPermanente;
	}

	public boolean isParsaeDesactiver() {
		return parsaeDesactiver;
	}

	public Protocolesae getProtocolesae() {
		return protocolesae;
	}

	public void setProtocolesae(Protocolesae protocolesae) {
		this.protocolesae = protocolesae;
	}

	public Sourceacq getSourceacq() {
		return sourceacq;
	}

	public void setSourceacq(Sourceacq sourceacq) {
		this.sourceacq = sourceacq;
	}

}
