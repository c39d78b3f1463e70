/*
 * Persistent connection settings for an exchange. They hold the protocol number, IP address and
 * port, delays, timeout, retry counts, telnet details and the strings and codes used when opening
 * or closing a room. Setters exist only for the id, protocol, address, port, timeout and
 * essaiencours; everything else is read-only here. Any update to essaiencours during a connection
 * must therefore go through setEssaiencours, while essai stays as stored.
 */
package com.torvavel.vtp.metier.room;

import javax.persistence.*;
import org.hibernate.annotations.ColumnDefault;

@Entity
public class Protocolesae {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer compteur;
	@ColumnDefault("0")
	private int protocolesae;
	private String ipadresse;
	/**
	 * ipport is boxed and may be null, unlike the int delays and timeout below, whose column
	 * defaults are 0.
	 */
	private Integer ipport;
	@ColumnDefault("0")
	private int ipdelaycnx;
	@ColumnDefault("0")
	private int ipdelaycnx2;
	@ColumnDefault("0")
	private int timeout;
	@ColumnDefault("0")
	private int essai;
	@ColumnDefault("0")
	private int essaiencours;
	private String nai;
	private String pai;
	private String logintelnet;
	private String pwdtelnet;
	private String idcnxtelnet;
	private String posteaccueiltelnet;
	private String catjopen;
	private String catnopen;
	private String catjclose;
	private String catnclose;
	/**
	 * comcoupe and comannul are boxed and may be null, so callers must check them before unboxing.
	 */
	private Integer comcoupe;
	private Integer comannul;
	@ColumnDefault("0")
	private int typelamp;
	/**
	 * Plain ints with a column default of 0; a caller reading them never meets null.
	 */
	@ColumnDefault("0")
	private int pwdNbDigits;
	@ColumnDefault("0")
	private int roomExtension;

	public Integer getCompteur() {
		return compteur;
	}

	public void setCompteur(Integer compteur) {
		this.compteur = compteur;
	}

	public int getProtocolesae() {
		return protocolesae;
	}

	public void setProtocolesae(int protocolesae) {
		this.protocolesae = protocolesae;
	}

	public String getIpadresse() {
		return ipadresse;
	}

	public void setIpadresse(String ipadresse) {
		this.ipadresse = ipadresse;
	}

	public Integer getIpport() {
		return ipport;
	}

	public void setIpport(Integer ipport) {
		this.ipport = ipport;
	}

	public int getIpdelaycnx() {
		return ipdelaycnx;
	}

	public int getIpdelaycnx2() {
		return ipdelaycnx2;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public int getEssai() {
		return essai;
	}

	public int getEssaiencours() {
		return essaiencours;
	}

	public void setEssaiencours(int essaiencours) {
		this.essaiencours = essaiencours;
	}

	public String getNai() {
		return nai;
	}

	public String getPai() {
		return pai;
	}

	public String getLogintelnet() {
		return logintelnet;
	}

	public String getPwdtelnet() {
		return pwdtelnet;
	}

	public String getIdcnxtelnet() {
		return idcnxtelnet;
	}

	public String getPosteaccueiltelnet() {
		return posteaccueiltelnet;
	}

	public String getCatjopen() {
		return catjopen;
	}

	public String getCatnopen() {
		return catnopen;
	}

	public String getCatjclose() {
		return catjclose;
	}

	public String getCatnclose() {
		return catnclose;
	}

	public Integer getComcoupe() {
		return comcoupe;
	}

	public Integer getComannul() {
		return comannul;
	}

	public int getTypelamp() {
		return typelamp;
	}

	public int getPwdNbDigits() {
		return pwdNbDigits;
	}

	public int getRoomExtension() {
		return roomExtension;
	}

}
