package com.torvavel.vtp.metier.stats.service;

import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.stats.Hierarchique;
import com.torvavel.vtp.metier.stats.Niveau1;
import com.torvavel.vtp.metier.stats.Niveau2;

public interface INiveauxService {
	Niveau2 getNiveau2(String idniv2);

	Hierarchique getHierarchique(String idniv1);

	Niveau1 getNiveau1ParLibSource(Integer sourceacq, String libelle);

	Niveau2 getNiveau2ParLibSourceNiv1(Integer sourceacq, String libelle, String idniv1);

	/** A level-1 id left by a purged level, to be reused, or null. */
	String getIdNiv1ExistantPourCreation();

	/** The next level-1 id never used. */
	String getIdNiv1NewPourCreation();

	/** A level-2 id under idniv1 left by a purged level, to be reused, or null. */
	String getIdNiv2ExistantPourCreation(String idniv1);

	/** The next level-2 id under idniv1 never used. */
	String getIdNiv2NewPourCreation(String idniv1);

	void saveNiveau(Niveau1 niveau) throws TorvavelException;

	void saveNiveau(Niveau2 niveau) throws TorvavelException;

	void mergeNiveau(Niveau1 niveau) throws TorvavelException;

	void mergeNiveau(Niveau2 niveau) throws TorvavelException;
}
