package com.torvavel.vtp.metier.room.service;

import com.torvavel.vtp.metier.room.TicketRoom;

public interface ITicketRoomService {
	/** Guest's deposit minus the cost of the guest's calls on the source, VAT included. */
	double getSoldeAbonnesAvecTva(Integer sourceacq, Integer idAbonne);

	/** {balance, debit}, VAT included. */
	double[] getDetailsCompteAbonnesAvecTva(Integer sourceacq, Integer idAbonne);

	/** Cost of the guest's calls on the source, VAT excluded. */
	double getSumCout(Integer sourceacq, Integer idAbonne);

	void saveTicketRoom(TicketRoom ticket);

	void saveFifoTicket(TicketRoom ticket);
}
