package com.torvavel.vtp.metier.util;

/** Name of the network card the licence is bound to (property nom.carte.reseau). */
public class controlled {
	public static String Project;
}
