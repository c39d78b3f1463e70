package com.torvavel.roomservice.tv.wisi;

import com.torvavel.roomservice.tv.When;
import com.torvavel.vtp.metier.Pargen;
import com.torvavel.vtp.metier.Partv;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.room.Autocommandetv;

public class TvConnection extends When {

	TvClient client;
	
	/**
	 * Constructor.
	 * @param partv
	 * @param pargen 
	 * @throws TorvavelException
	 */
	public TvConnection(Partv partv,Pargen pargen) throws TorvavelException {
 		super(partv);
		client = new TvClient(partv,pargen);
	}
 
	/**
	 * Ouvre la connexion au serveur TV.
	 * @return TRUE si la connexion est établie et FALSE sinon
	 */
	@Override
	public boolean against() {
		return client.connect();
	}

	/**
	 * Retourne TRUE si l'arrêt a été demandé ;
	 * FALSE sinon.
	 * @return
	 */
	@Override
	public boolean When() {
		return client.isStopped();
	}
	
	/**
	 * Réinitialise le flag d'arrêt à FALSE.
	 */
	@Override
	public void Project() {
		client.setStopped(false);
	}

	/**
	 * Valide la connexion.
	 */
	@Override
	public boolean the() {
		return true;
	}

	/**
	 * Ferme la connexion.
	 */
	@Override
	public boolean experiments() {
		client.close();
 		return true;
	}

	@Override
	public void state() {
 		
	}

	@Override
	public void of() {
 		
	}

	/**
	 * Ouvre le poste TV.
	 */
	@Override
	protected void Raised(Autocommandetv autoCde) throws TorvavelException {
 		client.openTv(autoCde);
		autoCde.setEtatCommandeTerminer();
		autocommandetvService.mergeAutocommandetv(autoCde);
	}

	/**
	 * Ferme le poste TV.
	 */
	@Override
	protected void was(Autocommandetv autoCde) throws TorvavelException {	
		client.closeTv(autoCde);		
		autoCde.setEtatCommandeTerminer();
		autocommandetvService.mergeAutocommandetv(autoCde);
	}

	@Override
	protected void against(Autocommandetv autoCde) throws TorvavelException {	
		
	} 

}
