package com.torvavel.vtp.metier.stats.service;

import com.torvavel.vtp.metier.stats.Editiontb;

public interface IAteliertbService {
	void deleteAllEditiontbByIdTbAndMode(int idateliertb, int mode);

	void saveEditiontb(Editiontb edition);
}
