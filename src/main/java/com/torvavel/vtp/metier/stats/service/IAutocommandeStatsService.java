package com.torvavel.vtp.metier.stats.service;

import com.torvavel.vtp.metier.room.Chambre;
import com.torvavel.vtp.metier.stats.AutocommandeStats;

public interface IAutocommandeStatsService {
	/** Queues a command for the statistics side about this room (e.g. update the room's directory card). */
	void saveAutocommandeStats(Chambre chambre, AutocommandeStats.Commandes commande);
}
