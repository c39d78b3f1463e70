/*
 * Finds the bouquet of a guest's current TV subscription from the Coutfixe lines.
 */
package com.torvavel.vtp.metier.room.service.impl;

import com.torvavel.vtp.metier.dao.Db;
import com.torvavel.vtp.metier.room.Bouquet;
import com.torvavel.vtp.metier.room.service.IBouquetService;

public class BouquetService implements IBouquetService {

	public Bouquet getBouquetEnCoursParAbonnesId(Integer idAbonne) {
		// Lines with no days left are skipped; the newest date1 wins, and compteur breaks ties.
		return Db.call(s -> s.createQuery("select c.bouquet from Coutfixe c where c.abonne.compteur = :abo"
				+ " and c.soldejours > 0 order by c.date1 desc, c.compteur desc", Bouquet.class)
				.setParameter("abo", idAbonne).setMaxResults(1).uniqueResult());
	}
}
