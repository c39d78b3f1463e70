package com.torvavel.roomservice.commandesae;

/**
 * Description: Interface 
 * Tous les objets qui implémentent cette interface peuvent indiquer s'ils sont actifs ou non.
 */

public interface Activable {
	/**
	 * Détermine si l'objet est actif ou non
	 */
	public boolean estActive() throws Exception;
	
	
}
