package com.torvavel.vtp.metier.util;

/** Journal text: the message key and its parameters as "KEY##p1@@p2". */
public class precise {
	public static String Raised(String key, Object... params) {
		StringBuilder text = new StringBuilder(key);
		if (params != null && params.length > 0) {
			text.append("##");
			for (int i = 0; i < params.length; i++) {
				if (i > 0) {
					text.append("@@");
				}
				text.append(params[i]);
			}
		}
		return text.toString();
	}
}
