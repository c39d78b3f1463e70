package com.torvavel.vtp.metier.stats;

import java.sql.Timestamp;
import javax.persistence.*;
import org.hibernate.annotations.ColumnDefault;

@Entity
public class Ticket {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer compteur;
	private Integer operateur;
	private String postetic;
	private String pobtenu;
	private Integer sourceacqtic;
	private String numsite;
	private String ncomp;
	private String destination;
	private Timestamp date1;
	private String heure;
	private String conversation;
	@ColumnDefault("0")
	private double cout;
	private Double cout0;
	private Double cout1;
	private Double cout2;
	private Double cout3;
	private Double cout4;
	private Double cout5;
	private Double cout6;
	@ColumnDefault("0")
	private int idcle;

	public Integer getCompteur() {
		return compteur;
	}

	public void setCompteur(Integer compteur) {
		this.compteur = compteur;
	}

	public Integer getOperateur() {
		return operateur;
	}

	public void setOperateur(Integer operateur) {
		this.operateur = operateur;
	}

	public String getPostetic() {
		return postetic;
	}

	public void setPostetic(String postetic) {
		this.postetic = postetic;
	}

	public String getPobtenu() {
		return pobtenu;
	}

	public void setPobtenu(String pobtenu) {
		this.pobtenu = pobtenu;
	}

	public Integer getSourceacqtic() {
		return sourceacqtic;
	}

	public void setSourceacqtic(Integer sourceacqtic) {
		this.sourceacqtic = sourceacqtic;
	}

	public String getNumsite() {
		return numsite;
	}

	public String getNcomp() {
		return ncomp;
	}

	public void setNcomp(String ncomp) {
		this.ncomp = ncomp;
	}

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public Timestamp getDate1() {
		return date1;
	}

	public void setDate1(Timestamp date1) {
		this.date1 = date1;
	}

	public String getHeure() {
		return heure;
	}

	public void setHeure(String heure) {
		this.heure = heure;
	}

	public String getConversation() {
		return conversation;
	}

	public void setConversation(String conversation) {
		this.conversation = conversation;
	}

	public double getCout() {
		return cout;
	}

	public void setCout(double cout) {
		this.cout = cout;
	}

	public void setCout0(Double cout0) {
		this.cout0 = cout0;
	}

	public void setCout1(Double cout1) {
		this.cout1 = cout1;
	}

	public void setCout2(Double cout2) {
		this.cout2 = cout2;
	}

	public void setCout3(Double cout3) {
		this.cout3 = cout3;
	}

	public void setCout4(Double cout4) {
		this.cout4 = cout4;
	}

	public void setCout5(Double cout5) {
		this.cout5 = cout5;
	}

	public void setCout6(Double cout6) {
		this.cout6 = cout6;
	}

	public int getIdcle() {
		return idcle;
	}

	public void setIdcle(int idcle) {
		this.idcle = idcle;
	}

}
