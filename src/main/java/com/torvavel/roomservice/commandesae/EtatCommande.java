package com.torvavel.roomservice.commandesae;

import com.torvavel.vtp.metier.room.Autocommande;

/**
 * Description: Interface
 * Tous les objets qui implémentent cette interface
 * peuvent indiquer leur état, le texte envoyé au PABX et offrent
 * la possibilité d'executer une commande et d'avoir sa réponse. 
 */

public interface EtatCommande extends Activable, Actions {
	
	/**
	 * Indique le texte de la commande
	 */
	public String getTexte();
	
	/**
	 * Indique la réponse \u00e0 la commande
	 */
	public com.torvavel.roomservice.reponsesae.ReponseSae getReponse();
	
	/**
	 * Retourne l'autocommande associée \u00e0 la commande
	 */
	
	
	public Autocommande getAutoCde();
	
	
	/**
	 * Room id of the command. CommandeSae always returns null, so callers must accept a null id.
	 */
	public Integer getIdChambre();
	
}
