package com.torvavel.roomservice.commandesae;

/**
 * Description: Interface
 * Interface \u00e0 impl\u00e9menter par les commandes souhait\u00e9es.
 * Cette interface regroupe toutes les actions possibles pour une commande OHL.
 */

public interface Actions {
	
	
	/*
	 1. 	Commandes h\u00e9rit\u00e9es de la documentation de l'interface St@r
	   	2. 	Commandes \u00e9tendues par l'auteur
	   		"#" signifie une commande normale en langage OHL
	   		"!" signifie une commande de non traitement de la commande normale
	*/
	
	// 1. Ouvrir le code
	public com.torvavel.roomservice.reponsesae.ReponseSae ouvrir();
	
	// 2. Fermer le code
	public com.torvavel.roomservice.reponsesae.ReponseSae fermer();
	
	// 3. Activer le code
	public com.torvavel.roomservice.reponsesae.ReponseSae activer();
	
	// 4. D\u00e9sactiver le code
	public com.torvavel.roomservice.reponsesae.ReponseSae desactiver();
	
	// 5. Valeur du r\u00e9veil		
	public com.torvavel.roomservice.reponsesae.ReponseSae reveil();
	
	// 6. D\u00e9charger un compte
	public com.torvavel.roomservice.reponsesae.ReponseSae vider();
	
	//7. Ne pas traiter la commande OPR
	public com.torvavel.roomservice.reponsesae.ReponseSae nePasTraiter();
	
	//8. Association SDA-SDA Virtuelle
	public com.torvavel.roomservice.reponsesae.ReponseSae allouerSda();
	
	//9. Ne pas traiter la commande SDA (Allocation de SDA seulement)
	public com.torvavel.roomservice.reponsesae.ReponseSae nePasTraiterSda();
	
	//10. Lib\u00e9ration de SDA virtuelle
	public com.torvavel.roomservice.reponsesae.ReponseSae libererSdaVirtuelle();
	
	//11. Ne pas traiter les autres commandes que les commandes OPR/HARD
	public com.torvavel.roomservice.reponsesae.ReponseSae nePasTraiterAutre();
	
	//12. Enregistrer un cr\u00e9dit
	public com.torvavel.roomservice.reponsesae.ReponseSae crediter();

	//13. Couper la communication
	public com.torvavel.roomservice.reponsesae.ReponseSae couper();
	
	//13. Supprimer un poste
	public com.torvavel.roomservice.reponsesae.ReponseSae supprimerPoste();
	
	//14. Ne pas traiter certains textes de la commande OPR
	public com.torvavel.roomservice.reponsesae.ReponseSae nePasTraiterTexte();
	
	//15. Ne pas traiter certains h\u00f4tes de la commande HARD
	public com.torvavel.roomservice.reponsesae.ReponseSae nePasTraiterHas();
	
	//16. Modification d'un compte m\u00e9tier
	public com.torvavel.roomservice.reponsesae.ReponseSae modifier();
	
	//16. Check-in
	public com.torvavel.roomservice.reponsesae.ReponseSae checkIn();
	
	//17. D\u00e9part
	public com.torvavel.roomservice.reponsesae.ReponseSae depart();
	
	
}
