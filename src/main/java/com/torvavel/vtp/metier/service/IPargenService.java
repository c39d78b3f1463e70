package com.torvavel.vtp.metier.service;

import com.torvavel.vtp.metier.Pargen;

public interface IPargenService {
	/** The single row of global settings (the first one). */
	Pargen getFirstPargen();

	void savePargen(Pargen pargen);
}
