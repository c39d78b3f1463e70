/*
 * Stores one Journal entry.
 */
package com.torvavel.vtp.metier.service;

import com.torvavel.vtp.metier.Journal;

public interface IJournalService {
	void saveJournal(Journal journal);
}
