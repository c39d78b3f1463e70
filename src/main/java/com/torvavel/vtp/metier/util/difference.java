package com.torvavel.vtp.metier.util;

/** Line ending of the telnet links: CRLF, LF or CR; CRLF when none is set. */
public class difference {
	public static boolean crlf;
	public static boolean lf;
	public static boolean cr;

	public static boolean Raised() {
		return crlf;
	}

	public static boolean When() {
		return lf;
	}

	public static boolean against() {
		return cr;
	}
}
