/*
 * Hibernate entity for a guest record in a room: nom and prenom, genre, langue, iddossier, the
 * datedeb and datefin stay dates, a wake-up date and hour, the Integer flags lampe, vip, dod, dnd
 * and code, acompte, email, groupe and notes, the Wifi login, password and profile, and the TV and
 * Wifi state codes. etattv and etatwifi have setters but no getters, so callers read them only
 * through isTvActiver() and isWifiActiver().
 */
package com.torvavel.vtp.metier.room;

import java.sql.Timestamp;
import javax.persistence.*;
import org.hibernate.annotations.ColumnDefault;

@Entity
public class AbonnesRoom {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer compteur;
	private String nom;
	private String prenom;
	private String genre;
	private String langue;
	private String iddossier;
	/**
	 * datedeb has a setter only, while datefin also has a getter.
	 */
	private Timestamp datedeb;
	private Timestamp datefin;
	private Timestamp datereveil;
	/**
	 * The wake-up hour is a separate string from datereveil, so the two can disagree; nothing here
	 * keeps them in step.
	 */
	private String heurereveil;
	private Integer lampe;
	private Integer vip;
	private Integer dod;
	/**
	 * dnd is the only flag set to 0 up front, so a new object reports 0 for it, while lampe, vip,
	 * dod and code start as null.
	 */
	private Integer dnd = 0;
	private Integer code;
	/**
	 * acompte is a primitive double, so a new object already holds 0.0 and loaded rows never give
	 * null.
	 */
	@ColumnDefault("0")
	private double acompte;
	private String email;
	private String groupe;
	private String notes;
	/**
	 * The three Wifi strings are stored and returned exactly as they are given.
	 */
	private String loginwifi;
	private String pwdwifi;
	private String profilwifi;
	/**
	 * A null state and a state of 0 both count as off for the checks below.
	 */
	private Integer etattv;
	private Integer etatwifi;

	public Integer getCompteur() {
		return compteur;
	}

	public void setCompteur(Integer compteur) {
		this.compteur = compteur;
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

	public String getGenre() {
		return genre;
	}

	public void setGenre(String genre) {
		this.genre = genre;
	}

	public String getLangue() {
		return langue;
	}

	public void setLangue(String langue) {
		this.langue = langue;
	}

	public String getIddossier() {
		return iddossier;
	}

	public void setIddossier(String iddossier) {
		this.iddossier = iddossier;
	}

	public void setDatedeb(Timestamp datedeb) {
		this.datedeb = datedeb;
	}

	public Timestamp getDatefin() {
		return datefin;
	}

	public void setDatefin(Timestamp datefin) {
		this.datefin = datefin;
	}

	public Timestamp getDatereveil() {
		return datereveil;
	}

	public void setDatereveil(Timestamp datereveil) {
		this.datereveil = datereveil;
	}

	public String getHeurereveil() {
		return heurereveil;
	}

	public void setHeurereveil(String heurereveil) {
		this.heurereveil = heurereveil;
	}

	public Integer getLampe() {
		return lampe;
	}

	public void setLampe(Integer lampe) {
		this.lampe = lampe;
	}

	public Integer getVip() {
		return vip;
	}

	public void setVip(Integer vip) {
		this.vip = vip;
	}

	public Integer getDod() {
		return dod;
	}

	public void setDod(Integer dod) {
		this.dod = dod;
	}

	public Integer getDnd() {
		return dnd;
	}

	public void setDnd(Integer dnd) {
		this.dnd = dnd;
	}

	public Integer getCode() {
		return code;
	}

	public void setCode(Integer code) {
		this.code = code;
	}

	public double getAcompte() {
		return acompte;
	}

	public void setAcompte(double acompte) {
		this.acompte = acompte;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getGroupe() {
		return groupe;
	}

	public void setGroupe(String groupe) {
		this.groupe = groupe;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getLoginwifi() {
		return loginwifi;
	}

	public void setLoginwifi(String loginwifi) {
		this.loginwifi = loginwifi;
	}

	public String getPwdwifi() {
		return pwdwifi;
	}

	public void setPwdwifi(String pwdwifi) {
		this.pwdwifi = pwdwifi;
	}

	public String getProfilwifi() {
		return profilwifi;
	}

	public void setProfilwifi(String profilwifi) {
		this.profilwifi = profilwifi;
	}

	/**
	 * Setting null or setting 0 both make isTvActiver() return false.
	 */
	public void setEtattv(Integer etattv) {
		this.etattv = etattv;
	}

	public void setEtatwifi(Integer etatwifi) {
		this.etatwifi = etatwifi;
	}

	/** The TV is on while etattv is set and not 0 (the code sets it to 0 when it closes the TV). */
	public boolean isTvActiver() {
		// The null test must come first, because comparing a null Integer with 0 would unbox it
		// and throw. For example, null and 0 give false, while 1 or 5 give true.
		return etattv != null && etattv != 0;
	}

	/** The Wifi is on while etatwifi is set and not 0 (the code sets it to 0 when it bans the account). */
	public boolean isWifiActiver() {
		// Works the same way as isTvActiver(): null or 0 gives false, and any other value gives
		// true.
		return etatwifi != null && etatwifi != 0;
	}

}
