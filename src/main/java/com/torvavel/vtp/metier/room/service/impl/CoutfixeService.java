/*
 * Reads and writes a guest's fixed-cost lines (Coutfixe) for TV and Wifi. TV and WIFI are shared
 * where-clause fragments: a line with a bouquet is TV, a line without one is Wifi, and both
 * exclude the suspension-trace frequences. lignes and solde append these fragments to their
 * queries, while the last-deactivation lookups match only those traces.
 */
package com.torvavel.vtp.metier.room.service.impl;

import java.util.List;

import com.torvavel.vtp.metier.dao.Db;
import com.torvavel.vtp.metier.room.Coutfixe;
import com.torvavel.vtp.metier.room.service.ICoutfixeService;

public class CoutfixeService implements ICoutfixeService {

	/**
	 * Any query using either fragment must bind all three named parameters: abo, tv and wifi.
	 */
	private static final String TV = "c.abonne.compteur = :abo and c.bouquet is not null and c.frequence not in (:tv, :wifi)";
	private static final String WIFI = "c.abonne.compteur = :abo and c.bouquet is null and c.frequence not in (:tv, :wifi)";

	public List<Coutfixe> getCoutfixeTvParAbonneRoomId(Integer idAbonne) {
		return lignes(TV, idAbonne);
	}

	public List<Coutfixe> getCoutfixeWifiParAbonneRoomId(Integer idAbonne) {
		return lignes(WIFI, idAbonne);
	}

	private List<Coutfixe> lignes(String where, Integer idAbonne) {
		return Db.call(s -> s.createQuery("select c from Coutfixe c where " + where + " order by c.compteur", Coutfixe.class)
				.setParameter("abo", idAbonne).setParameter("tv", Coutfixe.FREQUENCE_TV_DESACTIVER)
				.setParameter("wifi", Coutfixe.FREQUENCE_WIFI_DESACTIVER).list());
	}

	public Coutfixe getCoutfixeTvDerniereDesativationParAbonneId(Integer idAbonne) {
		return derniereDesactivation(idAbonne, Coutfixe.FREQUENCE_TV_DESACTIVER);
	}

	public Coutfixe getCoutfixeWifiDerniereDesativationParAbonneId(Integer idAbonne) {
		return derniereDesactivation(idAbonne, Coutfixe.FREQUENCE_WIFI_DESACTIVER);
	}

	private Coutfixe derniereDesactivation(Integer idAbonne, int frequence) {
		// Returns the latest trace by datefin, with ties broken by the highest compteur, or null
		// when the guest was never suspended.
		return Db.call(s -> s.createQuery("select c from Coutfixe c where c.abonne.compteur = :abo and c.frequence = :freq"
				+ " order by c.datefin desc, c.compteur desc", Coutfixe.class)
				.setParameter("abo", idAbonne).setParameter("freq", frequence).setMaxResults(1).uniqueResult());
	}

	public Long getSoldeTvParAbonnesRoom(Integer idAbonne) {
		return solde(TV, idAbonne);
	}

	public Long getSoldeWifiParAbonnesRoom(Integer idAbonne) {
		return solde(WIFI, idAbonne);
	}

	private Long solde(String where, Integer idAbonne) {
		// sum over no rows is null, not 0, which is how a guest without such a line gets null.
		// Example: lines with 3 and 5 days left give 8.
		return Db.call(s -> s.createQuery("select sum(c.soldejours) from Coutfixe c where " + where, Long.class)
				.setParameter("abo", idAbonne).setParameter("tv", Coutfixe.FREQUENCE_TV_DESACTIVER)
				.setParameter("wifi", Coutfixe.FREQUENCE_WIFI_DESACTIVER).uniqueResult());
	}

	public void mergeCoutfixe(Coutfixe coutfixe) {
		Db.run(s -> s.merge(coutfixe));
	}

	public void saveCoutfixe(Coutfixe coutfixe) {
		Db.run(s -> s.save(coutfixe));
	}
}
