/*
 * Lists switch links and saves them together with their Protocolesae connection settings.
 */
package com.torvavel.vtp.metier.room.service.impl;

import java.util.List;

import com.torvavel.vtp.metier.dao.Db;
import com.torvavel.vtp.metier.room.Parsae;
import com.torvavel.vtp.metier.room.service.IParsaeService;

public class ParsaeService implements IParsaeService {

	public List<Parsae> getParsae() {
		return Db.call(s -> s.createQuery("from Parsae order by compteur", Parsae.class).list());
	}

	public List<Parsae> getParsaeAvecProtocoleSae() {
		return Db.call(s -> s.createQuery("from Parsae where protocolesae is not null order by compteur", Parsae.class)
				.list());
	}

	public void mergeEssaiEnCoursAZero() {
		// A bulk update over every Protocolesae row, the same settings that mergeParsae saves.
		Db.run(s -> s.createQuery("update Protocolesae set essaiencours = 0").executeUpdate());
	}

	public void mergeParsae(Parsae parsae) {
		Db.run(s -> {
			// The settings are merged explicitly, and only when present, before the link, in the
			// same lambda.
			if (parsae.getProtocolesae() != null) {
				s.merge(parsae.getProtocolesae());
			}
			s.merge(parsae);
		});
	}
}
