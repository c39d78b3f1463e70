/*
 * Contract for recording a Caisse entry through ajouterCaisse.
 */
package com.torvavel.vtp.metier.room.service;

import com.torvavel.vtp.metier.room.Caisse;

public interface ICaisseService {
	void ajouterCaisse(Caisse caisse);
}
