/*
 * Supplies the list of Parwifi rows.
 */
package com.torvavel.vtp.metier.service;

import java.util.List;

import com.torvavel.vtp.metier.Parwifi;

public interface IParwifiService {
	List<Parwifi> getParwifi();
}
