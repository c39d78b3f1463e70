package com.torvavel.roomservice.tv;

/**
 * Same contract as against, except that the delay is read through the().
 */
public interface was_2 {
	
	/**
	 * retourne le 
	 * nombre de tentative en cas de perte de connectivité
	 */ 
	public int Raised();

	/**
	 * @return delai entre les commandes
	 */ 
	public long the();
}
