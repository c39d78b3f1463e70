/*
 * Manages queued commands for TV servers. It reads the waiting commands of each server, finds a
 * command by its trid, saves or merges commands, purges them by state or by server, and queues
 * room resynchronisation per establishment. A command counts as waiting only in state
 * ETAT_COMMANDE_EN_ATTENTE.
 */
package com.torvavel.vtp.metier.room.service.impl;

import java.util.List;

import com.torvavel.vtp.metier.dao.Db;
import com.torvavel.vtp.metier.room.Autocommandetv;
import com.torvavel.vtp.metier.room.Chambre;
import com.torvavel.vtp.metier.room.service.IAutocommandetvService;

public class AutocommandetvService implements IAutocommandetvService {

	public List<Autocommandetv> getAutocommandetvParIdPartv(Integer idPartv) {
		return Db.call(s -> s.createQuery("from Autocommandetv where idpartv = :partv and etatcommande = :attente"
				+ " order by compteur", Autocommandetv.class)
				.setParameter("partv", idPartv).setParameter("attente", Autocommandetv.ETAT_COMMANDE_EN_ATTENTE).list());
	}

	public Autocommandetv getAutocommandetvParIdPartvEtTrID(Integer idPartv, String trid) {
		// Several commands may share a trid; the newest one, with the highest compteur, is
		// returned.
		return Db.call(s -> s.createQuery("from Autocommandetv where idpartv = :partv and trid = :trid"
				+ " order by compteur desc", Autocommandetv.class)
				.setParameter("partv", idPartv).setParameter("trid", trid).setMaxResults(1).uniqueResult());
	}

	public void mergeAutocommandetv(Autocommandetv autocommandetv) {
		Db.run(s -> s.merge(autocommandetv));
	}

	public void saveAutocommandetv(Autocommandetv autocommandetv) {
		Db.run(s -> s.save(autocommandetv));
	}

	public void deleteAutocommandetv() {
		// Keeps waiting commands and deletes every other state, including finished and failed
		// ones.
		Db.run(s -> s.createQuery("delete from Autocommandetv where etatcommande <> :attente")
				.setParameter("attente", Autocommandetv.ETAT_COMMANDE_EN_ATTENTE).executeUpdate());
	}

	public void deleteAutocommandetvTerminerOuEnErreur() {
		Db.run(s -> s.createQuery("delete from Autocommandetv where etatcommande in (:fin, :erreur)")
				.setParameter("fin", Autocommandetv.ETAT_COMMANDE_TERMINER)
				.setParameter("erreur", Autocommandetv.ETAT_COMMANDE_ERREUR).executeUpdate());
	}

	public void deleteAutocommandetvParPartv(Integer idPartv) {
		Db.run(s -> s.createQuery("delete from Autocommandetv where idpartv = :partv")
				.setParameter("partv", idPartv).executeUpdate());
	}

	public void setAutocommandetvSynchroChambreParEtablissement(Integer idEtablissement, int mode) {
		Db.run(s -> {
			for (Chambre chambre : ChambreService.chambresAvecTv(s, idEtablissement)) {
				boolean ouvrir = chambre.getAbonnes() != null && chambre.getAbonnes().isTvActiver();
				// Mode 0 or below queues nothing, and mode 1 queues only openings. Mode 2 or above
				// also queues a closing for each TV room without a TV-enabled guest. Example:
				// under mode 2, a free room gets new Autocommandetv(chambre, false).
				if (mode > 0 && (ouvrir || mode >= 2)) {
					s.save(new Autocommandetv(chambre, ouvrir));
				}
			}
		});
	}
}
