package com.torvavel.vtp.metier.connexion.protocole.sae;

/** Field padding and frame finishing for the switch frames. */
public class SaeUtil {
	/** Pads the value with spaces on the right to n characters; null gives n spaces. */
	public static String cadrageAvecEspace(Object v, int n) {
		StringBuilder s = new StringBuilder(v == null ? "" : v.toString());
		while (s.length() < n) {
			s.append(' ');
		}
		return s.toString();
	}

	/** Pads the value with zeros on the left to n characters ("64" gives "0064"). */
	public static String cadrageAvecZero(String v, int n) {
		StringBuilder s = new StringBuilder(v == null ? "" : v);
		while (s.length() < n) {
			s.insert(0, '0');
		}
		return s.toString();
	}

	/** Writes the thread number, on three digits, into the blanks after the frame's three-digit length. */
	public static String formaterTrameSae(String frame, Integer threadNo) {
		if (frame == null || frame.length() < 6) {
			return frame;
		}
		return frame.substring(0, 3) + String.format("%03d", threadNo == null ? 0 : threadNo) + frame.substring(6);
	}
}
