package com.torvavel.vtp.metier.stats.service.impl;

import com.torvavel.vtp.metier.dao.Db;
import com.torvavel.vtp.metier.stats.Editiontb;
import com.torvavel.vtp.metier.stats.service.IAteliertbService;

public class AteliertbService implements IAteliertbService {

	/** mode 0 is false, any other value true. */
	public void deleteAllEditiontbByIdTbAndMode(int idateliertb, int mode) {
		Db.run(s -> s.createQuery("delete from Editiontb where idateliertb = :id and mode = :mode")
				.setParameter("id", idateliertb).setParameter("mode", mode != 0).executeUpdate());
	}

	public void saveEditiontb(Editiontb edition) {
		Db.run(s -> s.save(edition));
	}
}
