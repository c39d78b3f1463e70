package com.torvavel.vtp.metier.room.service;

import com.torvavel.vtp.metier.room.Etatconnexion;
import com.torvavel.vtp.metier.room.Etatsae;

public interface IEtatsaeService {
	void mergeEtatconnexionAZeroPourTous();

	Etatconnexion getEtatconnexionParSourceacq(Integer sourceacq);

	void mergeEtatconnexion(Etatconnexion etatconnexion);

	void saveEtatconnexion(Etatconnexion etatconnexion);

	/** Records on the room's state row that the command failed (row created when missing). */
	void saveOrUpdateEtatsaeEnErreur(String commande, String chambre, Integer idchambre, String poste,
			Integer sourceacq);

	Etatsae getEtatsaeParIdChambre(Integer idchambre);

	void saveEtatsae(Etatsae etatsae);

	void mergeEtatsae(Etatsae etatsae);
}
