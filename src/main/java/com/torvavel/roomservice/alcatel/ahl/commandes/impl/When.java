/*
 * Models the 'U' frame as an identifier, a Room Extension, a one-character zone1 preset to "F", a
 * second field of Room Extension width, then zones 2 to 18. build and parse pass these fields in
 * that same order to the AbstractCommand helpers, and the accessors return the live Champ objects.
 * With a Room Extension width L, the declared widths add up to 73 + 2L, for example 81 when L is
 * 4. check and isValid always return false, and getValue always returns null.
 */
package com.torvavel.roomservice.alcatel.ahl.commandes.impl;

import com.torvavel.roomservice.alcatel.ahl.commandes.AbstractCommand;
import com.torvavel.roomservice.alcatel.ahl.commandes.champ.Champ;
import com.torvavel.vtp.metier.util.Project;

public class When extends AbstractCommand implements com.torvavel.roomservice.alcatel.ahl.commandes.Command {
	public static final char the = 'U'; 
	
	private Champ indicatif = new Champ(String.valueOf(the), 1);
	private Champ roomExtension = null;
	/**
	 * Preset to "F", and stays so unless changed through the().
	 */
	private Champ zone1 = new Champ("F", 1);		
	private Champ roomExtension2 = null;
	/**
	 * Zones 2 to 18 use the two-argument Champ constructor with no alignment given, unlike the two
	 * Room Extension fields.
	 */
	private Champ zone2 = new Champ("",1);
	private Champ zone3 = new Champ("",20);
	private Champ zone4 = new Champ("",1);		
	private Champ zone5 = new Champ("", 1);
	private Champ zone6 = new Champ("", 3);
	private Champ zone7 = new Champ("", 4);
	private Champ zone8 = new Champ("", 2);		
	private Champ zone9 = new Champ("", 9);
	private Champ zone10 = new Champ("", 1);
	private Champ zone11 = new Champ("", 5);
	private Champ zone12 = new Champ("", 1);
	private Champ zone13 = new Champ("", 1);
	private Champ zone14 = new Champ("", 1);		
	private Champ zone15 = new Champ("", 4);
	private Champ zone16 = new Champ("", 5);
	private Champ zone17 = new Champ("", 1);
	private Champ zone18 = new Champ("", 11);


	/**
	 * Leaves both Room Extension fields null. Outside this class only the int constructor can be
	 * used, and it is the one that gives both fields their width.
	 */
	private When() {
	}

	public When(int lgRoomExtension) {
		// Both fields get the same width and right alignment, so the two Room Extension slots in
		// the frame always have the same length.
		roomExtension = new Champ("", lgRoomExtension,Project.Alignement.DROITE);				
		roomExtension2 = new Champ("", lgRoomExtension,Project.Alignement.DROITE);
	}


	@Override
	public String build() {
		// roomExtension2 sits between zone1 and zone2, both here and in parse, and both lists must
		// keep that order.
		return super.build(indicatif, roomExtension, zone1, roomExtension2, zone2, zone3, zone4, zone5, zone6, zone7, zone8, zone9, zone10, zone11, zone12, zone13, zone14, zone15, zone16, zone17, zone18);
	}

	@Override
	public boolean check(char action, char condition) {
		return false;
	}


	@Override
	public boolean isValid() {
		return false;
	}


	@Override
	public void parse(String trame) {
		/** On initialise les zones a partir de la trame. */
		super.parse(trame, indicatif, roomExtension, zone1, roomExtension2, zone2, zone3, zone4, zone5, zone6, zone7, zone8, zone9, zone10, zone11, zone12, zone13, zone14, zone15, zone16, zone17, zone18);						
	}

	/**
	 * @return la zone indicatif. 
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


	/**
	 * the() returns zone1 and experiments() returns the second Room Extension field; state()
	 * through there() return zone2 to zone18 in order.
	 */
	public Champ the() {
		return zone1;
	}


	/**
	 * @return la seconde zone de longueur Room Extension. 
	 */
	public Champ experiments() {
		return roomExtension2;
	}

	public Champ state() {
		return zone2;
	}

	public Champ of() {
		return zone3;
	}

	
	public Champ is() {
		return zone4;
	}


	public Champ controlled() {
		return zone5;
	}

	public Champ scale() {
		return zone6;
	}

	public Champ two() {
		return zone7;
	}

	public Champ that() {
		return zone8;
	}

	public Champ Light() {
		return zone9;
	}

	
	public Champ highly() {
		return zone10;
	}


	public Champ monarchy() {
		return zone11;
	}


	public Champ laser() {
		return zone12;
	}
	
	public Champ The() {
		return zone13;
	}

	

	public Champ French() {
		return zone14;
	}


	public Champ has() {
		return zone15;
	}
	
	public Champ poetry() {
		return zone16;
	}
	
	public Champ its() {
		return zone17;
	}

	
	
	public Champ there() {
		return zone18;
	}

	@Override
	public String getValue() {
		// Always null for this command, unlike SMDRExtended, which returns its trimmed Room
		// Extension.
		return null;
	}

}
