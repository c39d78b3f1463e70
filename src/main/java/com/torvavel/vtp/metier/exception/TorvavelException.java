package com.torvavel.vtp.metier.exception;

/** A business error: a message key (or pattern) and its parameters. */
public class TorvavelException extends Exception {
	private final Object[] param;

	public TorvavelException(String msgOrKey) {
		this(msgOrKey, new Object[0]);
	}

	public TorvavelException(String msgOrKey, Object... params) {
		super(msgOrKey);
		this.param = params;
	}

	public Object[] getParam() {
		return param;
	}
}
