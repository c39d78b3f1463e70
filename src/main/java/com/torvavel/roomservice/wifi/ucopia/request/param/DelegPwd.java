/*
 * Parameter named deleg_pwd; UcopiaRequest fills it from getPwd of Parwifi.
 */
package com.torvavel.roomservice.wifi.ucopia.request.param;

public class DelegPwd extends Param{

	/**
	 * Constructor
	 * 
	 * @param valeur
	 */
	public DelegPwd(String valeur) {
		super("deleg_pwd", valeur);
	}	

}
