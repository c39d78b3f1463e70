package com.torvavel.vtp.metier.service;

import java.util.List;

import com.torvavel.vtp.metier.Listeop;

public interface IOperateursService {
	/** The operators the cost simulation runs for. */
	List<Listeop> getListeopSimulationParametre();
}
