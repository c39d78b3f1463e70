package com.torvavel.vtp.metier.room.service;

import com.torvavel.vtp.metier.room.Bouquet;

public interface IBouquetService {
	/** Bouquet of the guest's latest TV line with days left, else null. */
	Bouquet getBouquetEnCoursParAbonnesId(Integer idAbonne);
}
