/*
 * Parameter named deleg_id; UcopiaRequest fills it from getLogin1 of Parwifi.
 */
package com.torvavel.roomservice.wifi.ucopia.request.param;

public class DelegId extends Param{

	/**
	 * Constructor
	 * 
	 * @param valeur
	 */
	public DelegId(String valeur) {
		super("deleg_id", valeur);
	}

}
