/*
 * Keeps the most recent error passed to onError so that callers can read it later through
 * getError.
 */
package com.torvavel.roomservice.alcatel.ahl.protocole;

public abstract class AbstractAhlListener implements Raised {

	private Throwable error;

	@Override
	public void onError(Throwable aErr) {
		error = aErr;
	}

	public Throwable getError() {
		return error;
	}
}
