package com.torvavel.vtp.metier.room.service;

import java.util.List;

import com.torvavel.vtp.metier.room.Coutfixe;

/** TV lines carry a bouquet, Wifi lines none; suspension traces are kept apart by their frequence. */
public interface ICoutfixeService {
	List<Coutfixe> getCoutfixeTvParAbonneRoomId(Integer idAbonne);

	List<Coutfixe> getCoutfixeWifiParAbonneRoomId(Integer idAbonne);

	Coutfixe getCoutfixeTvDerniereDesativationParAbonneId(Integer idAbonne);

	Coutfixe getCoutfixeWifiDerniereDesativationParAbonneId(Integer idAbonne);

	/** Days of TV left (null when the guest has no TV line). */
	Long getSoldeTvParAbonnesRoom(Integer idAbonne);

	/** Days of Wifi left (null when the guest has no Wifi line). */
	Long getSoldeWifiParAbonnesRoom(Integer idAbonne);

	void mergeCoutfixe(Coutfixe coutfixe);

	void saveCoutfixe(Coutfixe coutfixe);
}
