package com.torvavel.vtp.metier.room.service;

import com.torvavel.vtp.metier.room.Majoration;

public interface IMajorationService {
	/** The establishment's surcharge for public holidays, else null. */
	Majoration getMajorationFerieParEtablissement(Integer idEtablissement);

	/** The establishment's surcharge for that weekday (1 = Monday .. 7 = Sunday), else null. */
	Majoration getMajorationParEtablissementEtParjour(Integer idEtablissement, int jour);

	Majoration getMajorationParId(int idmajoration);
}
