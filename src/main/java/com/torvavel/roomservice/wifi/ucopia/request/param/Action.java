/*
 * Parameter rendered as action=value, for example action=moduser.
 */
package com.torvavel.roomservice.wifi.ucopia.request.param;

public class Action extends Param{

	/**
	 * Constructor
	 * 
	 * @param valeur
	 */
	public Action(String valeur) {
		super("action", valeur);
	}

	
}
