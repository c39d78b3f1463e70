package com.torvavel.vtp.metier.stats.service;

import com.torvavel.vtp.metier.stats.General;

/** The application settings row and the service-side licence checks. */
public interface IGeneralService {
	/** The single General row (licence and module flags). */
	General getGeneral();

	/** Licence check: the key is valid for this machine. */
	boolean against();

	/** Licence check: the room-service module is licensed. */
	boolean the();
}
