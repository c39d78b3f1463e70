/*
 * Reads and saves the Pargen settings row.
 */
package com.torvavel.vtp.metier.service.impl;

import com.torvavel.vtp.metier.Pargen;
import com.torvavel.vtp.metier.dao.Db;
import com.torvavel.vtp.metier.service.IPargenService;

public class PargenService implements IPargenService {

	public Pargen getFirstPargen() {
		// If several rows exist, the lowest compteur wins. No row gives null.
		return Db.call(s -> s.createQuery("from Pargen order by compteur", Pargen.class)
				.setMaxResults(1).uniqueResult());
	}

	public void savePargen(Pargen pargen) {
		// saveOrUpdate inserts a new object or updates one that already has an identifier.
		Db.run(s -> s.saveOrUpdate(pargen));
	}
}
