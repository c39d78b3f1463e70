/*
 * Looks up rooms (Chambre) by id, by extension and acquisition source, by TV post, label,
 * front-office coordinates or guest, and performs check-in. Most single-room lookups order by
 * compteur and keep the first row, so duplicates resolve to the oldest room instead of failing.
 * Static helpers taking a Session let other services run the same queries inside their own unit of
 * work. Check-in saves the guest, then binds it with a conditional update that succeeds only while
 * the room is free.
 */
package com.torvavel.vtp.metier.room.service.impl;

import java.util.List;

import org.hibernate.Session;

import com.torvavel.vtp.metier.dao.Db;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.room.AbonnesRoom;
import com.torvavel.vtp.metier.room.Chambre;
import com.torvavel.vtp.metier.room.Etablissement;
import com.torvavel.vtp.metier.room.service.IChambreService;

public class ChambreService implements IChambreService {

	public Chambre getChambreParId(Integer id) {
		return Db.call(s -> s.get(Chambre.class, id));
	}

	public Chambre getChambreAbonnesParId(Integer id) {
		// The left join fetch keeps free rooms: they come back with a null guest rather than not
		// at all.
		return Db.call(s -> s.createQuery("from Chambre c left join fetch c.abonnes where c.compteur = :id", Chambre.class)
				.setParameter("id", id).uniqueResult());
	}

	public Chambre getChambreAbonnesParPosteEtSourceAcq(String poste, Integer sourceacq) {
		// The inner join fetch drops rooms with no guest, so a free room on that extension yields
		// null.
		return Db.call(s -> s.createQuery("select c from Chambre c join fetch c.abonnes where c.poste = :poste"
				+ " and c.sourceacq.sourceacq = :src order by c.compteur", Chambre.class)
				.setParameter("poste", poste).setParameter("src", sourceacq).setMaxResults(1).uniqueResult());
	}

	public Chambre getChambreAvecOuSansAbonnesParPosteEtSourceAcq(String poste, Integer sourceacq) {
		List<Chambre> chambres = getChambreParPosteEtSourceAcq(poste, sourceacq);
		// Returns the lowest compteur among matching rooms, or null when none match.
		return chambres.isEmpty() ? null : chambres.get(0);
	}

	public List<Chambre> getChambreParPosteEtSourceAcq(String poste, Integer sourceacq) {
		return Db.call(s -> s.createQuery("select c from Chambre c where c.poste = :poste"
				+ " and c.sourceacq.sourceacq = :src order by c.compteur", Chambre.class)
				.setParameter("poste", poste).setParameter("src", sourceacq).list());
	}

	public List<Chambre> getChambresOccupeesParSource(int sourceacq) {
		return Db.call(s -> s.createQuery("select c from Chambre c where c.abonnes is not null"
				+ " and c.sourceacq.sourceacq = :src order by c.compteur", Chambre.class)
				.setParameter("src", sourceacq).list());
	}

	public List<Chambre> getChambres() {
		return Db.call(s -> s.createQuery("from Chambre order by compteur", Chambre.class).list());
	}

	public List<Chambre> getChambreOccupeEtAbonnesParEtablissement(Integer idEtablissement) {
		return Db.call(s -> s.createQuery("select c from Chambre c join fetch c.abonnes"
				+ " where c.etablissement.compteur = :etab order by c.compteur", Chambre.class)
				.setParameter("etab", idEtablissement).list());
	}

	public List<Chambre> getChambresAvecTvParEtablissement(Integer idEtablissement) {
		return Db.call(s -> chambresAvecTv(s, idEtablissement));
	}

	/** The rooms of the establishment that have a TV post, in the caller's transaction. */
	public static List<Chambre> chambresAvecTv(Session s, Integer idEtablissement) {
		// Both a null and an empty postetv count as having no TV post.
		return s.createQuery("select c from Chambre c where c.etablissement.compteur = :etab"
				+ " and c.postetv is not null and c.postetv <> '' order by c.compteur", Chambre.class)
				.setParameter("etab", idEtablissement).list();
	}

	public List<Chambre> getChambreParPosteTvEtIdEtablissement(String postetv, Integer idEtablissement) {
		List<Chambre> chambres = Db.call(s -> s.createQuery("select c from Chambre c where c.postetv = :tv"
				+ " and c.etablissement.compteur = :etab order by c.compteur", Chambre.class)
				.setParameter("tv", postetv).setParameter("etab", idEtablissement).list());
		// Returns null, not an empty list, when nothing matches, so callers must check for null.
		return chambres.isEmpty() ? null : chambres;
	}

