/*
 * Keeps the per-source connection state (Etatconnexion) and the per-room switch state (Etatsae). A
 * room's state row is found by idchambre, with the lowest compteur winning. The error recorder
 * reuses that lookup to update the existing row or create one.
 */
package com.torvavel.vtp.metier.room.service.impl;

import java.sql.Timestamp;

import org.hibernate.Session;

import com.torvavel.vtp.metier.dao.Db;
import com.torvavel.vtp.metier.room.Etatconnexion;
import com.torvavel.vtp.metier.room.Etatsae;
import com.torvavel.vtp.metier.room.service.IEtatsaeService;

public class EtatsaeService implements IEtatsaeService {

	public void mergeEtatconnexionAZeroPourTous() {
		// A bulk HQL update sets every row to 0 without loading the entities.
		Db.run(s -> s.createQuery("update Etatconnexion set etatconnexion = 0").executeUpdate());
	}

	public Etatconnexion getEtatconnexionParSourceacq(Integer sourceacq) {
		return Db.call(s -> s.createQuery("from Etatconnexion where sourceacq = :src order by compteur", Etatconnexion.class)
				.setParameter("src", sourceacq).setMaxResults(1).uniqueResult());
	}

	public void mergeEtatconnexion(Etatconnexion etatconnexion) {
		Db.run(s -> s.merge(etatconnexion));
	}

	public void saveEtatconnexion(Etatconnexion etatconnexion) {
		Db.run(s -> s.save(etatconnexion));
	}

	/** The failed command is written into the state row's etatposte ("ERREUR " + command). */
	public void saveOrUpdateEtatsaeEnErreur(String commande, String chambre, Integer idchambre, String poste,
			Integer sourceacq) {
		Db.run(s -> {
			// Looking the row up by idchambre makes repeated failures overwrite the same row
			// instead of adding new ones.
			Etatsae etatsae = etatsae(s, idchambre);
			if (etatsae == null) {
				etatsae = new Etatsae();
				etatsae.setIdchambre(idchambre);
			}
			etatsae.setChambre(chambre);
			etatsae.setPoste(poste);
			etatsae.setSourceacq(sourceacq);
			// Example: command CLP gives etatposte 'ERREUR CLP'.
			etatsae.setEtatposte("ERREUR " + commande);
			etatsae.setDate1(new Timestamp(System.currentTimeMillis()));
			// saveOrUpdate inserts the new row or updates the found one, depending on whether it
			// already has an id.
			s.saveOrUpdate(etatsae);
		});
	}

	public Etatsae getEtatsaeParIdChambre(Integer idchambre) {
		return Db.call(s -> etatsae(s, idchambre));
	}

	private static Etatsae etatsae(Session s, Integer idchambre) {
		return s.createQuery("from Etatsae where idchambre = :id order by compteur", Etatsae.class)
				.setParameter("id", idchambre).setMaxResults(1).uniqueResult();
	}

	public void saveEtatsae(Etatsae etatsae) {
		Db.run(s -> s.save(etatsae));
	}

	public void mergeEtatsae(Etatsae etatsae) {
		Db.run(s -> s.merge(etatsae));
	}
}
