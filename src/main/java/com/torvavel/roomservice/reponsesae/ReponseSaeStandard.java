package com.torvavel.roomservice.reponsesae;

import com.torvavel.roomservice.AppRoomService;
import com.torvavel.vtp.metier.room.Autocommande;
import com.torvavel.vtp.metier.room.Parsae;

public class ReponseSaeStandard extends ReponseBase implements ReponseSae {

		public ReponseSaeStandard(Autocommande ac, Parsae parsae) {
			super(ac, parsae);
		}

		@Override
		public boolean isAccepted() {
			
			extractCode();
			
			// Toutes commandes: le code retour "0000" indique la réussite
			if ("0000".equals(code)) {
				return true;
			}
			
			// The command must not be null here.
			if (super.autocommande.getCommande().equals("CLR")) {
				// la commande CLR retourne OK quand le téléphone est déjà inhibé
				if ("2031".equals(code)) {
					return true;
				}
			} else {
					if (super.autocommande.getCommande().equals("SDA") || super.autocommande.getCommande().equals("SDL")) {
				
				// Pour un PABX AASTRA 5000 < 5.x avec gestion du code erreur 2009, le code 2009 est une erreur
				// et le code 2010 n'en est pas une. Sinon les codes retour 2009 et 2010 ne sont pas des erreurs.
					boolean isGestionCodeErreur2009 = AppRoomService.instance.getConf().isAastraErreur2009();
					// Only on AASTRA 5000 below 5.x with the 2009 handling on does 2009 fail;
					// otherwise both 2009 and 2010 pass.
					if (isGestionCodeErreur2009 
							&& super.autocommande.getParsae() != null
							&& super.autocommande.getParsae().getVersionpabx() == Parsae.AASTRA_5000_INF_5X) {
						if ("2009".equals(code) ) {
							return false;	
						}
						if ("2010".equals(code)) {
							return true;
						}
					}
					else {
						if ("2009".equals(code) || "2010".equals(code)) {
							return true;
						}
					}
				} 
				else {
					if (super.autocommande.getCommande().equals("VMR") 
							|| super.autocommande.getCommande().equals("VMS")) {
						// SI verrouillage message déjà au statut demandé (code 000B)
						if ("000B".equals(code)) {
							return true;
						}
					}
				}
			}
			
			// Any other code, including null, is refused.
			return false;
		}
		
		/**
		 * extraire le code de la réponse
		 */
		private void extractCode() {
			if (super.trameReponse != null) {
				// The code is the four characters at offsets 13 to 16. Shorter frames or a "-1"
				// code leave the previous code in place.
				if (super.trameReponse.length() >= 17 && !"-1".equals(code)) {
					code = super.trameReponse.substring(13, 17);
				}
			}
		}

}
