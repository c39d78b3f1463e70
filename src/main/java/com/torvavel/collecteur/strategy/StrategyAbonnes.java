/*
 * Defines the strategy that turns a raw ticket line into the subscriber it belongs to, using the
 * line's format.
 */
package com.torvavel.collecteur.strategy;

import com.torvavel.vtp.metier.Formats;
import com.torvavel.vtp.metier.stats.Abonnes;
import com.torvavel.vtp.metier.stats.Ticket;

public
interface StrategyAbonnes
{
	Abonnes resolveAbonnes(String chaine, Ticket t, Formats f);
}
