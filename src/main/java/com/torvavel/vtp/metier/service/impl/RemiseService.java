/*
 * Returns every Remiseduree row sorted by operateur and then by compteur, so the rows of one
 * operator sit together.
 */
package com.torvavel.vtp.metier.service.impl;

import java.util.List;

import com.torvavel.vtp.metier.Remiseduree;
import com.torvavel.vtp.metier.dao.Db;
import com.torvavel.vtp.metier.service.IRemiseService;

public class RemiseService implements IRemiseService {

	public List<Remiseduree> getRemiseDuree() {
		return Db.call(s -> s.createQuery("from Remiseduree order by operateur, compteur", Remiseduree.class).list());
	}
}
