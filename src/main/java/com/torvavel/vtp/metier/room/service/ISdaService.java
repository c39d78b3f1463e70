package com.torvavel.vtp.metier.room.service;

import java.util.List;

import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.room.Chambre;
import com.torvavel.vtp.metier.room.Sda;

public interface ISdaService {
	/** The DDI with that number on that source, else null. */
	Sda getSdaParSourceAcqEtPoste(Integer sourceacq, String numero);

	Sda getSdaParIdChambre(Integer idchambre);

	/** DDIs (virtual or not) of the room's source bound to no room or to this room. */
	List<Sda> getSdaLibre(Chambre chambre, boolean virtuel);

	/** Saves the DDI; throws when it does not exist or is bound to another room. */
	void mergeSda(Sda sda) throws TorvavelException;

	void mergerSansControle(Sda sda);
}
