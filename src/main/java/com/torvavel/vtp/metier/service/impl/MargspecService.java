/*
 * Counts Margspec rows and finds one by its exact number.
 */
package com.torvavel.vtp.metier.service.impl;

import com.torvavel.vtp.metier.Margspec;
import com.torvavel.vtp.metier.dao.Db;
import com.torvavel.vtp.metier.service.IMargspecService;

public class MargspecService implements IMargspecService {

	public long getNombreMargspecEnBase() {
		// A count query always returns one row, so the Long is not null.
		return Db.call(s -> s.createQuery("select count(m) from Margspec m", Long.class).uniqueResult());
	}

	public Margspec getMargspecParNumeroSite(String numero) {
		// If numbers repeat, the lowest compteur wins. No match gives null.
		return Db.call(s -> s.createQuery("from Margspec where numero = :num order by compteur", Margspec.class)
				.setParameter("num", numero).setMaxResults(1).uniqueResult());
	}
}
