package com.torvavel.vtp.metier.room.service;

import java.util.List;

import com.torvavel.vtp.metier.room.AbonnesRoom;
import com.torvavel.vtp.metier.room.Chambre;

public interface IAbonnesRoomService {
	AbonnesRoom getAbonnesRoomParId(Integer id);

	/** Guest of that front-office file staying in a room of the establishment. */
	AbonnesRoom getAbonnesRoomParIdDossier(String iddossier, Integer idEtablissement);

	/** Guests with a Wifi account staying in a room of the establishment. */
	List<AbonnesRoom> getAbonnesRoomAvecWifiParIdEtab(Integer idEtablissement);

	Chambre getChambresOuCabinesOccupeesParAbonnes(Integer idAbonne);

	void mergeAbonnesRoom(AbonnesRoom abonne);
}
