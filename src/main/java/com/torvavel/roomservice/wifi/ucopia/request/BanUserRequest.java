/*
 * Builds the ban-user query string. The parent constructor supplies the delegate credentials from
 * Parwifi and the action banuser. This constructor adds the user id and the ban flag, and build
 * appends both after the common parameters.
 */
package com.torvavel.roomservice.wifi.ucopia.request;

import com.torvavel.roomservice.wifi.ucopia.request.param.Action;
import com.torvavel.roomservice.wifi.ucopia.request.param.BanUserOption;
import com.torvavel.roomservice.wifi.ucopia.request.param.UserId;
import com.torvavel.vtp.metier.Parwifi;

public class BanUserRequest extends UcopiaRequest {

	private UserId userId = null;

	private BanUserOption banOption = null;

	/**
	 * Constructor.
	 */
	private BanUserRequest() {
		super();
	}

	/**
	 * isBan becomes banuser_option=true or banuser_option=false.
	 */
	public BanUserRequest(Parwifi parwifi, String userId, boolean isBan) {
		super("banuser", parwifi);
		this.userId = new UserId(userId);
		this.banOption = new BanUserOption(isBan);
	}

	@Override
	public Action getAction() {
		return this.action;
	}

	@Override
	public void setAction(Action action) {
		// commonParams writes whatever action is set here, so the action must be non-null before
		// build is called.
		this.action = action;
	}

	@Override
	public String build() {
		// Gives deleg_id=..&deleg_pwd=..&action=banuser&user_id=..&banuser_option=true|false.
		StringBuilder sb = new StringBuilder();
		sb.append(commonParams());
		sb.append("&");
		sb.append(userId.toQueryString());
		sb.append("&");
		sb.append(banOption.toQueryString());
		return sb.toString();
	}
}
