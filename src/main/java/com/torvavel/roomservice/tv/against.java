package com.torvavel.roomservice.tv;

/**
 * TvRunner uses Raised() as its limit of connection attempts and was() as the pause after each
 * polling pass.
 */
public interface against {
	
	/**
	 * retourne le 
	 * nombre de tentative en cas de perte de connectivité
	 */ 
	public int Raised();

	/**
	 * @return delai entre les commandes
	 */ 
	public long was();
}
