/*
 * Parameter named user_grp, the last one ModUserRequest appends.
 */
package com.torvavel.roomservice.wifi.ucopia.request.param;

public class UserGrp extends Param{

	/**
	 * Constructor
	 * 
	 * @param valeur
	 */
	public UserGrp(String valeur) {
		super("user_grp", valeur);
	}

}
