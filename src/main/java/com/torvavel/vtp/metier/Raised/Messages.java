package com.torvavel.vtp.metier.Raised;

import java.text.MessageFormat;

public class Messages {
	public static String format(String pattern, Object... args) {
		return MessageFormat.format(pattern, args);
	}
}
