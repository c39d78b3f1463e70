/*
 * Hibernate entity for one log entry: application, dateheure, an erreur flag and errtype,
 * information text and a messageid. Five of the seven data fields have setters only, so this class
 * mostly builds entries rather than reads them.
 */
package com.torvavel.vtp.metier;

import java.sql.Timestamp;
import javax.persistence.*;
import org.hibernate.annotations.ColumnDefault;

@Entity
public class Journal {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer compteur;
	private String application;
	private Timestamp dateheure;
	@ColumnDefault("0")
	private int erreur;
	@ColumnDefault("0")
	private int errtype;
	/**
	 * The column is sized for 4000 characters; nothing in this class shortens the text, so a
	 * longer value reaches the database as it is.
	 */
	@Column(length = 4000)
	private String information;
	private String messageid;
	@Transient
	private Throwable exceptionObject;

	public Integer getCompteur() {
		return compteur;
	}

	public void setCompteur(Integer compteur) {
		this.compteur = compteur;
	}

	public void setApplication(String application) {
		this.application = application;
	}

	public void setDateheure(Timestamp dateheure) {
		this.dateheure = dateheure;
	}

	public void setErreur(int erreur) {
		this.erreur = erreur;
	}

	public void setErrtype(int errtype) {
		this.errtype = errtype;
	}

	public String getInformation() {
		return information;
	}

	public void setInformation(String information) {
		this.information = information;
	}

	public String getMessageid() {
		return messageid;
	}

	public void setMessageid(String messageid) {
		this.messageid = messageid;
	}

	public void setExceptionObject(Throwable exceptionObject) {
		this.exceptionObject = exceptionObject;
	}

}
