/*
 * Looks up and saves DDI numbers (Sda) bound to rooms through idchambre. mergeSda checks the
 * stored row before merging, while mergerSansControle merges directly.
 */
package com.torvavel.vtp.metier.room.service.impl;

import java.util.List;

import org.hibernate.Session;

import com.torvavel.vtp.metier.dao.Db;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.room.Chambre;
import com.torvavel.vtp.metier.room.Sda;
import com.torvavel.vtp.metier.room.service.ISdaService;

public class SdaService implements ISdaService {

	public Sda getSdaParSourceAcqEtPoste(Integer sourceacq, String numero) {
		return Db.call(s -> s.createQuery("from Sda where sourceacq = :src and sda = :numero order by compteur", Sda.class)
				.setParameter("src", sourceacq).setParameter("numero", numero).setMaxResults(1).uniqueResult());
	}

	public Sda getSdaParIdChambre(Integer idchambre) {
		return Db.call(s -> sdaDeChambre(s, idchambre));
	}

	/** The room's DDI, in the caller's transaction. */
	public static Sda sdaDeChambre(Session s, Integer idchambre) {
		return s.createQuery("from Sda where idchambre = :id order by compteur", Sda.class)
				.setParameter("id", idchambre).setMaxResults(1).uniqueResult();
	}

	public List<Sda> getSdaLibre(Chambre chambre, boolean virtuel) {
		// virtuel is stored as 1 or 0. A room without a source binds null, and equality with null
		// matches no row, so it gets an empty list.
		return Db.call(s -> s.createQuery("from Sda where sourceacq = :src and virtuel = :virtuel"
				+ " and (idchambre is null or idchambre = :id) order by compteur", Sda.class)
				.setParameter("src", chambre.getSourceacq() != null ? chambre.getSourceacq().getSourceacq() : null)
				.setParameter("virtuel", virtuel ? 1 : 0).setParameter("id", chambre.getCompteur()).list());
	}

	public void mergeSda(Sda sda) throws TorvavelException {
		String erreur = Db.call(s -> {
			// A null compteur is treated like an unknown row.
			Sda enBase = sda.getCompteur() == null ? null : s.get(Sda.class, sda.getCompteur());
			if (enBase == null) {
				return "ERR_SDA_INTROUVABLE";
			}
			// Example: with stored idchambre 12, an incoming 12 merges and an incoming 15 is
			// refused; a stored null accepts any room.
			if (enBase.getIdchambre() != null && !enBase.getIdchambre().equals(sda.getIdchambre())) {
				return "ERR_SDA_DEJA_AFFECTEE";
			}
			s.merge(sda);
			return null;
		});
		// The error code comes back from the lambda and is thrown here, outside it, as a checked
		// TorvavelException carrying the number and the source.
		if (erreur != null) {
			throw new TorvavelException(erreur, sda.getSda(), sda.getSourceacq());
		}
	}

	public void mergerSansControle(Sda sda) {
		Db.run(s -> s.merge(sda));
	}
}
