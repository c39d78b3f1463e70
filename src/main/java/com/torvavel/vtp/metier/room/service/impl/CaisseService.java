/*
 * Saves each new Caisse entry as given, without any checks, lookups or merging of existing rows.
 */
package com.torvavel.vtp.metier.room.service.impl;

import com.torvavel.vtp.metier.dao.Db;
import com.torvavel.vtp.metier.room.Caisse;
import com.torvavel.vtp.metier.room.service.ICaisseService;

public class CaisseService implements ICaisseService {

	public void ajouterCaisse(Caisse caisse) {
		Db.run(s -> s.save(caisse));
	}
}
