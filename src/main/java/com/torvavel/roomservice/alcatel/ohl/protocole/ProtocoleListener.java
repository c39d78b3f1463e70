/*
 * Callbacks through which a listener is told of errors and disconnection.
 */
package com.torvavel.roomservice.alcatel.ohl.protocole;

public interface ProtocoleListener {

	public void onError(Throwable t);

	public void onDisconnected();

}
