package com.torvavel.vtp.metier.service;

public interface IMoulinetteService {
	/** True when the database holds every table the program maps. */
	boolean isBasesAjour();
}
