/*
 * Base for the request types: each holds an action parameter plus deleg_id and deleg_pwd
 * parameters, and every subclass implements build to produce its full query string starting from
 * commonParams.
 */
package com.torvavel.roomservice.wifi.ucopia.request;

import com.torvavel.roomservice.wifi.ucopia.request.param.Action;
import com.torvavel.roomservice.wifi.ucopia.request.param.DelegId;
import com.torvavel.roomservice.wifi.ucopia.request.param.DelegPwd;
import com.torvavel.vtp.metier.Parwifi;

/**
 * Requête Ucopia.
 * 
 *
 */
public abstract class UcopiaRequest {

	protected Action action = null;
	
	protected DelegId delegId = null;
	
	protected DelegPwd delegPwd = null;

	/**
	 * Constructor
	 */
	protected UcopiaRequest() {
	}

	/**
	 * Sets only the action; commonParams also reads delegId and delegPwd, so it needs the
	 * constructor taking a Parwifi.
	 */
	public UcopiaRequest(String action) {
		this.action = new Action(action);
	}

	public UcopiaRequest(String action, Parwifi parwifi) {
		this.action = new Action(action);
		this.delegId = new DelegId(parwifi.getLogin1());
		this.delegPwd = new DelegPwd(parwifi.getPwd());
	}

	public Action getAction() {
		return action;
	}

	public void setAction(Action action) {
		this.action = action;
	}

	/**
	 * Construction des paramètres communs :
	 * deleg_id, deleg_pwd et action.
	 * 
	 * @return String
	 */
	public String commonParams() {
		StringBuilder sb = new StringBuilder();
		// Yields e.g. deleg_id=x&deleg_pwd=y&action=listusers with each pair encoded by Param and
		// no leading or trailing ampersand, so subclasses add one before extra parameters.
		sb.append(delegId.toQueryString()).append("&").
			append(delegPwd.toQueryString()).append("&").
			append(action.toQueryString());
		return sb.toString();
	}
	
	public abstract String build();
}
