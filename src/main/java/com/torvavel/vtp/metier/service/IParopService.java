package com.torvavel.vtp.metier.service;

import com.torvavel.vtp.metier.Parop;

public interface IParopService {
	/** The operator settings of a site (one row despite the name). */
	Parop getListParopParSiteOperateur(Integer idSite, Integer operateur);
}
