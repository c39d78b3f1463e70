/*
 * Request for the listusers action whose build returns only the common parameters, with deleg_id
 * and deleg_pwd taken from the Parwifi passed in.
 */
package com.torvavel.roomservice.wifi.ucopia.request;

import com.torvavel.roomservice.wifi.ucopia.request.param.Action;
import com.torvavel.vtp.metier.Parwifi;

public class ListUsersRequest extends UcopiaRequest {

	private ListUsersRequest() {
		super();
	}

	public ListUsersRequest(Parwifi parwifi) {
		super("listusers", parwifi);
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
		return commonParams();
	}

}
