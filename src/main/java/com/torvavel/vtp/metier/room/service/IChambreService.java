package com.torvavel.vtp.metier.room.service;

import java.util.List;

import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.room.AbonnesRoom;
import com.torvavel.vtp.metier.room.Chambre;
import com.torvavel.vtp.metier.room.Etablissement;

public interface IChambreService {
	Chambre getChambreParId(Integer id);

	/** The room with its current guest (if any). */
	Chambre getChambreAbonnesParId(Integer id);

	/** The occupied room with that extension on that source, else null. */
	Chambre getChambreAbonnesParPosteEtSourceAcq(String poste, Integer sourceacq);

	/** The room with that extension on that source, occupied or not, else null. */
	Chambre getChambreAvecOuSansAbonnesParPosteEtSourceAcq(String poste, Integer sourceacq);

	List<Chambre> getChambreParPosteEtSourceAcq(String poste, Integer sourceacq);

	List<Chambre> getChambresOccupeesParSource(int sourceacq);

	List<Chambre> getChambres();

	List<Chambre> getChambreOccupeEtAbonnesParEtablissement(Integer idEtablissement);

	List<Chambre> getChambresAvecTvParEtablissement(Integer idEtablissement);

	List<Chambre> getChambreParPosteTvEtIdEtablissement(String postetv, Integer idEtablissement);

	/** Room by label (case ignored) inside the establishment of that level-1 key. */
	Chambre getChambreParLibelleIgnoreCase(String chambre, String idniv1);

	/** Room matching the front office's building / service / room / bed in the establishment. */
	Chambre getChambreParEtabFobatimentFoServiceFochambreFolit(Etablissement etablissement, String fobatiment,
			String foservice, String fochambre, String folit);

	/** Room (or phone cabin) the guest occupies, else null. */
	Chambre getChambreOuCabineParIdAbonne(Integer idAbonne);

	/** A free corridor room of the establishment; throws when none is free. */
	Chambre getChambreCouloirLibre(Integer idEtablissement) throws TorvavelException;

	void mergeChambre(Chambre chambre);

	/**
	 * Check-in: saves the guest and links it to the room in one transaction, only if the room still
	 * has no guest; throws otherwise.
	 */
	void mergeChambreSiAbonnesRoomNull(Chambre chambre, AbonnesRoom abonne) throws TorvavelException;
}
