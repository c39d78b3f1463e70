/*
 * Looks up one Sourceacq by its identifier.
 */
package com.torvavel.vtp.metier.service;

import com.torvavel.vtp.metier.Sourceacq;

public interface ISourceacqService {
	Sourceacq getSourceacqParId(Integer id);
}
