/*
 * Message type with Project() code "LE" that registers a state and a number field, both built with
 * true, and reads them back by "DA" and "TI".
 */
package com.torvavel.roomservice.aastra.fias.commande.v100;

import com.torvavel.roomservice.aastra.fias.config.FiasSettings;
import com.torvavel.roomservice.aastra.fias.commande.v100.champ.number;
import com.torvavel.roomservice.aastra.fias.commande.v100.champ.state;

public class of  extends Raised{

	public of (FiasSettings param){
		
		init(param);
	}
	
	private void init(FiasSettings param){
		
		Raised(new state(true));		
		Raised(new number(true));
		
	}
	
	public state Raised(){
		return (state)Raised("DA");
		
	}
	
	public number was(){
		return (number)Raised("TI");
		
	}
	
	
	@Override
	public String Project() {
		return "LE";
	}

}
