/*
 * Finds an establishment's surcharges: a holiday row, a weekday row, or one by id. ferie tells
 * holiday and weekday rows apart, so the weekday lookup never returns a holiday row.
 */
package com.torvavel.vtp.metier.room.service.impl;

import com.torvavel.vtp.metier.dao.Db;
import com.torvavel.vtp.metier.room.Majoration;
import com.torvavel.vtp.metier.room.service.IMajorationService;

public class MajorationService implements IMajorationService {

	public Majoration getMajorationFerieParEtablissement(Integer idEtablissement) {
		return Db.call(s -> s.createQuery("select m from Majoration m where m.etablissement.compteur = :etab"
				+ " and m.ferie = true order by m.compteur", Majoration.class)
				.setParameter("etab", idEtablissement).setMaxResults(1).uniqueResult());
	}

	public Majoration getMajorationParEtablissementEtParjour(Integer idEtablissement, int jour) {
		// Example: jour 6 finds the establishment's first non-holiday row for day 6, ordered by
		// compteur.
		return Db.call(s -> s.createQuery("select m from Majoration m where m.etablissement.compteur = :etab"
				+ " and m.jour = :jour and m.ferie = false order by m.compteur", Majoration.class)
				.setParameter("etab", idEtablissement).setParameter("jour", jour).setMaxResults(1).uniqueResult());
	}

	public Majoration getMajorationParId(int idmajoration) {
		return Db.call(s -> s.get(Majoration.class, idmajoration));
	}
}
