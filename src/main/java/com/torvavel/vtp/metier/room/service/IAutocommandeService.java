package com.torvavel.vtp.metier.room.service;

import java.util.List;

import com.torvavel.vtp.metier.room.Autocommande;
import com.torvavel.vtp.metier.room.Chambre;
import com.torvavel.vtp.metier.room.Parsae;

public interface IAutocommandeService {
	/** PBX links having pending commands (active, below the failure limit). */
	List<Parsae> getParsaeEnAttente();

	/** Active (unfinished) commands of the link, oldest first. */
	List<Autocommande> getAutocommandeActiveParIdParsae(Integer idParsae);

	void mergeAutocommande(Autocommande autocommande);

	/** Deletes the finished commands. */
	void deleteAutocommandeTerminer();

	/** Queues the command pushing the guest's changed name to the room's extension. */
	void cdeModifierAbonne(Chambre chambre);

	/** Queues a line cut for the room's extension. */
	void cdeCoupureLigne(Chambre chambre);
}
