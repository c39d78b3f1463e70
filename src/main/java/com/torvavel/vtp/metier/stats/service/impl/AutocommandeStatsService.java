package com.torvavel.vtp.metier.stats.service.impl;

import com.torvavel.vtp.metier.dao.Db;
import com.torvavel.vtp.metier.room.Chambre;
import com.torvavel.vtp.metier.stats.AutocommandeStats;
import com.torvavel.vtp.metier.stats.service.IAutocommandeStatsService;

public class AutocommandeStatsService implements IAutocommandeStatsService {

	public void saveAutocommandeStats(Chambre chambre, AutocommandeStats.Commandes commande) {
		AutocommandeStats ac = new AutocommandeStats();
		ac.setCommande(commande.getValue());
		ac.setIdchambre(chambre.getCompteur());
		ac.setChambre(chambre.getChambre());
		Db.run(s -> s.save(ac));
	}
}
