/*
 * Handles PBX wake-up events for rooms: process checks the parsae and hands the long command to
 * dispatch, which parses the event date and branches on the first character of the flag field. 'P'
 * stores the wake-up time and the event date on the room's subscriber, 'C' clears them, 'O' or 'R'
 * records an OPR error state for the room, 'N' or 'B' journals an unanswered call and 'A' an
 * answered one; any other character does nothing. Room lookups go through findChambre and
 * findChambreWithAbonne, whose TorvavelException ends in logError.
 */
package com.torvavel.roomservice.alcatel.ohl.protocole.event;

import com.torvavel.roomservice.SpringContextHolder;
import com.torvavel.roomservice.alcatel.ohl.commandes.impl.LongCommand;
import com.torvavel.roomservice.alcatel.ohl.protocole.ProtocoleOHL;
import com.torvavel.vtp.metier.util.precise;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.room.AbonnesRoom;
import com.torvavel.vtp.metier.room.Chambre;
import com.torvavel.vtp.metier.room.Parsae;
import com.torvavel.vtp.metier.room.service.IAbonnesRoomService;
import com.torvavel.vtp.metier.room.service.IAutocommandeService;
import com.torvavel.vtp.metier.room.service.IChambreService;
import com.torvavel.vtp.metier.room.service.IEtatsaeService;
import com.torvavel.vtp.metier.room.service.ISdaService;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WakeUpEvent extends AbstractEvent {
	private ISdaService sdaService = (ISdaService) SpringContextHolder.getBean("sdaService");
	private IChambreService chambreService = (IChambreService) SpringContextHolder
			.getBean("chambreService");
	private IAutocommandeService autocommandeService = (IAutocommandeService) SpringContextHolder
			.getBean("autocommandeService");
	private IAbonnesRoomService abonnesRoomService = (IAbonnesRoomService) SpringContextHolder
			.getBean("abonnesRoomService");
	private IEtatsaeService etatsaeService = (IEtatsaeService) SpringContextHolder
			.getBean("etatsaeService");

	public WakeUpEvent(com.torvavel.roomservice.alcatel.ohl.commandes.Commande commandeOHL,
			ProtocoleOHL protocoleOHL) {
		super(commandeOHL, protocoleOHL);
	}

	@Override
	public void process() {
		System.out.println("--- WakeUpEvent EVENT ---");
		Parsae parsae = this.protocole.getParsae();
		this.protocole.getGeneral();
		if (parsae == null) {
			System.err
					.println("traiterReponseEvenementielle() / WakeUpEvent : Parsae = null");
			return;
		}
		LongCommand cde = (LongCommand) commande;
		// Trimmed here only for logging; dispatch reads the field again untrimmed and findChambre
		// trims it before the lookup.
		String poste = cde.lengthField().getValeur().trim();
		String callStatus = cde.flagOne().getValeur();
		int sourceacq = parsae.getSourceacq().getSourceacq();
		
		try{
			// Only TorvavelException is logged here; any other exception from dispatch propagates
			// to the caller.
			dispatch(cde);
				
			
		}catch(TorvavelException e){
			super.logError("WAKE-UP EVENT", poste, sourceacq, e);	
		}
	
	}
	
	private void dispatch(LongCommand cde) throws TorvavelException{
		Date now = new Date();
		// The pattern expects day, month, two-digit year, a space, then hour and minute, built
		// from the payload6 and payload4 fields.
		SimpleDateFormat sdf = new SimpleDateFormat("ddMMyy HHmm");
		
		String poste = cde.lengthField().getValeur();
		String eventDate = cde.payload6().getValeur();
		String eventTime = cde.payload4().getValeur();
		// Relies on the parsae being non-null, which process checks before calling dispatch.
		int sourceacq = protocole.getParsae().getSourceacq().getSourceacq();
		
		Date dateEvent = null;
		try {
			// On a parse failure dateEvent falls back to the current date and processing continues.
			dateEvent = sdf.parse(eventDate+" "+eventTime);
		} catch (ParseException e) {
			e.printStackTrace();
			dateEvent = now;
		}
	
		// An empty flag value makes charAt throw StringIndexOutOfBoundsException, which process
		// does not catch.
		final char oticonCause = cde.flagOne().getValeur().charAt(0);
		
		
		
		// The P and C branches need a subscriber on the room; the other branches only need the
		// room.
		if (oticonCause =='P' ) {
			/* PROGRAM COMMAND */
			/* Programmation sur les chambres concernees du reveil */
		
			Chambre chambre =findChambreWithAbonne(poste, sourceacq);
		
			setWakeUp(cde, chambre.getAbonnes(), dateEvent);
		
		}else if (oticonCause =='C') {
			/* CLEAR COMMAND */
			/* Remise à zero de l'heure et de la date du reveil */
			
						
			Chambre chambre =findChambreWithAbonne(poste, sourceacq);
			clearWakeUp(cde, chambre.getAbonnes(), dateEvent);
			
		} 
		else if (oticonCause=='O' || oticonCause=='R') {
			
			Chambre chambre =findChambre(poste, sourceacq);
			etatsaeService.saveOrUpdateEtatsaeEnErreur("OPR",chambre.getChambre(),chambre.getCompteur(),chambre.getPoste(),sourceacq);
		}
			/* NO RESPONSE | BUSY | DECROCHE */
		else if (oticonCause =='N'||oticonCause =='B') {
			
			Chambre chambre =findChambre(poste, sourceacq);
			com.torvavel.roomservice.journal.JournalLog
				.log(
						precise
								.Raised(
										"ERR_CHA_REVEIL_NON_DECROCHE",
										chambre.getChambre()),
						"MSG_ID_DIALOG_PBX", 4);
		}else if(oticonCause =='A') {
		
			Chambre chambre =findChambre(poste, sourceacq);
			com.torvavel.roomservice.journal.JournalLog
				.log(
						precise
								.Raised(
										"CHA_REVEIL_A_DECROCHE",
										chambre.getChambre()),
						"MSG_ID_DIALOG_PBX", 4);
		}
		
	}
	
	/**
	 * The padding field holds the wake-up time as HHmm: "0730" becomes "07:30". A blank value
	 * leaves the subscriber unchanged.
	 */
	private void setWakeUp(LongCommand cde,AbonnesRoom abonne,Date dateEvent ){
		String wakeUpTime = cde.padding().getValeur();
		System.out.println ("\t>wakeUpTime="+wakeUpTime);
		if(wakeUpTime.trim().isEmpty()){
			return;
		}
		String heurereveil = wakeUpTime.substring(0, 2);
		heurereveil += ":"+wakeUpTime.substring(2);
		System.out.println ("\t>heure reveil="+heurereveil);
		System.out.println("\t>date event="+dateEvent.toLocaleString());
		
		
		abonne.setHeurereveil(heurereveil);
		// The stored date is the event date parsed in dispatch, or the current time if that parse
		// failed.
		abonne.setDatereveil(new Timestamp(dateEvent.getTime()));
		
		abonnesRoomService.mergeAbonnesRoom(abonne);
		
		
	}
	/**
	 * Clears the time to an empty string and the date to null, then saves the subscriber.
	 */
	private void clearWakeUp(LongCommand cde,AbonnesRoom abonne,Date dateEvent){
		abonne.setHeurereveil("");
		abonne.setDatereveil(null);
		
		abonnesRoomService.mergeAbonnesRoom(abonne);
		
	}
	
	/**
	 * The lookup uses the trimmed extension, while the exception carries it as received.
	 */
	private Chambre findChambre(String poste,int sourceacq) throws TorvavelException{
		Chambre chambre = chambreService
				.getChambreAvecOuSansAbonnesParPosteEtSourceAcq(poste.trim(),
						sourceacq);
		if (chambre == null) {
			throw new TorvavelException("ERR_CHA_INCONNUE", poste, sourceacq);
		}
		return chambre;
		
	}
	
	/**
	 * A room without a subscriber raises LOG_91, the same key PhoneAllocationEvent uses for that
	 * case.
	 */
	private Chambre findChambreWithAbonne(String poste,int sourceacq) throws TorvavelException{
		Chambre chambre =findChambre(poste,sourceacq);
		AbonnesRoom abonne = chambre.getAbonnes();
		if (abonne != null) {
			return chambre;
		}
		throw new TorvavelException("LOG_91", poste, sourceacq);
		
	}
	
	
}
