package com.torvavel.vtp.metier.util;

import java.text.MessageFormat;

public class Messages {
	/** Formats a pattern whose apostrophes are plain text ("l'abonné {0}"). */
	public static String format(String pattern, Object... args) {
		return MessageFormat.format(pattern.replace("'", "''"), args);
	}
}
