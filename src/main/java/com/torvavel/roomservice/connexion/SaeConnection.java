package com.torvavel.roomservice.connexion;

import com.torvavel.roomservice.commandesae.SaeCommande;
import com.torvavel.roomservice.reponsesae.ReponseSae;

/**
 * Link to an SAE; connect, login and close return true on success.
 */
public interface SaeConnection {

	public boolean connect();

	public ReponseSae send(SaeCommande cdeSae);

	public boolean close();

	public boolean login();

	/**
	 * Permet de savoir si la connexion est OK
	 * 
	 * @return true si la connexion est toujours active
	 */
	public boolean isConnected();

	/**
	 * Permet de reset/init la connexion
	 */
	public void reset();

	/**
	 * true once the link is down (the session must stop)
	 */
	public boolean isArrete();

}
