/*
 * Persistent queue row for an automatic command on a room's extension. A caller fills the target
 * fields and an action code, then moves the row through its life with the failure and completion
 * methods. etatcommande starts at ETAT_COMMANDE_ACTIVE (0), and etatCommandeTerminer moves it to
 * ETAT_COMMANDE_TERMINEE. Each etatCommandeEnEchec adds one failure, and isEtatcommandeEnEchecMax
 * becomes true from the third one. The isAction helpers compare the stored action with the four
 * ACTION constants, so a row whose action is still 0 matches none of them.
 */
package com.torvavel.vtp.metier.room;

import java.sql.Timestamp;
import javax.persistence.*;
import org.hibernate.annotations.ColumnDefault;

@Entity
public class Autocommande {
	/**
	 * The database identity column assigns this on insert, so it stays null on a new instance
	 * until the row is persisted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer compteur;
	private String commande;
	private Integer idchambre;
	private String chambre;
	private Integer idabonnes;
	private String poste;
	private String sda;
	private String physique;
	private String code;
	/**
	 * These column defaults only shape a generated schema. A new instance already holds 0 in its
	 * primitive fields, and that value is what gets written on insert.
	 */
	@ColumnDefault("0")
	private int credit;
	@ColumnDefault("0")
	private double credit2;
	private String hrreveil;
	private Timestamp datereveil;
	@ColumnDefault("0")
	private int nbreveil;
	private Integer sourceacq;
	@ColumnDefault("0")
	private int etatcommande;
	@ColumnDefault("0")
	private int nbechec;
	@ColumnDefault("0")
	private int action;
	/**
	 * Loaded together with the command whenever the row is read.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "parsae")
	private Parsae parsae;
	public static final int ETAT_COMMANDE_ACTIVE = 0;
	public static final int ETAT_COMMANDE_TERMINEE = 1;
	public static final int ACTION_ARRIVER = 1;
	public static final int ACTION_MODIFIER = 2;
	public static final int ACTION_DEPART = 3;
	public static final int ACTION_SDA_PARAMETRAGE = 4;
	public static final int NB_ECHEC_MAX = 3;

	/**
	 * Leaves nbechec untouched, so a finished command keeps its failure count.
	 */
	public void etatCommandeTerminer() {
		this.etatcommande = ETAT_COMMANDE_TERMINEE;
	}

	/**
	 * Counts one failure without changing etatcommande. After the third call nbechec is 3 and
	 * isEtatcommandeEnEchecMax returns true. setNbechec is the only way here to bring the count
	 * back down.
	 */
	public void etatCommandeEnEchec() {
		this.nbechec++;
	}

	/**
	 * Uses >= rather than ==, so a count pushed past 3 by extra calls or by setNbechec still reads
	 * as exhausted.
	 */
	public boolean isEtatcommandeEnEchecMax() {
		return nbechec >= NB_ECHEC_MAX;
	}

	public boolean isActionArriver() {
		return action == ACTION_ARRIVER;
	}

	public boolean isActionModifier() {
		return action == ACTION_MODIFIER;
	}

	public boolean isActionDepart() {
		return action == ACTION_DEPART;
	}

	public boolean isActionSDAParametrage() {
		return action == ACTION_SDA_PARAMETRAGE;
	}

	public Integer getCompteur() {
		return compteur;
	}

	public void setCompteur(Integer compteur) {
		this.compteur = compteur;
	}

	public String getCommande() {
		return commande;
	}

	public void setCommande(String commande) {
		this.commande = commande;
	}

	public Integer getIdchambre() {
		return idchambre;
	}

	public void setIdchambre(Integer idchambre) {
		this.idchambre = idchambre;
	}

	public String getChambre() {
		return chambre;
	}

	public void setChambre(String chambre) {
		this.chambre = chambre;
	}

	public Integer getIdabonnes() {
		return idabonnes;
	}

	public void setIdabonnes(Integer idabonnes) {
		this.idabonnes = idabonnes;
	}

	public String getPoste() {
		return poste;
	}

	public void setPoste(String poste) {
		this.poste = poste;
	}

	public String getSda() {
		return sda;
	}

	public void setSda(String sda) {
		this.sda = sda;
	}

	public String getPhysique() {
		return physique;
	}

	public void setPhysique(String physique) {
		this.physique = physique;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getCredit() {
		return credit;
	}

	public void setCredit(int credit) {
		this.credit = credit;
	}

	public double getCredit2() {
		return credit2;
	}

	public void setCredit2(double credit2) {
		this.credit2 = credit2;
	}

	public String getHrreveil() {
		return hrreveil;
	}

	public void setHrreveil(String hrreveil) {
		this.hrreveil = hrreveil;
	}

	public Timestamp getDatereveil() {
		return datereveil;
	}

	public void setDatereveil(Timestamp datereveil) {
		this.datereveil = datereveil;
	}

	public int getNbreveil() {
		return nbreveil;
	}

	public void setNbreveil(int nbreveil) {
		this.nbreveil = nbreveil;
	}

	public Integer getSourceacq() {
		return sourceacq;
	}

	public void setSourceacq(Integer sourceacq) {
		this.sourceacq = sourceacq;
	}

	public int getEtatcommande() {
		return etatcommande;
	}

	public void setEtatcommande(int etatcommande) {
		this.etatcommande = etatcommande;
	}

	public int getNbechec() {
		return nbechec;
	}

	public void setNbechec(int nbechec) {
		this.nbechec = nbechec;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public Parsae getParsae() {
		return parsae;
	}

	public void setParsae(Parsae parsae) {
		this.parsae = parsae;
	}

}
