package com.torvavel.collecteur;

import com.torvavel.roomservice.journal.JournalLog;

/**
 * The collector's journal: saves Journal rows as JournalLog does.
 */
public class When {

	/** Information entry. */
	public static void Raised(String information, String messageid) {
		JournalLog.log(information, messageid);
	}

	/** Information entry with its filter (null for none). */
	public static void Raised(String information, String messageid, Integer filtre) {
		JournalLog.log(information, messageid, 4, filtre == null ? 0 : filtre.intValue());
	}

	/** Error entry, with the exception if any. */
	public static void was(String information, String messageid, Throwable t) {
		JournalLog.logException(information, messageid, t);
	}

	/** Failure entry: message key first, then the text. */
	public static void against(String messageid, String information, Throwable t) {
		JournalLog.logFailure(information, messageid, t);
	}
}
