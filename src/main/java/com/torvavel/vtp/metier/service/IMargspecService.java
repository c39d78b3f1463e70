package com.torvavel.vtp.metier.service;

import com.torvavel.vtp.metier.Margspec;

public interface IMargspecService {
	long getNombreMargspecEnBase();

	/** The special margin whose number is exactly this prefix, or null. */
	Margspec getMargspecParNumeroSite(String numero);
}
