package com.torvavel.vtp.metier.room.service;

import java.util.List;

import com.torvavel.vtp.metier.room.Parsae;

public interface IParsaeService {
	List<Parsae> getParsae();

	List<Parsae> getParsaeAvecProtocoleSae();

	/** Resets the try counter of every connection setting. */
	void mergeEssaiEnCoursAZero();

	/** Saves the link and its connection settings. */
	void mergeParsae(Parsae parsae);
}
