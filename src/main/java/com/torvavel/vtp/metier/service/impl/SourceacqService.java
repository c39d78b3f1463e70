package com.torvavel.vtp.metier.service.impl;

import com.torvavel.vtp.metier.Sourceacq;
import com.torvavel.vtp.metier.dao.Db;
import com.torvavel.vtp.metier.service.ISourceacqService;

public class SourceacqService implements ISourceacqService {

	/** id is the source number (callers pass the number of a "site<N>" file, Hierarchique.getSourceacq()). */
	public Sourceacq getSourceacqParId(Integer id) {
		return Db.call(s -> s.createQuery("from Sourceacq where sourceacq = :id order by compteur", Sourceacq.class)
				.setParameter("id", id).setMaxResults(1).uniqueResult());
	}
}
