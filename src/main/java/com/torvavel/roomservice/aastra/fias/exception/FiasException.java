/*
 * Checked exception that carries only a message and no cause.
 */
package com.torvavel.roomservice.aastra.fias.exception;

public class FiasException extends Exception {

	public FiasException(String msg) {
		super(msg);
	}

}
