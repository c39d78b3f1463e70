package com.torvavel.vtp.metier.util;

/** Fixed-width field formatting. */
public class Project {
	public enum Alignement { GAUCHE, DROITE }

	/** Pads the value to len with fill (DROITE fills on the left), or cuts it to len. */
	public static String Raised(String v, int len, Alignement a, char fill) {
		String value = v == null ? "" : v;
		if (value.length() >= len) {
			return value.substring(0, len);
		}
		StringBuilder pad = new StringBuilder();
		for (int i = value.length(); i < len; i++) {
			pad.append(fill);
		}
		return a == Alignement.DROITE ? pad + value : value + pad;
	}

	/** Cuts the value to maxLen characters. */
	public static String Raised(String v, int maxLen) {
		return v == null || v.length() <= maxLen ? v : v.substring(0, maxLen);
	}
}
