/*
 * Loads one Etablissement by primary key with Hibernate's get, which returns null for an unknown
 * id.
 */
package com.torvavel.vtp.metier.room.service.impl;

import com.torvavel.vtp.metier.dao.Db;
import com.torvavel.vtp.metier.room.Etablissement;
import com.torvavel.vtp.metier.room.service.IEtablissementService;

public class EtablissementService implements IEtablissementService {

	public Etablissement getEtablissementParId(Integer id) {
		return Db.call(s -> s.get(Etablissement.class, id));
	}
}
