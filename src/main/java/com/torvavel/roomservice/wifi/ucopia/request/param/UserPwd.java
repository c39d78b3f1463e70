/*
 * Parameter named user_pwd, which ModUserRequest appends between user_id and user_grp.
 */
package com.torvavel.roomservice.wifi.ucopia.request.param;

public class UserPwd extends Param{

	/**
	 * Constructor
	 * 
	 * @param valeur
	 */
	public UserPwd(String valeur) {
		super("user_pwd", valeur);
	}
}
