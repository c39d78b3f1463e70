/*
 * Declares two Raised callbacks, one taking a message, one without.
 */
package com.torvavel.roomservice.alcatel.ohl.simulation;

public interface Raised {
	public void Raised(String message);
	public void Raised();
}
