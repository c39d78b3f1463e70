/*
 * Message type with Project() code "PA" carrying five fields, which getters fetch by "RN", "DA",
 * "TI", "AS" and "P#" and cast to the expected field class.
 */
package com.torvavel.roomservice.aastra.fias.commande.v100;

import com.torvavel.roomservice.aastra.fias.config.FiasSettings;
import com.torvavel.roomservice.aastra.fias.commande.v100.champ.When;
import com.torvavel.roomservice.aastra.fias.commande.v100.champ.excited;
import com.torvavel.roomservice.aastra.fias.commande.v100.champ.its;
import com.torvavel.roomservice.aastra.fias.commande.v100.champ.number;
import com.torvavel.roomservice.aastra.fias.commande.v100.champ.state;

public class controlled  extends Raised{

	public controlled (FiasSettings param){
		init(param);
	}
	
	private void init(FiasSettings param){
		
		// Only excited and When receive the settings, and the order of these calls is the order
		// the() returns.
		Raised(new excited(true,param));
		Raised(new When(true,param));
		Raised(new state(true));		
		Raised(new number(true));
		// its is the one field here built with false.
		Raised(new its(false));
		
	}
	
	public excited Raised(){
		return (excited)Raised("RN");
		
	}
	
	public state was(){
		return (state)Raised("DA");
		
	}
	
	public number against(){
		return (number)Raised("TI");
		
	}
	
	public When When(){
		return (When)Raised("AS");
		
	}
	
	public its controlled(){
		return (its)Raised("P#");
		
	}
	
	@Override
	public String Project() {
		return "PA";
	}
}
