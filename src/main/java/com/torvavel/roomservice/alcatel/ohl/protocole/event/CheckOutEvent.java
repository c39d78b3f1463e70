/*
 * Checks out the room behind an extension reported by the PBX. process reads the Parsae from the
 * protocol and stops if there is none, then takes the trimmed extension from the RoomCommandD and
 * looks up the room for that extension and acquisition source. Billing through AppRoomService runs
 * only for a room that exists and has a subscriber. Every failure inside the try, from any
 * exception type, goes to the inherited logError under the event name "CHECK-OUT EVENT".
 */
package com.torvavel.roomservice.alcatel.ohl.protocole.event;

import com.torvavel.roomservice.AppRoomService;
import com.torvavel.roomservice.SpringContextHolder;
import com.torvavel.roomservice.alcatel.ohl.commandes.impl.RoomCommandD;
import com.torvavel.roomservice.alcatel.ohl.protocole.ProtocoleOHL;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.room.AbonnesRoom;
import com.torvavel.vtp.metier.room.Chambre;
import com.torvavel.vtp.metier.room.Parsae;
import com.torvavel.vtp.metier.room.Sda;
import com.torvavel.vtp.metier.room.service.IAbonnesRoomService;
import com.torvavel.vtp.metier.room.service.IChambreService;
import com.torvavel.vtp.metier.room.service.ISdaService;
import com.torvavel.vtp.metier.stats.General;

/**
 * Checks out the room behind an extension through AppRoomService.
 */
public class CheckOutEvent extends AbstractEvent {
	/**
	 * Each new instance fetches its services from SpringContextHolder as it is constructed.
	 */
	private ISdaService sdaService = (ISdaService) SpringContextHolder.getBean("sdaService");
	private IChambreService chambreService = (IChambreService) SpringContextHolder
			.getBean("chambreService");
	private IAbonnesRoomService abonnesRoomService = (IAbonnesRoomService) SpringContextHolder
			.getBean("abonnesRoomService");

	public CheckOutEvent(com.torvavel.roomservice.alcatel.ohl.commandes.Commande commandeOHL,
			ProtocoleOHL protocoleOHL) {
		super(commandeOHL, protocoleOHL);
	}

	@Override
	public void process() {
		System.out.println("--- CheckOutEvent ---");
		Parsae parsae = this.protocole.getParsae();
		General confAppli = this.protocole.getGeneral();
		// Nothing is journaled in this case; only standard error shows it.
		if (parsae == null) {
			System.err
					.println("traiterReponseEvenementielle() / CheckOutEvent : Parsae = null");
			return;
		}
		int sourceacq = parsae.getSourceacq().getSourceacq();
		// This cast runs before the try, so a command of another type throws ClassCastException to
		// the caller.
		RoomCommandD cde = (RoomCommandD) commande;
		String poste = cde.extension().getValeurTrimee();

		confAppli.French();

		Chambre chambre = null;
		Sda sda = null;

		// The lookup runs outside the try; failures past this point, of any exception type, are
		// logged rather than propagated.
		chambre = chambreService
				.getChambreAvecOuSansAbonnesParPosteEtSourceAcq(poste,
						sourceacq);
		try {
			/* La chambre doit exister et avoir des abonnes */
			if (chambre == null) {
				// The extension and source become the message parameters that logError journals
				// with this key.
				throw new TorvavelException("ERR_CHA_INCONNUE", poste, sourceacq);
			}
			AbonnesRoom abonne = chambre.getAbonnes();
			if (abonne == null) {
				throw new TorvavelException("LOG_91", poste, sourceacq);
			}
		
			// Reached only for an existing room that has a subscriber.
			AppRoomService.facturer(chambre);
			
			System.out.println("update de la chambre "+chambre.getChambre()+"(ID#"+chambre.getCompteur()+")");
						
			

		} catch (Exception e) {
			// The event name here fills placeholder {1} of the LOG_90 summary.
			super.logError("CHECK-OUT EVENT", poste, sourceacq, e);
		}
	}
}
