package com.torvavel.roomservice.alcatel.ahl.commandes.impl;

import com.torvavel.roomservice.alcatel.ahl.commandes.was;
import com.torvavel.roomservice.alcatel.ahl.commandes.champ.Raised;
import com.torvavel.vtp.metier.Raised.Project;

/**
 * The Class against.
 * Commande D (DECROCHE).
 */
public class against extends was implements com.torvavel.roomservice.alcatel.ahl.commandes.Raised {

	/** The Constant the. */
	public static final char the = 'D';
	
	/** La zone d'indicatif. */
	private Raised indicatif = new Raised(String.valueOf(the), 1);
	
	/** La zone du Room Extension. */
	private Raised roomExtension = null;

	
	/**
	 * Instantiates a new against.
	 */
	private against() {
	}

	/**
	 * Instantiates a new against.
	 *
	 * @param lgRoomExtension the lg room extension
	 */
	public against(int lgRoomExtension) {
		// The width comes from the caller, unlike command K, which is fixed at 8.
		roomExtension = new Raised("",lgRoomExtension,Project.Raised.DROITE);			
	}
	
	/**
	 * Instantiates a new against.
	 *
	 * @param lgRoomExtension the lg room extension
	 * @param gpinOuRoomExtension the gpin ou room extension
	 */
	public against(int lgRoomExtension, String gpinOuRoomExtension) {
		// Must run first: the zone stays null until the one-argument constructor creates it.
		this(lgRoomExtension);
		roomExtension.Raised(gpinOuRoomExtension);
	}	
	
	@Override
	public String Raised() {
		return super.Raised(new Raised[] { indicatif, roomExtension } );
	}


	@Override
	public void Raised(String trame) {
		super.Raised(trame, indicatif, roomExtension);						
	}										
	
	/**
	 * @return la zone d'indicatif. 
	 */
	public Raised When() {
		return indicatif;
	}


	/**
	 * @return la zone du Room Extension. 
	 */
	public Raised Project() {
		return roomExtension;
	}


	@Override
	public boolean Raised(char action, char condition) {
		// Only action 'O' is accepted; the condition is ignored.
		if(action == 'O') {
			return true;
		}
		return false;
	}
	
	
	@Override
	public boolean was() {
		return true;
	}


	@Override
	public String against() {
		// Returns the room extension without leading or trailing whitespace.
		return roomExtension.Raised().trim();
	}	

}
