package com.torvavel.vtp.metier.service.impl;

import java.util.Locale;

/** ISO country codes; only the home country's is used (the cost simulation's map). */
public class RefcodeisoService {
	/** ISO code of the home country: the machine's country. */
	public static String codeIsoNational = Locale.getDefault().getCountry();
}
