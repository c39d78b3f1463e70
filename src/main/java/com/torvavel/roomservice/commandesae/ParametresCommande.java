package com.torvavel.roomservice.commandesae;

import com.torvavel.vtp.metier.room.Autocommande;
import com.torvavel.vtp.metier.room.service.IChambreService;
import com.torvavel.vtp.metier.room.service.IEtatsaeService;

/**
 * A command described by a label, a header and parameter values, checked by verifier and run by
 * executer.
 */
public interface ParametresCommande {
	
	/**
	 * Permet de retourner le libellé d'une classe,
	 * Si la commande n'a pas de param\u00e8tres,
	 * le même libellé est retourné,
	 */
	public String getLibelle();

	/**
	 * Permet d'obtenir le libellé de l'état,
	 */
	public String getEntete();

	/**
	 * Indique un tableau contenant
	 * les paramètres de valeurs associés
	 * \u00e0 la commande
	 *@param autoCde la commande
	 */
	public Object[] getParametres(Autocommande autoCde);

	/**
	 * Retourner l'état de la commande
	 */
	public com.torvavel.roomservice.reponsesae.ReponseSae getEtat();

	/**
	 * Retourner la classe de l'autocommande
	 */
	public Autocommande getAutoCde();

	/**
	 * Takes the same protocol, room service and state service as verifier and executer.
	 */
	public void initialiser(com.torvavel.roomservice.connexion.SaeConnection protocole,
            IChambreService chambreService,
            IEtatsaeService etatsaeService);
	
	/**
	 * Verifier la commande
	 * @param protocole
	 * @param chambreService
	 * @param etatsaeService
	 */
	public void verifier(com.torvavel.roomservice.connexion.SaeConnection protocole,
						 IChambreService chambreService,
						 IEtatsaeService etatsaeService);
	

	/**
	 * Exécuter la commande
	 * @param protocole
	 * @param chambreService
	 * @param etatsaeService
	 */
	public void executer(com.torvavel.roomservice.connexion.SaeConnection protocole,
						 IChambreService chambreService,
						 IEtatsaeService etatsaeService);

	public Integer getIdChambre();
}
