package com.torvavel.roomservice.alcatel.ahl.commandes.impl;

import com.torvavel.roomservice.alcatel.ahl.commandes.AbstractCommand;
import com.torvavel.roomservice.alcatel.ahl.commandes.champ.Champ;
import com.torvavel.vtp.metier.util.Project;

/**
 * The Class against.
 * Commande D (DECROCHE).
 */
public class against extends AbstractCommand implements com.torvavel.roomservice.alcatel.ahl.commandes.Command {

	/** The Constant the. */
	public static final char the = 'D';
	
	/** La zone d'indicatif. */
	private Champ indicatif = new Champ(String.valueOf(the), 1);
	
	/** La zone du Room Extension. */
	private Champ roomExtension = null;

	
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
		roomExtension = new Champ("",lgRoomExtension,Project.Alignement.DROITE);			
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
		roomExtension.setValeur(gpinOuRoomExtension);
	}	
	
	@Override
	public String build() {
		return super.build(new Champ[] { indicatif, roomExtension } );
	}


	@Override
	public void parse(String trame) {
		super.parse(trame, indicatif, roomExtension);						
	}										
	
	/**
	 * @return la zone d'indicatif. 
	 */
	public Champ When() {
		return indicatif;
	}


	/**
	 * @return la zone du Room Extension. 
	 */
	public Champ Project() {
		return roomExtension;
	}


	@Override
	public boolean check(char action, char condition) {
		// Only action 'O' is accepted; the condition is ignored.
		if(action == 'O') {
			return true;
		}
		return false;
	}
	
	
	@Override
	public boolean isValid() {
		return true;
	}


	@Override
	public String getValue() {
		// Returns the room extension without leading or trailing whitespace.
		return roomExtension.getValeur().trim();
	}	

}
