package com.torvavel.vtp.metier.service.impl;

import com.torvavel.vtp.metier.Journal;
import com.torvavel.vtp.metier.dao.Db;
import com.torvavel.vtp.metier.service.IJournalService;

public class JournalService implements IJournalService {

	/** The generated compteur is set on the journal passed in. */
	public void saveJournal(Journal journal) {
		Db.run(s -> s.save(journal));
	}
}
