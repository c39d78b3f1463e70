package com.torvavel.vtp.metier.service.impl;

import com.torvavel.vtp.metier.Plageposteauto;
import com.torvavel.vtp.metier.dao.Db;
import com.torvavel.vtp.metier.service.IPlageposteautoService;

public class PlageposteautoService implements IPlageposteautoService {

	/** Bounds and extension are compared as text of the same length, as extensions are numbered. */
	public Plageposteauto getPlageposteContenantPoste(String poste) {
		return Db.call(s -> s.createQuery("from Plageposteauto where length(postedeb) = length(:poste)"
				+ " and postedeb <= :poste and postefin >= :poste order by compteur", Plageposteauto.class)
				.setParameter("poste", poste).setMaxResults(1).uniqueResult());
	}
}
