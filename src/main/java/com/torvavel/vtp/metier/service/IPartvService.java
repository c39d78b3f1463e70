/*
 * Lists Partv rows and fetches one by its identifier.
 */
package com.torvavel.vtp.metier.service;

import java.util.List;

import com.torvavel.vtp.metier.Partv;

public interface IPartvService {
	List<Partv> getPartv();

	Partv getPartvParId(Integer id);
}
