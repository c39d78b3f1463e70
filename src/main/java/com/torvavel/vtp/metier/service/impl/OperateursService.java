/*
 * Returns every Listeop row, sorted by operateur; the query applies no filter.
 */
package com.torvavel.vtp.metier.service.impl;

import java.util.List;

import com.torvavel.vtp.metier.Listeop;
import com.torvavel.vtp.metier.dao.Db;
import com.torvavel.vtp.metier.service.IOperateursService;

public class OperateursService implements IOperateursService {

	public List<Listeop> getListeopSimulationParametre() {
		return Db.call(s -> s.createQuery("from Listeop order by operateur", Listeop.class).list());
	}
}
