/*
 * Decides whether a CLP command passes, based on the prepayment mode of the establishment that
 * owns the command's room.
 */
package com.torvavel.roomservice.commandesae;

import com.torvavel.roomservice.SpringContextHolder;
import com.torvavel.vtp.metier.room.Autocommande;
import com.torvavel.vtp.metier.room.Chambre;
import com.torvavel.vtp.metier.room.Etablissement;
import com.torvavel.vtp.metier.room.service.IChambreService;

/**
 * Filtre des commandes CLP selon le mode de prépaiement de l'établissement de la chambre.
 */
public class FiltreClp {

	/**
	 * Fetched once when the class is initialised, so the Spring context must exist before the
	 * first call.
	 */
	private static IChambreService chambreService = (IChambreService)SpringContextHolder.getBean("chambreService");

	/**
	 * Returns true when the establishment prepays by SDA and the command carries an SDA, or when
	 * it prepays by extension. For example, SDA prepayment with a null SDA and no extension
	 * prepayment gives false.
	 */
	public static boolean estFiltree( Autocommande autoCde ) throws Exception{
		Integer idChambre = autoCde.getIdchambre();
		Chambre chambre = chambreService.getChambreParId( idChambre );
		String sda = autoCde.getSda();
		if( chambre != null ){
			Etablissement etablissement = chambre.getEtablissement();
			if( etablissement == null ){
				// A room with no establishment is an error, not a false.
				throw new Exception("La chambre "+autoCde.getChambre()+" (ID#"+idChambre+") n'est plus rattach\ufffde \ufffd un \ufffdtablissement. Filtre de la commande CLP impossible !");
			}
			else if( !((etablissement.isPrepaiementSda() && sda != null) || etablissement.isPrepaiementPoste()) ){
				return false;
			}
		}
		else{
			throw new Exception("La chambre "+autoCde.getChambre()+" (ID#"+idChambre+") n'\ufffdxiste pas !. Filtre de la commande CLP impossible !");
		}
		
		return true;
	}


}
