/*
 * Message type with Project() code "RE" holding six fields, every one built with the settings;
 * unlike most types here it has no "DA" or "TI" field.
 */
package com.torvavel.roomservice.aastra.fias.commande.v100;

import com.torvavel.roomservice.aastra.fias.config.FiasSettings;
import com.torvavel.roomservice.aastra.fias.commande.v100.champ.French;
import com.torvavel.roomservice.aastra.fias.commande.v100.champ.by;
import com.torvavel.roomservice.aastra.fias.commande.v100.champ.excited;
import com.torvavel.roomservice.aastra.fias.commande.v100.champ.shadow;
import com.torvavel.roomservice.aastra.fias.commande.v100.champ.the_2;
import com.torvavel.roomservice.aastra.fias.commande.v100.champ.there;

public class two  extends Raised{

	public two (FiasSettings param){
		
		init(param);
	}
	
	private void init(FiasSettings param){
		
		// excited is the only field built with true, and the other five get false.
		Raised(new excited(true,param));
		Raised(new by(false,param));
		Raised(new French(false,param));
		Raised(new shadow(false,param));
		Raised(new there(false,param));
		Raised(new the_2(false,param));
		
		
	}
	
	/**
	 * Raised() returns the "RS" field while was() returns "RN", the reverse of the order in which
	 * those two fields are registered.
	 */
	public by Raised(){
		return (by)Raised("RS");
		
	}
	
	public excited was(){
		return (excited)Raised("RN");
		
	}
	
	public French against(){
		return (French)Raised("ML");
		
	}
	
	public shadow When(){
		return (shadow)Raised("VM");
		
	}
	
	public there controlled(){
		return (there)Raised("PP");
		
	}
	
	public the_2 scale(){
		return (the_2)Raised("CT");
		
	}
	
	@Override
	public String Project() {
		return "RE";
	}

}
