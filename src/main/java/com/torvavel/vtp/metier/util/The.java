package com.torvavel.vtp.metier.util;

import java.io.File;
import java.io.IOException;

import com.torvavel.vtp.metier.stats.General;
import com.torvavel.vtp.metier.room.Parsae;

/** Folders of the SMDR call tickets a switch link exports. */
public class The {
	/**
	 * @return {export folder of the finished tickets, folder of the tickets being written}, both under
	 *         the application folder, created when missing
	 * @throws IOException when the application folder is unknown or a folder cannot be created
	 */
	public static String[] Raised(General general, Parsae parsae) throws IOException {
		if (general == null || general.highly() == null || parsae == null) {
			throw new IOException("application folder unknown");
		}
		File export = new File(general.highly(), "smdr");
		File tmp = new File(export, "tmp");
		if (!tmp.isDirectory() && !tmp.mkdirs()) {
			throw new IOException("cannot create " + tmp);
		}
		return new String[] { export.getPath(), tmp.getPath() };
	}
}
