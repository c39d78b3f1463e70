/*
 * Turns an add-user call into a query string. The parent constructor takes the delegate login and
 * password from Parwifi and sets the action adduser. This constructor wraps the user id, password
 * and group, and build appends them after the common parameters. Param URL-encodes each pair as
 * UTF-8.
 */
package com.torvavel.roomservice.wifi.ucopia.request;

import com.torvavel.roomservice.wifi.ucopia.request.param.Action;
import com.torvavel.roomservice.wifi.ucopia.request.param.UserGrp;
import com.torvavel.roomservice.wifi.ucopia.request.param.UserId;
import com.torvavel.roomservice.wifi.ucopia.request.param.UserPwd;
import com.torvavel.vtp.metier.Parwifi;

public class AddUserRequest  extends UcopiaRequest{

	private UserId userId = null;
	
	private UserPwd userPwd = null;
	
	private UserGrp userGrp = null;

	/**
	 * Constructor.
	 */
	private AddUserRequest() {
		// Private so that every instance is made through the full constructor, which sets all
		// three parameters.
		super();
	}	
	
	/**
	 * parwifi must be non-null because the parent reads its login and password. A null user value
	 * is sent as the text null.
	 */
	public AddUserRequest(Parwifi parwifi, String userId, String userPwd, String userGrp) {
		super("adduser", parwifi);
		this.userId = new UserId(userId);
		this.userPwd = new UserPwd(userPwd);
		this.userGrp = new UserGrp(userGrp);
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
		// Gives deleg_id=..&deleg_pwd=..&action=adduser&user_id=..&user_pwd=..&user_grp=.. with
		// values appended as given.
		StringBuilder sb = new StringBuilder();
		sb.append(commonParams());
		sb.append("&");
		sb.append(userId.toQueryString());
		sb.append("&");
		sb.append(userPwd.toQueryString());
		sb.append("&");
		sb.append(userGrp.toQueryString());
		return sb.toString();
	}

}
