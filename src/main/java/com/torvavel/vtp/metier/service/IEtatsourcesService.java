package com.torvavel.vtp.metier.service;

public interface IEtatsourcesService {
	/** Records the state of an acquisition source's room link (0 ended, 1 running, 3 failure). */
	void initEtatSourceChambre(Integer sourceacq, int etat);
}
