package com.torvavel.vtp.metier.service;

import com.torvavel.vtp.metier.Plageposteauto;

public interface IPlageposteautoService {
	/** The automatic extension range containing this extension, or null. */
	Plageposteauto getPlageposteContenantPoste(String poste);
}
