package com.torvavel.vtp.metier.stats.service;

import java.sql.Timestamp;
import java.util.List;
import java.util.Locale;

import com.torvavel.vtp.metier.Periode;
import com.torvavel.vtp.metier.service.IOperateursService;
import com.torvavel.vtp.metier.stats.General;
import com.torvavel.vtp.metier.stats.Ticket;

public interface ITicketService {
	Long getNombreTicketPourSimulation(Timestamp debut, Timestamp fin);

	void saveTicket(Ticket ticket);

	/** At most nombre tickets of the period whose compteur follows apres, in compteur order. */
	List<Ticket> getTicketsPourSimulation(Timestamp debut, Timestamp fin, Integer apres, int nombre);

	/**
	 * Writes the map file repertoire/fichier: per destination of the period, the calls and their
	 * costs for each simulated operator.
	 */
	void construitJsonPourMap(IOperateursService serviceOperateur, General general, Periode periode, String filtre,
			String codeIsoNational, String fichier, String libellePeriode, String repertoire, boolean simulation,
			String titre, Locale locale);
}
