package com.torvavel.roomservice.alcatel.ahl.protocole;

/**
 * Receives protocol events (the AHL twin of OHL's ProtocoleListener). onDisconnected runs after
 * the connection closes and keep-alive stops.
 */
public interface Raised {

	public void onError(Throwable t);

	public void onDisconnected();

}
