/*
 * Lists Partv rows and fetches one by its compteur.
 */
package com.torvavel.vtp.metier.service.impl;

import java.util.List;

import com.torvavel.vtp.metier.Partv;
import com.torvavel.vtp.metier.dao.Db;
import com.torvavel.vtp.metier.service.IPartvService;

public class PartvService implements IPartvService {

	public List<Partv> getPartv() {
		// distinct keeps each row once, sorted by compteur.
		return Db.call(s -> s.createQuery("select distinct p from Partv p order by p.compteur", Partv.class).list());
	}

	public Partv getPartvParId(Integer id) {
		// null when no row has that compteur.
		return Db.call(s -> s.createQuery("from Partv where compteur = :id", Partv.class)
				.setParameter("id", id).uniqueResult());
	}
}
