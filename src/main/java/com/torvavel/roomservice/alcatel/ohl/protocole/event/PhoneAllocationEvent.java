/*
 * Binds a DDI number to a room when the PBX reports a phone allocation: process reads the
 * extension and DDI from the addressed command, finds the room by extension and acquisition
 * source, finds the DDI, then attaches the DDI to the room after releasing the room's current one.
 * A virtual DDI, or one already bound to the same room, leaves data unchanged. An unknown room, a
 * missing subscriber, an unknown DDI or a DDI bound to another room each raise TorvavelException,
 * which is journaled through logError.
 */
package com.torvavel.roomservice.alcatel.ohl.protocole.event;

import com.torvavel.roomservice.SpringContextHolder;
import com.torvavel.roomservice.alcatel.ohl.commandes.impl.AddressedCommand;
import com.torvavel.roomservice.alcatel.ohl.protocole.ProtocoleOHL;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.room.AbonnesRoom;
import com.torvavel.vtp.metier.room.Chambre;
import com.torvavel.vtp.metier.room.Parsae;
import com.torvavel.vtp.metier.room.Sda;
import com.torvavel.vtp.metier.room.service.IAbonnesRoomService;
import com.torvavel.vtp.metier.room.service.ICaisseService;
import com.torvavel.vtp.metier.room.service.IChambreService;
import com.torvavel.vtp.metier.room.service.ISdaService;
import com.torvavel.vtp.metier.stats.General;

public class PhoneAllocationEvent extends AbstractEvent {
	private ISdaService sdaService = (ISdaService) SpringContextHolder.getBean("sdaService");
	private IChambreService chambreService = (IChambreService) SpringContextHolder
			.getBean("chambreService");
	private IAbonnesRoomService abonnesRoomService = (IAbonnesRoomService) SpringContextHolder
			.getBean("abonnesRoomService");
	private ICaisseService caisseService = (ICaisseService) SpringContextHolder
			.getBean("caisseService");

	public PhoneAllocationEvent(com.torvavel.roomservice.alcatel.ohl.commandes.Commande commandeOHL,
			ProtocoleOHL protocoleOHL) {
		super(commandeOHL, protocoleOHL);
	}

	@Override
	public void process() {
		System.out.println("--- Phone allocation event ---");
		
		

		Parsae parsae = this.protocole.getParsae();
		General confAppli = this.protocole.getGeneral();
		// Returning here also keeps logError from running, since logError reads the parsae label.
		if (parsae == null) {
			System.err
					.println("traiterReponseEvenementielle() / AllocationEvent : Parsae = null");
			return;
		}
		int sourceacq = parsae.getSourceacq().getSourceacq();
		// The command must be an AddressedCommand; any other type throws ClassCastException out of
		// process.
		AddressedCommand cde = (AddressedCommand) commande;
		
		final String poste = cde.posteField().getValeurTrimee();
		final String ddiNumber = cde.sdaField().getValeurTrimee();
		
		confAppli.French();

		Chambre chambre = null;
		Sda sdaAllocation = null;
		Sda sdaChambre = null;
		
		// This lookup sits outside the try, so only TorvavelException raised after it goes to
		// logError.
		chambre = chambreService.getChambreAvecOuSansAbonnesParPosteEtSourceAcq(
				poste, sourceacq);
		try {
			sdaAllocation = sdaService.getSdaParSourceAcqEtPoste(sourceacq,
					ddiNumber);
			if(chambre ==null) {
				throw new TorvavelException("ERR_CHA_INCONNUE",poste,sourceacq);
			}
			
			AbonnesRoom abonne = chambre.getAbonnes();
			// A subscriber is required only for a real DDI; when the DDI is unknown this check is
			// skipped and the null is reported further down as ERR_SDA_INTROUVABLE.
			if (abonne == null&&sdaAllocation != null&&sdaAllocation.getVirtuel()!=1) {
				throw new TorvavelException("LOG_91",poste,sourceacq);
			}
			
			sdaChambre = sdaService.getSdaParIdChambre(chambre.getCompteur());

			if (sdaAllocation == null) {
				throw new TorvavelException("ERR_SDA_INTROUVABLE",ddiNumber,sourceacq);
			}
			
			// A virtual DDI (getVirtuel() == 1) is never bound to the room, even when the room has
			// no subscriber.
			if(sdaAllocation.getVirtuel()==1){
				return;
			}

			if (sdaAllocation.getIdchambre() != null ){
				if(!sdaAllocation.getIdchambre().equals(chambre.getCompteur())){
					// problème !! la sda est déja affectée à une autre chambre
					throw new  TorvavelException("ERR_SDA_DEJA_AFFECTEE",ddiNumber,sourceacq);
					
				}else {
					System.out.println("LA SDA EST IDENTIQUE ! ON NE FAIT RIEN");
				}
				/* Tout va bien, la sda et la chambre sont identiques. rien à faire*/
			}else{
				/* On libère l'ancienne sda de la chambre puis on active la nouvelle */
				if (sdaChambre != null) {
					// The room's previous DDI, if any, is released and saved before the new one is
					// activated and saved.
					sdaChambre.liberer();
					sdaService.mergerSansControle(sdaChambre);
				}
				sdaAllocation.activer(chambre,0);
				sdaService.mergerSansControle(sdaAllocation);
				
			}

		} catch (TorvavelException e) {
			super.logError("PHONE ALLOCATION EVENT", poste, sourceacq, e);
		}

	}
}
