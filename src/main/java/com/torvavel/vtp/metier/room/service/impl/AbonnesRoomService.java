/*
 * Reads and saves guests (AbonnesRoom). The dossier and Wifi lookups go through the Chambre
 * holding the guest, so they only find guests currently bound to a room. The room-by-guest lookup
 * reuses ChambreService.chambreDeAbonne.
 */
package com.torvavel.vtp.metier.room.service.impl;

import java.util.List;

import com.torvavel.vtp.metier.dao.Db;
import com.torvavel.vtp.metier.room.AbonnesRoom;
import com.torvavel.vtp.metier.room.Chambre;
import com.torvavel.vtp.metier.room.service.IAbonnesRoomService;

public class AbonnesRoomService implements IAbonnesRoomService {

	public AbonnesRoom getAbonnesRoomParId(Integer id) {
		return Db.call(s -> s.get(AbonnesRoom.class, id));
	}

	public AbonnesRoom getAbonnesRoomParIdDossier(String iddossier, Integer idEtablissement) {
		// Several rooms may hold guests with the same dossier. The lowest room compteur wins, and
		// setMaxResults(1) keeps uniqueResult from failing on duplicates.
		return Db.call(s -> s.createQuery("select c.abonnes from Chambre c where c.abonnes.iddossier = :dossier"
				+ " and c.etablissement.compteur = :etab order by c.compteur", AbonnesRoom.class)
				.setParameter("dossier", iddossier).setParameter("etab", idEtablissement)
				.setMaxResults(1).uniqueResult());
	}

	public List<AbonnesRoom> getAbonnesRoomAvecWifiParIdEtab(Integer idEtablissement) {
		// Returns one entry per room whose guest has a Wifi login, in room order.
		return Db.call(s -> s.createQuery("select c.abonnes from Chambre c where c.abonnes.loginwifi is not null"
				+ " and c.etablissement.compteur = :etab order by c.compteur", AbonnesRoom.class)
				.setParameter("etab", idEtablissement).list());
	}

	public Chambre getChambresOuCabinesOccupeesParAbonnes(Integer idAbonne) {
		return Db.call(s -> ChambreService.chambreDeAbonne(s, idAbonne));
	}

	public void mergeAbonnesRoom(AbonnesRoom abonne) {
		Db.run(s -> s.merge(abonne));
	}
}
