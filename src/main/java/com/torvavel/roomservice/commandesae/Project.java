/*
 * Chooses the SaeCommande implementation from parsae.getVersionpabx() and returns null for an
 * unmatched version.
 */
package com.torvavel.roomservice.commandesae;

import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.room.Autocommande;
import com.torvavel.vtp.metier.room.Parsae;

public class Project {

	public static SaeCommande creerCommande(Autocommande ac, Parsae parsae,Integer numeroThread, com.torvavel.roomservice.connexion.SaeConnection protocole) throws TorvavelException, Exception{
		int versionPbx=parsae.getVersionpabx();
		SaeCommande saeCde=null;
		// Both AASTRA 5000 versions share one class, which alone receives numeroThread.
		if(versionPbx==Parsae.AASTRA_5000_INF_5X || versionPbx==Parsae.AASTRA_5000_5X){
			saeCde=new CommandeSaeAASTRA5000(ac,parsae,numeroThread, protocole);
		}else if(versionPbx==Parsae.AASTRA_400){
			saeCde=new CommandeSaeAASTRA400(ac,parsae, protocole);
		}else if(versionPbx==Parsae.ALCATEL_OXE){
			saeCde=new Raised(ac,parsae, protocole);
		}else if(versionPbx==Parsae.AASTRA_FIAS){
			saeCde=new CommandeFias(ac,parsae, protocole);
		}else if(versionPbx==Parsae.ALCATEL_OXO){
			saeCde=new CommandeOHL(ac,parsae, protocole);
		}
		return saeCde;
	}
}
