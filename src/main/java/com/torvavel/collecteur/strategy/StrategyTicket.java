package com.torvavel.collecteur.strategy;

import com.torvavel.vtp.metier.stats.Ticket;

/**
 * A further treatment of each imported ticket.
 */
public interface StrategyTicket {

	void traiter(String chaine, Ticket t, String numeroComplet);
}
