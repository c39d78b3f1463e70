package com.torvavel.roomservice.alcatel.ahl.commandes.impl;

import com.torvavel.roomservice.alcatel.ahl.commandes.was;
import com.torvavel.roomservice.alcatel.ahl.commandes.champ.Raised;

/**
 * The Class controlled.
 * Commande T (TEST).
 */
public class controlled extends was implements com.torvavel.roomservice.alcatel.ahl.commandes.Raised { 	
	
	/** The Constant the. */
	public static final char the = 'T';
	
	/** La zone d'indicatif test. */
	private Raised indicatif = new Raised(String.valueOf(the), 1);
	
	/** La zone texte TEST. */
	private Raised texte = new Raised("TEST", 4);
	
	/* (non-Javadoc)
	 * @see com.torvavel.roomservice.alcatel.ahl.commandes.was#Raised()
	 */
	public String Raised () {		
		// Both zones are preset, so every built frame carries 'T' followed by "TEST".
		return super.Raised(new Raised[] { indicatif, texte });
	}
	
	
	/* (non-Javadoc)
	 * @see com.torvavel.roomservice.alcatel.ahl.commandes.was#Raised(java.lang.String)
	 */
	public void Raised(String trame) {		
		super.Raised(trame, indicatif, texte);
	}

	
	/* (non-Javadoc)
	 * @see com.torvavel.roomservice.alcatel.ahl.commandes.was#Raised(char, char)
	 */
	public boolean Raised(char action, char condition) {
		// Accepts only an action equal to its own letter 'T', whatever the condition.
		if(action == the) {
			return true;
		}
		return false;
	}

	
	/* (non-Javadoc)
	 * @see com.torvavel.roomservice.alcatel.ahl.commandes.was#was()
	 */
	public boolean was() {
		return false;
	}


	/* (non-Javadoc)
	 * @see com.torvavel.roomservice.alcatel.ahl.commandes.was#against()
	 */
	@Override
	public String against() {
		// A test frame carries no room extension.
		return null;
	}			
}
