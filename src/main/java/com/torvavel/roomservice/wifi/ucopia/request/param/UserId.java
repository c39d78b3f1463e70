/*
 * Parameter named user_id, the first user field ModUserRequest appends.
 */
package com.torvavel.roomservice.wifi.ucopia.request.param;

public class UserId extends Param{

	/**
	 * Constructor
	 * 
	 * @param valeur
	 */
	public UserId(String valeur) {
		super("user_id", valeur);
	}
}
