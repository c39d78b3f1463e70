/*
 * Stores a room status reported by the PBX: process reads the extension, code and status from the
 * scale command's fields, joins status and code, finds the room by extension and acquisition
 * source, and saves the joined value as the room code. An unknown room raises TorvavelException,
 * which is journaled through logError.
 */
package com.torvavel.roomservice.alcatel.ohl.protocole.event;

import com.torvavel.roomservice.SpringContextHolder;
import com.torvavel.roomservice.alcatel.ohl.commandes.impl.ScaleCommand;
import com.torvavel.roomservice.alcatel.ohl.protocole.ProtocoleOHL;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.room.Chambre;
import com.torvavel.vtp.metier.room.Parsae;
import com.torvavel.vtp.metier.room.service.IChambreService;
import com.torvavel.vtp.metier.room.service.ISdaService;
import com.torvavel.vtp.metier.stats.General;

public class RoomStatusChangeEvent extends AbstractEvent {
	private ISdaService sdaService = (ISdaService) SpringContextHolder.getBean("sdaService");
	private IChambreService chambreService = (IChambreService) SpringContextHolder
			.getBean("chambreService");

	public RoomStatusChangeEvent(com.torvavel.roomservice.alcatel.ohl.commandes.Commande commandeOHL,
			ProtocoleOHL protocoleOHL) {
		super(commandeOHL, protocoleOHL);
	}

	@Override
	public void process() {
		System.out.println("--- RoomStatusChange EVENT ---");
		Parsae parsae = this.protocole.getParsae();
		General confAppli = this.protocole.getGeneral();
		if (parsae == null) {
			System.err
					.println("traiterReponseEvenementielle() / RoomStatusChange : Parsae = null");
			return;
		}
		// The command must be a ScaleCommand; each field value is trimmed before use.
		ScaleCommand roomStatusChange = (ScaleCommand) this.commande;
		String poste = roomStatusChange.lengthField().getValeur().trim();
		String code = roomStatusChange.payload().getValeur().trim();
		String status = roomStatusChange.fixedZero().getValeur().trim();
		
		// Status comes first: a status of "1" and a code of "2" give "12".
		status+=code;

		int sourceacq = parsae.getSourceacq().getSourceacq();


		confAppli.French();

		Chambre chambre = null;
		// Errors from the lookup itself are not caught here; only a missing room is journaled.
		chambre = chambreService
				.getChambreAvecOuSansAbonnesParPosteEtSourceAcq(poste,
						sourceacq);
		try {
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
