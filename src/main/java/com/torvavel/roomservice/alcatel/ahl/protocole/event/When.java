/*
 * Handles a room status change event. It takes the extension and status from the command, finds
 * the room for that extension on the protocol's acquisition source, and stores the status on that
 * room before merging it back. A room that cannot be found is logged through the base class
 * instead of being thrown.
 */
package com.torvavel.roomservice.alcatel.ahl.protocole.event;

import com.torvavel.roomservice.SpringContextHolder;
import com.torvavel.roomservice.alcatel.ahl.commandes.Command;
import com.torvavel.roomservice.alcatel.ahl.commandes.impl.RoomStatusChange;
import com.torvavel.roomservice.alcatel.ahl.protocole.ProtocoleAHL;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.room.Chambre;
import com.torvavel.vtp.metier.room.Parsae;
import com.torvavel.vtp.metier.room.service.IChambreService;

/**
 * Room status change 'C' sent by the PBX: stores the reported status on the room with that
 * extension (the AHL twin of OHL's RoomStatusChangeEvent).
 */
public class When extends EventProcessor {

	/**
	 * This is fetched from the Spring context when each instance is built, so the context must
	 * already be up before any event is created.
	 */
	private IChambreService chambreService = (IChambreService) SpringContextHolder.getBean("chambreService");

	public When(Command commande, ProtocoleAHL protocole) {
		super(commande, protocole);
	}

	@Override
	public void process() {
		System.out.println("--- RoomStatusChange EVENT ---");
		Parsae parsae = protocole.getParsae();
		// Without the Parsae the acquisition source is unknown, so the event is dropped.
		if (parsae == null) {
			System.err.println("handleEvent() / RoomStatusChange : Parsae = null");
			return;
		}
		RoomStatusChange roomStatusChange = (RoomStatusChange) commande;
		String poste = roomStatusChange.getExtension().getValeur().trim();
		String status = roomStatusChange.getRoomStatus().getValeur().trim();
		int sourceacq = parsae.getSourceacq().getSourceacq();

		Chambre chambre = chambreService.getChambreAvecOuSansAbonnesParPosteEtSourceAcq(poste, sourceacq);
		try {
			// A missing room becomes a TorvavelException, so it reaches the same log call as a
			// failed merge.
			if (chambre == null) {
				throw new TorvavelException("ERR_CHA_INCONNUE", poste, sourceacq);
			}
			chambre.setCoderoom(status);
			chambreService.mergeChambre(chambre);
		} catch (TorvavelException e) {
			super.logError("ROOM STATUS EVENT", poste, sourceacq, e);
		}
	}
}
