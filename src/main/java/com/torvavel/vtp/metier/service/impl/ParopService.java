/*
 * Finds the Parop row of one site and one operator.
 */
package com.torvavel.vtp.metier.service.impl;

import com.torvavel.vtp.metier.Parop;
import com.torvavel.vtp.metier.dao.Db;
import com.torvavel.vtp.metier.service.IParopService;

public class ParopService implements IParopService {

	public Parop getListParopParSiteOperateur(Integer idSite, Integer operateur) {
		// If several rows match, the lowest compteur wins. No match gives null.
		return Db.call(s -> s.createQuery("from Parop where idsite = :site and operateur = :op order by compteur", Parop.class)
				.setParameter("site", idSite).setParameter("op", operateur).setMaxResults(1).uniqueResult());
	}
}
