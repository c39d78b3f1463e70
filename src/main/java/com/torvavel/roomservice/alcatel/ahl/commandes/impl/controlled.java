package com.torvavel.roomservice.alcatel.ahl.commandes.impl;

import com.torvavel.roomservice.alcatel.ahl.commandes.AbstractCommand;
import com.torvavel.roomservice.alcatel.ahl.commandes.champ.Champ;

/**
 * The Class controlled.
 * Commande T (TEST).
 */
public class controlled extends AbstractCommand implements com.torvavel.roomservice.alcatel.ahl.commandes.Command { 	
	
	/** The Constant the. */
	public static final char the = 'T';
	
	/** La zone d'indicatif test. */
	private Champ indicatif = new Champ(String.valueOf(the), 1);
	
	/** La zone texte TEST. */
	private Champ texte = new Champ("TEST", 4);
	
	/* (non-Javadoc)
	 * @see com.torvavel.roomservice.alcatel.ahl.commandes.AbstractCommand#Raised()
	 */
	public String build () {		
		// Both zones are preset, so every built frame carries 'T' followed by "TEST".
		return super.build(new Champ[] { indicatif, texte });
	}
	
	
	/* (non-Javadoc)
	 * @see com.torvavel.roomservice.alcatel.ahl.commandes.AbstractCommand#Raised(java.lang.String)
	 */
	public void parse(String trame) {		
		super.parse(trame, indicatif, texte);
	}

	
	/* (non-Javadoc)
	 * @see com.torvavel.roomservice.alcatel.ahl.commandes.AbstractCommand#Raised(char, char)
	 */
	public boolean check(char action, char condition) {
		// Accepts only an action equal to its own letter 'T', whatever the condition.
		if(action == the) {
			return true;
		}
		return false;
	}

	
	/* (non-Javadoc)
	 * @see com.torvavel.roomservice.alcatel.ahl.commandes.AbstractCommand#was()
	 */
	public boolean isValid() {
		return false;
	}


	/* (non-Javadoc)
	 * @see com.torvavel.roomservice.alcatel.ahl.commandes.AbstractCommand#against()
	 */
	@Override
	public String getValue() {
		// A test frame carries no room extension.
		return null;
	}			
}
