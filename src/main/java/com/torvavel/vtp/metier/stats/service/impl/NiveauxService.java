package com.torvavel.vtp.metier.stats.service.impl;

import java.util.function.Consumer;

import org.hibernate.Session;

import com.torvavel.vtp.metier.dao.Db;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.stats.Hierarchique;
import com.torvavel.vtp.metier.stats.Niveau1;
import com.torvavel.vtp.metier.stats.Niveau2;
import com.torvavel.vtp.metier.stats.service.INiveauxService;

/** Directory levels. Ids are 3 digits per level ("001", then "001001" under it); a purged level (apurger not 0) leaves its id for reuse. */
public class NiveauxService implements INiveauxService {

	public Niveau2 getNiveau2(String idniv2) {
		return Db.call(s -> s.createQuery("from Niveau2 where idniv2 = :id order by compteur", Niveau2.class)
				.setParameter("id", idniv2).setMaxResults(1).uniqueResult());
	}

	public Hierarchique getHierarchique(String idniv1) {
		return Db.call(s -> s.createQuery("from Hierarchique where idniv1 = :id order by compteur", Hierarchique.class)
				.setParameter("id", idniv1).setMaxResults(1).uniqueResult());
	}

	public Niveau1 getNiveau1ParLibSource(Integer sourceacq, String libelle) {
		return Db.call(s -> s.createQuery("from Niveau1 where sourceacq = :src and libelle = :lib and apurger = 0 order by idniv1",
				Niveau1.class).setParameter("src", sourceacq).setParameter("lib", libelle).setMaxResults(1).uniqueResult());
	}

	public Niveau2 getNiveau2ParLibSourceNiv1(Integer sourceacq, String libelle, String idniv1) {
		return Db.call(s -> s.createQuery("from Niveau2 where sourceacq = :src and libelle = :lib and niv1.idniv1 = :niv1"
				+ " and apurger = 0 order by idniv2", Niveau2.class).setParameter("src", sourceacq).setParameter("lib", libelle)
				.setParameter("niv1", idniv1).setMaxResults(1).uniqueResult());
	}

	public String getIdNiv1ExistantPourCreation() {
		return Db.call(s -> s.createQuery("select idniv1 from Niveau1 where apurger <> 0 order by idniv1", String.class)
				.setMaxResults(1).uniqueResult());
	}

	public String getIdNiv1NewPourCreation() {
		String max = Db.call(s -> s.createQuery("select max(idniv1) from Niveau1", String.class).uniqueResult());
		return suivant("", max);
	}

	public String getIdNiv2ExistantPourCreation(String idniv1) {
		return Db.call(s -> s.createQuery("select idniv2 from Niveau2 where niv1.idniv1 = :niv1 and apurger <> 0 order by idniv2",
				String.class).setParameter("niv1", idniv1).setMaxResults(1).uniqueResult());
	}

	public String getIdNiv2NewPourCreation(String idniv1) {
		String max = Db.call(s -> s.createQuery("select max(idniv2) from Niveau2 where niv1.idniv1 = :niv1", String.class)
				.setParameter("niv1", idniv1).uniqueResult());
		return suivant(idniv1, max);
	}

	public void saveNiveau(Niveau1 niveau) throws TorvavelException {
		enregistrer(s -> s.save(niveau));
	}

	public void saveNiveau(Niveau2 niveau) throws TorvavelException {
		enregistrer(s -> s.save(niveau));
	}

	/** Writes the level over the row that holds its id (a reused id), or adds it. */
	public void mergeNiveau(Niveau1 niveau) throws TorvavelException {
		enregistrer(s -> {
			if (niveau.getCompteur() == null) {
				niveau.setCompteur(s.createQuery("select compteur from Niveau1 where idniv1 = :id", Integer.class)
						.setParameter("id", niveau.getIdniv1()).setMaxResults(1).uniqueResult());
			}
			s.merge(niveau);
		});
	}

	/** Writes the level over the row that holds its id (a reused id), or adds it. */
	public void mergeNiveau(Niveau2 niveau) throws TorvavelException {
		enregistrer(s -> {
			if (niveau.getCompteur() == null) {
				niveau.setCompteur(s.createQuery("select compteur from Niveau2 where idniv2 = :id", Integer.class)
						.setParameter("id", niveau.getIdniv2()).setMaxResults(1).uniqueResult());
			}
			s.merge(niveau);
		});
	}

	/** prefix + the 3-digit number after the last 3 digits of max ("001" after none). */
	private static String suivant(String prefixe, String max) {
		int n = max == null ? 0 : Integer.parseInt(max.substring(max.length() - 3));
		return prefixe + String.format("%03d", n + 1);
	}

	private static void enregistrer(Consumer<Session> travail) throws TorvavelException {
		try {
			Db.run(travail);
		} catch (RuntimeException e) {
			throw new TorvavelException(String.valueOf(e.getMessage()));
		}
	}
}
