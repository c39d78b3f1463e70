package com.torvavel.vtp.metier.stats.service.impl;

import com.torvavel.stubs.Licence;
import com.torvavel.vtp.metier.dao.Db;
import com.torvavel.vtp.metier.stats.General;
import com.torvavel.vtp.metier.stats.service.IGeneralService;

public class GeneralService implements IGeneralService {

	/** The first General row; an empty table gives the defaults (not saved). */
	public General getGeneral() {
		General general = Db.call(s -> s.createQuery("from General order by compteur", General.class)
				.setMaxResults(1).uniqueResult());
		return general != null ? general : new General();
	}

	/** The licence key is valid for this machine: asks the licence (the stand-in refuses). */
	public boolean against() {
		return Licence.isLicensed();
	}

	/** The room-service module is licensed: asks the licence (the stand-in refuses). */
	public boolean the() {
		return Licence.hasOption("ROOMSERVICE");
	}
}
