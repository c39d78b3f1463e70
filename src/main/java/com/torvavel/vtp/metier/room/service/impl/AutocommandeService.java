/*
 * Keeps the queue of switch (PBX) commands. Callers queue SUN or CLP commands for a room.
 * getParsaeEnAttente lists links with pending work, getAutocommandeActiveParIdParsae returns a
 * link's active commands oldest first, merged state is written back, and finished commands are
 * purged. Each queued command is bound to the room's own Parsae or, failing that, to the default
 * link.
 */
package com.torvavel.vtp.metier.room.service.impl;

import java.util.List;

import org.hibernate.Session;

import com.torvavel.vtp.metier.dao.Db;
import com.torvavel.vtp.metier.room.Autocommande;
import com.torvavel.vtp.metier.room.Chambre;
import com.torvavel.vtp.metier.room.Parsae;
import com.torvavel.vtp.metier.room.service.IAutocommandeService;

public class AutocommandeService implements IAutocommandeService {

	public List<Parsae> getParsaeEnAttente() {
		// A link counts only if it has at least one active command whose failure count is still
		// below NB_ECHEC_MAX.
		return Db.call(s -> s.createQuery("from Parsae p where p.compteur in (select a.parsae.compteur from Autocommande a"
				+ " where a.etatcommande = :active and a.nbechec < :max) order by p.compteur", Parsae.class)
				.setParameter("active", Autocommande.ETAT_COMMANDE_ACTIVE)
				.setParameter("max", Autocommande.NB_ECHEC_MAX).list());
	}

	public List<Autocommande> getAutocommandeActiveParIdParsae(Integer idParsae) {
		// There is no failure-count filter here, so commands already at NB_ECHEC_MAX are returned
		// too.
		return Db.call(s -> s.createQuery("select a from Autocommande a where a.parsae.compteur = :parsae"
				+ " and a.etatcommande = :active order by a.compteur", Autocommande.class)
				.setParameter("parsae", idParsae).setParameter("active", Autocommande.ETAT_COMMANDE_ACTIVE).list());
	}

	public void mergeAutocommande(Autocommande autocommande) {
		Db.run(s -> s.merge(autocommande));
	}

	public void deleteAutocommandeTerminer() {
		Db.run(s -> s.createQuery("delete from Autocommande where etatcommande = :fin")
				.setParameter("fin", Autocommande.ETAT_COMMANDE_TERMINEE).executeUpdate());
	}

	/** SUN (guest name on the extension), as a modification. */
	public void cdeModifierAbonne(Chambre chambre) {
		ajouter(chambre, "SUN", Autocommande.ACTION_MODIFIER);
	}

	/** CLP (close the room's line). */
	public void cdeCoupureLigne(Chambre chambre) {
		// Uses action 0, unlike SUN, which carries ACTION_MODIFIER.
		ajouter(chambre, "CLP", 0);
	}

	/** The room's switch link, or the default one (defaut = 1) for rooms without, in the caller's transaction. */
	public static Parsae parsae(Session s, Chambre chambre) {
		if (chambre.getParsae() != null) {
			return chambre.getParsae();
		}
		// Takes the lowest compteur among default links, and returns null when no link is flagged
		// default.
		return s.createQuery("from Parsae where defaut = 1 order by compteur", Parsae.class).setMaxResults(1).uniqueResult();
	}

	/** Queues the command for the room, on the room's link or else on the default link. */
	private void ajouter(Chambre chambre, String commande, int action) {
		// A null room queues nothing and raises no error.
		if (chambre == null) {
			return;
		}
		Db.run(s -> {
			Autocommande ac = new Autocommande();
			ac.setCommande(commande);
			ac.setAction(action);
			ac.setIdchambre(chambre.getCompteur());
			ac.setChambre(chambre.getChambre());
			ac.setPoste(chambre.getPoste());
			// The guest id is set only for an occupied room; a free room leaves it unset.
			if (chambre.getAbonnes() != null) {
				ac.setIdabonnes(chambre.getAbonnes().getCompteur());
			}
			if (chambre.getSourceacq() != null) {
				ac.setSourceacq(chambre.getSourceacq().getSourceacq());
			}
			ac.setParsae(parsae(s, chambre));
			ac.setEtatcommande(Autocommande.ETAT_COMMANDE_ACTIVE);
			s.save(ac);
		});
	}
}
