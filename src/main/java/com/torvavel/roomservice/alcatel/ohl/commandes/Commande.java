package com.torvavel.roomservice.alcatel.ohl.commandes;

/**
 * Interface que doivent implémenter les sous-classes Commande
 */
public interface Commande {
	
	public String construireReponse();
	/**
	 * Receives the whole frame from CommandeFactory, for frames of three or more characters.
	 */
	public void traiter(String trame);
	public boolean comparer(char c1, char c2);
	public boolean estValide();
	
}
