/*
 * Builds the delete-user query string. The parent constructor takes the delegate credentials from
 * Parwifi with the action deluser, and build adds only the user id after the common parameters.
 */
package com.torvavel.roomservice.wifi.ucopia.request;

import com.torvavel.roomservice.wifi.ucopia.request.param.Action;
import com.torvavel.roomservice.wifi.ucopia.request.param.UserId;
import com.torvavel.vtp.metier.Parwifi;

public class DelUserRequest  extends UcopiaRequest{

	private UserId userId = null;

	/**
	 * Constructor.
	 */
	private DelUserRequest() {
		super();
	}	
	
	/**
	 * A null userId is still accepted and goes out as user_id=null.
	 */
	public DelUserRequest(Parwifi parwifi, String userId) {
		super("deluser", parwifi);
		this.userId = new UserId(userId);
	}

	@Override
	public Action getAction() {
		return this.action;
	}

	@Override
	public void setAction(Action action) {
		this.action = action;
	}

	@Override
	public String build() {
		// Gives deleg_id=..&deleg_pwd=..&action=deluser&user_id=.. with the value appended as
		// given.
		StringBuilder sb = new StringBuilder();
		sb.append(commonParams());
		sb.append("&");
		sb.append(userId.toQueryString());
		return sb.toString();
	}

}
