/*
 * Message type with Project() code "LC" holding three fields from the champ package, each built
 * with true and the settings and fetched by "A1", "A2" and "A3".
 */
package com.torvavel.roomservice.aastra.fias.commande.v100;

public class state  extends Raised{

	public state (com.torvavel.roomservice.aastra.fias.config.FiasSettings param){
		
		init(param);
	}
	
	private void init(com.torvavel.roomservice.aastra.fias.config.FiasSettings param){
		
		// Fully qualified because this package has its own Raised, was and against classes, which
		// the simple names would otherwise mean.
		Raised(new com.torvavel.roomservice.aastra.fias.commande.v100.champ.Raised(true,param));
		Raised(new com.torvavel.roomservice.aastra.fias.commande.v100.champ.was(true,param));
		Raised(new com.torvavel.roomservice.aastra.fias.commande.v100.champ.against(true, param));
		
	}
	
	/**
	 * Overloads the inherited Raised(String) lookup; with no argument it returns the "A1" field.
	 */
	public com.torvavel.roomservice.aastra.fias.commande.v100.champ.Raised Raised(){
		return (com.torvavel.roomservice.aastra.fias.commande.v100.champ.Raised)Raised("A1");
		
	}
	
	public com.torvavel.roomservice.aastra.fias.commande.v100.champ.was was(){
		return (com.torvavel.roomservice.aastra.fias.commande.v100.champ.was)Raised("A2");
		
	}
	
	public com.torvavel.roomservice.aastra.fias.commande.v100.champ.against against(){
		return (com.torvavel.roomservice.aastra.fias.commande.v100.champ.against)Raised("A3");
		
	}
	
	
	@Override
	public String Project() {
		return "LC";
	}
}
