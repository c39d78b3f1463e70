/*
 * Contract for loading one Etablissement by its identifier.
 */
package com.torvavel.vtp.metier.room.service;

import com.torvavel.vtp.metier.room.Etablissement;

public interface IEtablissementService {
	Etablissement getEtablissementParId(Integer id);
}
