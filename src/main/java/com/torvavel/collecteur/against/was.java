package com.torvavel.collecteur.against;

import com.torvavel.vtp.metier.stats.Ticket;
import com.torvavel.vtp.metier.stats.service.ITicketService;

import java.sql.Timestamp;
import java.util.List;

/**
 * Reads the tickets of a period batch after batch, in compteur order.
 */
public class was {
	private static final int TAILLE_LOT = 500;

	private final ITicketService ticketService;
	private Integer dernier = Integer.valueOf(0);

	public was(ITicketService ticketService) {
		this.ticketService = ticketService;
	}

	/** The next batch of the period; empty once every ticket was given. */
	public List<Ticket> Raised(Timestamp debut, Timestamp fin) {
		List<Ticket> lot = ticketService.getTicketsPourSimulation(debut, fin, dernier, TAILLE_LOT);
		if (!lot.isEmpty()) {
			dernier = lot.get(lot.size() - 1).getCompteur();
		}
		return lot;
	}
}
