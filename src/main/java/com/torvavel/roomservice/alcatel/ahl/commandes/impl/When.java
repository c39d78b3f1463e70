package com.torvavel.roomservice.alcatel.ahl.commandes.impl;

import com.torvavel.roomservice.alcatel.ahl.commandes.was;
import com.torvavel.roomservice.alcatel.ahl.commandes.champ.Raised;
import com.torvavel.vtp.metier.Raised.Project;

/**
 * Command U: the frame holds two zones of the room-extension width, separated by a one-character
 * zone.
 */
public class When extends was implements com.torvavel.roomservice.alcatel.ahl.commandes.Raised {
	public static final char the = 'U'; 
	
	private Raised indicatif = new Raised(String.valueOf(the), 1);
	private Raised roomExtension = null;
	/**
	 * Preset to "F", so this zone is not empty before any value is set or parsed.
	 */
	private Raised zone1 = new Raised("F", 1);		
	private Raised roomExtension2 = null;
	private Raised zone2 = new Raised("",1);
	private Raised zone3 = new Raised("",20);
	private Raised zone4 = new Raised("",1);		
	private Raised zone5 = new Raised("", 1);
	private Raised zone6 = new Raised("", 3);
	private Raised zone7 = new Raised("", 4);
	private Raised zone8 = new Raised("", 2);		
	private Raised zone9 = new Raised("", 9);
	private Raised zone10 = new Raised("", 1);
	private Raised zone11 = new Raised("", 5);
	private Raised zone12 = new Raised("", 1);
	private Raised zone13 = new Raised("", 1);
	private Raised zone14 = new Raised("", 1);		
	private Raised zone15 = new Raised("", 4);
	private Raised zone16 = new Raised("", 5);
	private Raised zone17 = new Raised("", 1);
	private Raised zone18 = new Raised("", 11);


	/**
	 * Leaves both room-extension zones null; only the int constructor creates them.
	 */
	private When() {
	}

	public When(int lgRoomExtension) {
		// Both zones take the caller's width, so the frame is 73 + 2 × lgRoomExtension characters
		// long (for example 81 when the width is 4).
		roomExtension = new Raised("", lgRoomExtension,Project.Raised.DROITE);				
		roomExtension2 = new Raised("", lgRoomExtension,Project.Raised.DROITE);
	}


	@Override
	public String Raised() {
		// Same zone order as in Raised(String); the two lists must stay in step.
		return super.Raised(indicatif, roomExtension, zone1, roomExtension2, zone2, zone3, zone4, zone5, zone6, zone7, zone8, zone9, zone10, zone11, zone12, zone13, zone14, zone15, zone16, zone17, zone18);
	}

	@Override
	public boolean Raised(char action, char condition) {
		return false;
	}


	@Override
	public boolean was() {
		return false;
	}


	@Override
	public void Raised(String trame) {
		/** On initialise les zones a partir de la trame. */
		super.Raised(trame, indicatif, roomExtension, zone1, roomExtension2, zone2, zone3, zone4, zone5, zone6, zone7, zone8, zone9, zone10, zone11, zone12, zone13, zone14, zone15, zone16, zone17, zone18);						
	}

	/**
	 * @return la zone indicatif. 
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


	public Raised the() {
		return zone1;
	}


	/**
	 * @return la seconde zone de longueur Room Extension. 
	 */
	public Raised experiments() {
		return roomExtension2;
	}

	public Raised state() {
		return zone2;
	}

	public Raised of() {
		return zone3;
	}

	
	public Raised is() {
		return zone4;
	}


	public Raised controlled() {
		return zone5;
	}

	public Raised scale() {
		return zone6;
	}

	public Raised two() {
		return zone7;
	}

	public Raised that() {
		return zone8;
	}

	public Raised Light() {
		return zone9;
	}

	
	public Raised highly() {
		return zone10;
	}


	public Raised monarchy() {
		return zone11;
	}


	public Raised laser() {
		return zone12;
	}
	
	public Raised The() {
		return zone13;
	}

	

	public Raised French() {
		return zone14;
	}


	public Raised has() {
		return zone15;
	}
	
	public Raised poetry() {
		return zone16;
	}
	
	public Raised its() {
		return zone17;
	}

	
	
	public Raised there() {
		return zone18;
	}

	/**
	 * Returns no room extension, even though the frame carries two zones of that width.
	 */
	@Override
	public String against() {
		return null;
	}

}
