/*
 * Returns every Parwifi row once, ordered by compteur, in one session.
 */
package com.torvavel.vtp.metier.service.impl;

import java.util.List;

import com.torvavel.vtp.metier.Parwifi;
import com.torvavel.vtp.metier.dao.Db;
import com.torvavel.vtp.metier.service.IParwifiService;

public class ParwifiService implements IParwifiService {

	public List<Parwifi> getParwifi() {
		return Db.call(s -> s.createQuery("select distinct p from Parwifi p order by p.compteur", Parwifi.class).list());
	}
}
