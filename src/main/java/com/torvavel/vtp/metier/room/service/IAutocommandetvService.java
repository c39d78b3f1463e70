package com.torvavel.vtp.metier.room.service;

import java.util.List;

import com.torvavel.vtp.metier.room.Autocommandetv;

public interface IAutocommandetvService {
	/** Commands of the TV server waiting to be sent, oldest first. */
	List<Autocommandetv> getAutocommandetvParIdPartv(Integer idPartv);

	Autocommandetv getAutocommandetvParIdPartvEtTrID(Integer idPartv, String trid);

	void mergeAutocommandetv(Autocommandetv autocommandetv);

	void saveAutocommandetv(Autocommandetv autocommandetv);

	/** At start: deletes every command that is no longer waiting to be sent. */
	void deleteAutocommandetv();

	void deleteAutocommandetvTerminerOuEnErreur();

	void deleteAutocommandetvParPartv(Integer idPartv);

	/**
	 * Queues the resynchronisation of the establishment's TV rooms: mode 1 opens the TV of the occupied
	 * rooms whose guest has TV; mode 2 (default) also closes the TV of the other rooms.
	 */
	void setAutocommandetvSynchroChambreParEtablissement(Integer idEtablissement, int mode);
}
