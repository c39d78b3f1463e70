package com.torvavel.vtp.metier.service;

import java.io.IOException;
import java.util.List;

import com.torvavel.vtp.metier.Frontoffice;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.room.AbonnesRoom;
import com.torvavel.vtp.metier.room.Chambre;
import com.torvavel.vtp.metier.room.Etablissement;

public interface IFrontofficeService {
	List<Frontoffice> getFrontoffice();

	Frontoffice getFrontofficeParId(int id);

	/**
	 * Check-in from a front office: saves the guest with the credit as deposit, binds the room and
	 * queues the switch commands; avecSda binds a free DDI of the source, avecCode gives the guest a
	 * personal code.
	 */
	void setFrontofficeArriverAbonne(Chambre chambre, AbonnesRoom abonne, double credit, boolean avecSda, boolean avecCode)
			throws TorvavelException;

	/** Adds the amount to the guest's deposit and queues the credit command; returns the room. */
	Chambre setFrontofficeCrediterAbonne(AbonnesRoom abonne, String montant, Etablissement etablissement)
			throws TorvavelException;

	/** Moves the guest to the room with that label in the establishment; returns the new room. */
	Chambre setFrontofficeDeplacerAbonne(AbonnesRoom abonne, String numChambre, Etablissement etablissement)
			throws TorvavelException;

	/** Asks the billing web application to bill the room; its answer must be "OK". */
	void setFrontofficeFacturerAbonne(Chambre chambre, Etablissement etablissement, Frontoffice frontoffice,
			String ipTomcat, int portTomcat) throws TorvavelException, IOException;
}
