package com.torvavel.roomservice.commandesae;

import com.torvavel.roomservice.reponsesae.ReponseSae;
import com.torvavel.vtp.metier.room.Autocommande;

/**
 * A room-service command for one SAE link: the frame to send, its Autocommande, and one action per
 * command code. Each action sends the command and returns the reply (null when the code sends
 * nothing on that PABX).
 */
public interface SaeCommande {

	public ReponseSae getReponse();

	public Autocommande getAutocommande();

	public boolean isTerminee() throws Exception;

	public Integer getTimeout();

	public String getTrame();

	// CRP
	public ReponseSae getReponseCrp();

	// SUP
	public ReponseSae getReponseSup();

	// OPP
	public ReponseSae getReponseOpp();

	// CLP
	public ReponseSae getReponseClp();

	// OPL
	public ReponseSae getReponseOpl();

	// CLL
	public ReponseSae getReponseCll();

	// STP
	public ReponseSae getReponseStp();

	// OPR
	public ReponseSae getReponseEnCours();

	// CLR
	public ReponseSae getReponseClr();

	// SDA and SDAV
	public ReponseSae getReponseSda();

	// SDL
	public ReponseSae getReponseSdl();

	// PRC
	public ReponseSae getReponsePrc();

	// COD
	public ReponseSae getReponseCod();

	// PRS
	public ReponseSae getReponsePrs();

	// PRV
	public ReponseSae getReponsePrv();

	// SUN
	public ReponseSae getReponseSun();

	// VMR
	public ReponseSae getReponseVmr();

	// VMS
	public ReponseSae getReponseVms();

	// COL
	public ReponseSae getReponseCol();
}
