/*
 * Returns every Feries row, sorted by date2, read in one database session.
 */
package com.torvavel.vtp.metier.service.impl;

import java.util.List;

import com.torvavel.vtp.metier.Feries;
import com.torvavel.vtp.metier.dao.Db;
import com.torvavel.vtp.metier.service.IFeriesService;

public class FeriesService implements IFeriesService {

	public List<Feries> getFeries() {
		return Db.call(s -> s.createQuery("from Feries order by date2", Feries.class).list());
	}
}
