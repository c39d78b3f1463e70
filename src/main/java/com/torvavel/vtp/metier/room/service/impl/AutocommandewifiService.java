/*
 * Reads, saves and merges queued Wifi commands. A command belongs to a Wifi controller through the
 * establishment it names, not through a direct link.
 */
package com.torvavel.vtp.metier.room.service.impl;

import java.util.List;

import com.torvavel.vtp.metier.dao.Db;
import com.torvavel.vtp.metier.room.Autocommandewifi;
import com.torvavel.vtp.metier.room.service.IAutocommandewifiService;

public class AutocommandewifiService implements IAutocommandewifiService {

	public List<Autocommandewifi> getAutocommandewifiParIdParwifi(Integer idParwifi) {
		// The subquery maps the Parwifi to its establishments, so one controller picks up the
		// waiting commands of all of them, oldest first.
		return Db.call(s -> s.createQuery("from Autocommandewifi a where a.etatcommande = :attente and a.idetablissement in"
				+ " (select e.compteur from Parwifi p join p.etablissements e where p.compteur = :parwifi)"
				+ " order by a.compteur", Autocommandewifi.class)
				.setParameter("attente", Autocommandewifi.ETAT_COMMANDE_EN_ATTENTE)
				.setParameter("parwifi", idParwifi).list());
	}

	public void saveAutocommandewifi(Autocommandewifi autocommandewifi) {
		Db.run(s -> s.save(autocommandewifi));
	}

	public void mergeAutocommandewifi(Autocommandewifi autocommandewifi) {
		Db.run(s -> s.merge(autocommandewifi));
	}
}
