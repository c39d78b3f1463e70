/*
 * Contract for the FIAS link settings: separator, active flag, timeouts, keepalive interval, retry
 * count, and a per-command field list filled by registerFields and checked by isFieldAllowed.
 */
package com.torvavel.roomservice.aastra.fias.config;

import com.torvavel.roomservice.aastra.fias.commande.v100.LR;

public interface FiasSettings
{

	public abstract boolean isActive();

	public abstract char getSeparator();

	public abstract boolean isFieldAllowed(String commandName, String field);

	public abstract String getDefaultValue();

	public abstract void registerFields(LR lr);

	public abstract int getTimeout();
		
	public abstract int getKeepAliveInterval();
	
	public abstract int getRetryCount();
	
}
