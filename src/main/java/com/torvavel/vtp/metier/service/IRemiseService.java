/*
 * Supplies the list of Remiseduree rows.
 */
package com.torvavel.vtp.metier.service;

import java.util.List;

import com.torvavel.vtp.metier.Remiseduree;

public interface IRemiseService {
	List<Remiseduree> getRemiseDuree();
}
