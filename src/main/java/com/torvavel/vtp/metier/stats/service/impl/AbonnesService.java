package com.torvavel.vtp.metier.stats.service.impl;

import com.torvavel.vtp.metier.dao.Db;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.stats.Abonnes;
import com.torvavel.vtp.metier.stats.service.IAbonnesService;

public class AbonnesService implements IAbonnesService {

	public int getNombreAbonnes() {
		return Db.call(s -> s.createQuery("select count(a) from Abonnes a where a.apurger = 0", Long.class).uniqueResult())
				.intValue();
	}

	public Abonnes getAbonnesParPost(String poste, Integer sourceacq) {
		return Db.call(s -> s.createQuery("from Abonnes where poste = :poste and sourceacq = :src and apurger = 0"
				+ " order by compteur desc", Abonnes.class).setParameter("poste", poste).setParameter("src", sourceacq)
				.setMaxResults(1).uniqueResult());
	}

	public void mergeAbonnes(Abonnes abonne) {
		Db.run(s -> s.merge(abonne));
	}

	public void saveAbonnes(Abonnes abonne) throws TorvavelException {
		try {
			Db.run(s -> {
				Integer max = s.createQuery("select max(idcle) from Abonnes", Integer.class).uniqueResult();
				abonne.setIdcle(max == null ? 1 : max + 1);
				s.save(abonne);
			});
		} catch (RuntimeException e) {
			throw new TorvavelException(String.valueOf(e.getMessage()));
		}
	}
}
