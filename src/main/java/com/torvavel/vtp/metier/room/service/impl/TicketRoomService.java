/*
 * Computes a guest's account from ticket costs and saves tickets. getDetailsCompteAbonnesAvecTva
 * reads the guest's deposit and the first global-settings VAT rate in one session. It then adds
 * VAT to the summed surcharged cost and returns the balance and the debit. getSoldeAbonnesAvecTva
 * keeps only the balance.
 */
package com.torvavel.vtp.metier.room.service.impl;

import org.hibernate.Session;

import com.torvavel.vtp.metier.dao.Db;
import com.torvavel.vtp.metier.room.TicketRoom;
import com.torvavel.vtp.metier.room.service.ITicketRoomService;

public class TicketRoomService implements ITicketRoomService {

	public double getSoldeAbonnesAvecTva(Integer sourceacq, Integer idAbonne) {
		// Index 0 of the pair is the balance, that is, the deposit minus the debit.
		return getDetailsCompteAbonnesAvecTva(sourceacq, idAbonne)[0];
	}

	/** Debit = sum of the surcharged costs (coutmaj) plus VAT (Pargen.tva); balance = deposit - debit. */
	public double[] getDetailsCompteAbonnesAvecTva(Integer sourceacq, Integer idAbonne) {
		return Db.call(s -> {
			Double acompte = s.createQuery("select acompte from AbonnesRoom where compteur = :abo", Double.class)
					.setParameter("abo", idAbonne).uniqueResult();
			Double tva = s.createQuery("select tva from Pargen order by compteur", Double.class)
					.setMaxResults(1).uniqueResult();
			double cout = sumCout(s, sourceacq, idAbonne);
			// tva is applied as a fraction: a cost of 100 with tva 0.2 gives a debit of 120. A
			// missing settings row counts as no VAT.
			double debit = cout + cout * (tva == null ? 0 : tva);
			// With a deposit of 150 and a debit of 120 the result is {30, 120}. A missing or null
			// deposit counts as 0, which gives a negative balance.
			return new double[] { (acompte == null ? 0 : acompte) - debit, debit };
		});
	}

	public double getSumCout(Integer sourceacq, Integer idAbonne) {
		return Db.call(s -> sumCout(s, sourceacq, idAbonne));
	}

	private static double sumCout(Session s, Integer sourceacq, Integer idAbonne) {
		Double cout = s.createQuery("select sum(t.coutmaj) from TicketRoom t where t.abonnes.compteur = :abo"
				+ " and t.sourceacqtic = :src", Double.class)
				.setParameter("abo", idAbonne).setParameter("src", sourceacq).uniqueResult();
		// A SQL sum over no rows yields null, so a guest with no tickets on that source costs 0.
		return cout == null ? 0 : cout;
	}

	public void saveTicketRoom(TicketRoom ticket) {
		Db.run(s -> s.save(ticket));
	}

	/**
	 * Saves the ticket at once, exactly as saveTicketRoom does.
	 */
	public void saveFifoTicket(TicketRoom ticket) {
		saveTicketRoom(ticket);
	}
}
