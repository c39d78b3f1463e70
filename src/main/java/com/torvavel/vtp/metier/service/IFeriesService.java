/*
 * Supplies the Feries rows as a list.
 */
package com.torvavel.vtp.metier.service;

import java.util.List;

import com.torvavel.vtp.metier.Feries;

public interface IFeriesService {
	List<Feries> getFeries();
}
