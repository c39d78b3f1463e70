/*
 * Returns every Tarifdefaut row in compteur order, read in one session.
 */
package com.torvavel.vtp.metier.service.impl;

import java.util.List;

import com.torvavel.vtp.metier.Tarifdefaut;
import com.torvavel.vtp.metier.dao.Db;
import com.torvavel.vtp.metier.service.ITarifdefautService;

public class TarifdefautService implements ITarifdefautService {

	public List<Tarifdefaut> getTarifDefauts() {
		return Db.call(s -> s.createQuery("from Tarifdefaut order by compteur", Tarifdefaut.class).list());
	}
}
