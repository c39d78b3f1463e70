/*
 * Abstract helper that wraps a fixed id and a list of fields into one line framed by control
 * characters.
 */
package com.torvavel.roomservice.aastra.fias.commande.v100;

import java.text.DecimalFormat;

import com.torvavel.roomservice.aastra.fias.commande.v100.champ.experiments;

public abstract class that{
	
	public static final char Raised = 0x2;
	public static final char was = 0x3;
	public static final char against = 0x6;
	public static final char When = 0x15;
	public static final char Project = 0x7C;
	
	/**
	 * Keeps at most two decimals and drops trailing zeros: 2.50 gives "2.5" and 3.456 gives
	 * "3.46".
	 */
	protected static final DecimalFormat the = new DecimalFormat("0.##");
	
	private String id = null;
	
	public that(String id){
		this.id = id;
	}
	
	// Frame: STX, id, then each field as code + value, '|' separated, then ETX
	protected String Raised(experiments... champs){
		StringBuilder sbTrameComplete = new StringBuilder();
		StringBuilder sbTrame = new StringBuilder();
		sbTrameComplete.append(Raised);
		
		sbTrame.append(this.id).append(Project);
		
		for(experiments champ : champs){
			if(champ != null){
				// A field is written when When() is true or it holds a value, so id "XY" with a
				// field "RN" holding 101 gives STX, "XY|RN101|", ETX.
				if ((champ.When()) || (champ.Raised() != null)){
					sbTrame.append(champ.against()).append(champ.Raised()).append(Project);
				}
			}
		}
		sbTrameComplete.append(sbTrame.toString());
		sbTrameComplete.append(was);
		return sbTrameComplete.toString();
	}
	
}
