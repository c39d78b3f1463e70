/*
 * Parameter banuser_option holding the boolean as text, so true gives banuser_option=true.
 */
package com.torvavel.roomservice.wifi.ucopia.request.param;

public class BanUserOption extends Param{

	/**
	 * Constructor
	 * 
	 * @param isBan
	 */
	public BanUserOption(boolean isBan) {
		super("banuser_option", isBan?"true":"false");

	}

}
