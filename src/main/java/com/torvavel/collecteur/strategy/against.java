package com.torvavel.collecteur.strategy;

import com.torvavel.vtp.metier.Sourceacq;

import java.io.File;
import java.io.IOException;

/**
 * How a ticket file of one source is imported.
 */
public interface against {

	/** The file is an establishment export (etb-site). */
	void Raised(boolean provenanceExport);

	/** Imports the file; reprise is true when a .tmp file left by a stop is resumed. */
	void Raised(Sourceacq s, File file, boolean reprise) throws IOException;
}
