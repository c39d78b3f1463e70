/*
 * Looks up a Parsite by acquisition source and site number.
 */
package com.torvavel.vtp.metier.service;

import com.torvavel.vtp.metier.Parsite;

public interface IParsiteService {
	Parsite getParsiteParSourceEtNumSite(Integer sourceacq, String numsite);
}
