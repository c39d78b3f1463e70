/*
 * Supplies the list of Tarifdefaut rows.
 */
package com.torvavel.vtp.metier.service;

import java.util.List;

import com.torvavel.vtp.metier.Tarifdefaut;

public interface ITarifdefautService {
	List<Tarifdefaut> getTarifDefauts();
}
