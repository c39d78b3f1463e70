/*
 * Finds the Parsite row of an acquisition source and a site number.
 */
package com.torvavel.vtp.metier.service.impl;

import com.torvavel.vtp.metier.Parsite;
import com.torvavel.vtp.metier.dao.Db;
import com.torvavel.vtp.metier.service.IParsiteService;

public class ParsiteService implements IParsiteService {

	public Parsite getParsiteParSourceEtNumSite(Integer sourceacq, String numsite) {
		// numsite is compared as exact text. If rows repeat, the lowest compteur wins. No match
		// gives null.
		return Db.call(s -> s.createQuery("from Parsite where sourceacq = :src and numsite = :num order by compteur", Parsite.class)
				.setParameter("src", sourceacq).setParameter("num", numsite).setMaxResults(1).uniqueResult());
	}
}
