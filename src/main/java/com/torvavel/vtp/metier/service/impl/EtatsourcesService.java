package com.torvavel.vtp.metier.service.impl;

import com.torvavel.vtp.metier.Etatsources;
import com.torvavel.vtp.metier.dao.Db;
import com.torvavel.vtp.metier.service.IEtatsourcesService;

public class EtatsourcesService implements IEtatsourcesService {

	/** Updates the source's row, or adds it when the source has none yet. */
	public void initEtatSourceChambre(Integer sourceacq, int etat) {
		Db.run(s -> {
			int n = s.createQuery("update Etatsources set etat = :etat where sourceacq = :src")
					.setParameter("etat", etat).setParameter("src", sourceacq).executeUpdate();
			if (n == 0) {
				s.save(new Etatsources(sourceacq, etat));
			}
		});
	}
}