	public Chambre getChambreParLibelleIgnoreCase(String chambre, String idniv1) {
		// Both sides are lowered, so 'A12' and 'a12' match. The establishment is picked through
		// its idniv1, not its compteur.
		return Db.call(s -> s.createQuery("select c from Chambre c where lower(c.chambre) = lower(:cha)"
				+ " and c.etablissement.idniv1 = :niv1 order by c.compteur", Chambre.class)
				.setParameter("cha", chambre).setParameter("niv1", idniv1).setMaxResults(1).uniqueResult());
	}

	public Chambre getChambreParEtabFobatimentFoServiceFochambreFolit(Etablissement etablissement, String fobatiment,
			String foservice, String fochambre, String folit) {
		// All four front-office fields must match exactly. A null argument matches no row, since
		// SQL equality with null is never true.
		return Db.call(s -> s.createQuery("select c from Chambre c where c.etablissement.compteur = :etab"
				+ " and c.fobatiment = :bat and c.foservice = :serv and c.fochambre = :cha and c.folit = :lit"
				+ " order by c.compteur", Chambre.class)
				.setParameter("etab", etablissement.getCompteur()).setParameter("bat", fobatiment)
				.setParameter("serv", foservice).setParameter("cha", fochambre).setParameter("lit", folit)
				.setMaxResults(1).uniqueResult());
	}

	public Chambre getChambreOuCabineParIdAbonne(Integer idAbonne) {
		return Db.call(s -> chambreDeAbonne(s, idAbonne));
	}

	/** The guest's room, in the caller's transaction. */
	public static Chambre chambreDeAbonne(Session s, Integer idAbonne) {
		// If the guest is bound to several rooms, the lowest compteur is returned.
		return s.createQuery("select c from Chambre c where c.abonnes.compteur = :abo order by c.compteur", Chambre.class)
				.setParameter("abo", idAbonne).setMaxResults(1).uniqueResult();
	}

	/** Corridor rooms are the rooms flagged avecCouloir; a free one has no guest. */
	public Chambre getChambreCouloirLibre(Integer idEtablissement) throws TorvavelException {
		Chambre chambre = Db.call(s -> s.createQuery("select c from Chambre c where c.etablissement.compteur = :etab"
				+ " and c.avecCouloir = true and c.abonnes is null order by c.compteur", Chambre.class)
				.setParameter("etab", idEtablissement).setMaxResults(1).uniqueResult());
		// An empty result becomes a TorvavelException carrying the establishment id, so callers
		// never receive null here.
		if (chambre == null) {
			throw new TorvavelException("ERREUR_AUCUNE_CHAMBRE_COULOIR_LIBRE", idEtablissement);
		}
		return chambre;
	}

	public void mergeChambre(Chambre chambre) {
		Db.run(s -> s.merge(chambre));
	}

	public void mergeChambreSiAbonnesRoomNull(Chambre chambre, AbonnesRoom abonne) throws TorvavelException {
		try {
			Db.run(s -> {
				// The guest is saved first so that it has an id the update below can reference.
				s.save(abonne);
				// No row updated means the room got a guest between the caller's read and this
				// update; ChambreOccupee leaves the lambda at once.
				if (!lier(s, chambre, abonne)) {
					throw new ChambreOccupee();
				}
			});
		} catch (ChambreOccupee e) {
			// save gave the guest object an id; clearing it keeps the object from carrying the id
			// of the failed check-in.
			abonne.setCompteur(null);
			throw new TorvavelException("ERREUR_CHAMBRE_OCCUPEE_DETAILS", chambre.getChambre());
		}
		// The in-memory room is updated only after success, matching the row the update wrote.
		chambre.setAbonnes(abonne);
	}

	/** Binds the guest to the room only if the room is still free; false when it has a guest. */
	public static boolean lier(Session s, Chambre chambre, AbonnesRoom abonne) {
		// The 'abonnes is null' condition makes the check and the bind one statement. Two
		// concurrent check-ins on the same room update 1 and 0 rows, and only the first returns
		// true.
		return s.createQuery("update Chambre set abonnes = :abo where compteur = :id and abonnes is null")
				.setParameter("abo", abonne).setParameter("id", chambre.getCompteur()).executeUpdate() > 0;
	}

	/** Rolls the check-in back when the room already has a guest. */
	private static class ChambreOccupee extends RuntimeException {
		private static final long serialVersionUID = 1L;
	}
}
