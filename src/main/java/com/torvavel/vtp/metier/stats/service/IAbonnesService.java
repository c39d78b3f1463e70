package com.torvavel.vtp.metier.stats.service;

import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.stats.Abonnes;

/** The phone directory. */
public interface IAbonnesService {
	/** Entries in force (not superseded). */
	int getNombreAbonnes();

	Abonnes getAbonnesParPost(String poste, Integer sourceacq);

	void mergeAbonnes(Abonnes abonne);

	/** Saves a new entry under the next directory key. */
	void saveAbonnes(Abonnes abonne) throws TorvavelException;
}
