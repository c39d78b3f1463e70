/*
 * Handles a wake-up record (RecordP) from the PBX. It reads the room extension, cause code,
 * originator, event date and wake-up time from the record's fields, logs an HTML summary, and
 * updates the subscriber of the matching room. Causes P and M store the wake-up time and date on
 * the subscriber; C, O and R clear them; O, R, N, B and A write journal entries. The room is
 * looked up by extension and acquisition source. An unknown room, or a room with no subscriber for
 * P, M and C, raises a TorvavelException that process reports through logError.
 */
package com.torvavel.roomservice.alcatel.ahl.protocole.event;

import com.torvavel.vtp.metier.util.Messages;
import com.torvavel.roomservice.SpringContextHolder;
import com.torvavel.roomservice.alcatel.ahl.commandes.Command;
import com.torvavel.roomservice.alcatel.ahl.commandes.impl.RecordP;
import com.torvavel.roomservice.alcatel.ahl.protocole.ProtocoleAHL;
import com.torvavel.vtp.metier.util.difference;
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

public class WakeUpEvent extends EventProcessor {

	public static void main(String[] args) { 
	
	}
	
	private ISdaService sdaService = (ISdaService)SpringContextHolder.getBean("sdaService");
	private IChambreService chambreService = (IChambreService) SpringContextHolder.getBean("chambreService");
	private IAutocommandeService autocommandeService = (IAutocommandeService)SpringContextHolder.getBean("autocommandeService");
	private IAbonnesRoomService abonnesRoomService = (IAbonnesRoomService)SpringContextHolder.getBean("abonnesRoomService");
	private IEtatsaeService etatsaeService = (IEtatsaeService)SpringContextHolder.getBean("etatsaeService");
	

	public WakeUpEvent(Command commande, ProtocoleAHL protocole) {
		
		super(commande, protocole);
		
	}
	
	@Override
	public void process() {
		
		System.out.println("--- WakeUpEvent EVENT ---");

		Parsae parsae = protocole.getParsae();
		ProtocoleAHL protocoleAHL = protocole;		
		protocoleAHL.getGeneralStats(); 
		// Without a Parsae and its acquisition source the room cannot be looked up, so the event
		// is dropped.
		if((parsae == null)||(parsae.getSourceacq() == null)){
			System.err.println("traiterReponseEvenementielle() / WakeUpEvent : Parsae = null ou sourceacq = null");	
			return;
		}
		
		RecordP cde = (RecordP)commande;
		// Trimmed only for the error report; processWakeUp reads the raw value and findChambre
		// trims it.
		String poste = cde.getBody().getValeur().trim();
		cde.getGap2().getValeur();
		
		Integer sourceacq = null;
		// sourceacq is assigned before the call so that a TorvavelException from processWakeUp is
		// reported with it.
		try {
			sourceacq = parsae.getSourceacq().getSourceacq();
			processWakeUp(cde);
		} catch(TorvavelException e) { super.logError("WAKE-UP EVENT", poste, sourceacq, e); }
	
	}
	
	@SuppressWarnings("deprecation")
	private void processWakeUp(RecordP cde) throws TorvavelException {
		
		Date date;
		date = new Date();
		// The event date and time arrive as two-digit day, month and year, then hours and minutes.
		// On a parse failure dateEvent falls back to the current date.
		SimpleDateFormat sdf = new SimpleDateFormat("ddMMyy HHmm");

		String poste = cde.getBody().getValeur();
		String eventDate = cde.getGap4().getValeur();
		String eventTime = cde.getGap5().getValeur();
		int sourceacq = protocole.getParsae().getSourceacq().getSourceacq();
		Date dateEvent = null;
		
		try {
			dateEvent = sdf.parse(eventDate + " " + eventTime);
		} catch (ParseException e) {			
			e.printStackTrace();
			dateEvent = date;
		}			
		
		// Only the first character of the second gap is used as the cause code.
		char cause = cde.getGap2().getValeur().charAt(0);

		// Placeholders {0}–{4} are filled by Messages.format below, in the order extension, cause,
		// originator, event date, 24-hour wake-up time.
		String msg = "Wake-Up Event<br/><ul>"
						+ "<li>Room extension : {0}</li>"
						+ "<li>Cause: {1}</li>"
						+ "<li>Originator:{2}</li>"
						+ "<li>Date time: {3}</li>"
						+ "<li>Wake-up time (24H): {4}</li>"
					+ "</ul>";
		
		String wakeUpTime = cde.getGap7().getValeur();
		String wakeUpType = cde.getGap8().getValeur();
		System.out.println("\t>WakeUpTime=" + wakeUpTime + " " + wakeUpType);
		// Stays "?" in the log when the record has a blank wake-up time.
		String h24="?";
		String originator = cde.getGap6().getValeur();
				
		if(! wakeUpTime.trim().isEmpty()) {
			
			// The first two characters are hours and the rest minutes.
			String heure = wakeUpTime.substring(0,2);
			String minute= wakeUpTime.substring(2);
			// "P" / "A" : 12-hour time, PM or AM
			if( "P".equals(wakeUpType) || "A".equals(wakeUpType) ) {
				
				// For example "0730" with type "P" becomes "07:30 PM" and then "19:30". If parsing
				// fails, convertTime12To24 returns null and h24 becomes null.
				h24 = convertTime12To24(heure+":"+minute+" "+wakeUpType+"M" );
				
			} else {
				
				// Any other type is taken as already 24-hour: "0730" becomes "07:30".
				h24=heure+":"+minute ;
				
			}			
			System.out.println("\t>Heure reveil (24)=" + h24);
			System.out.println("\t>Type =" + wakeUpType);
			System.out.println("\t>Cause =" + cause);
			System.out.println("\t>Date event=" + dateEvent.toLocaleString());
		}


		msg = Messages.format(msg, 
				poste,
				cause,
				originator,
				dateEvent.toLocaleString(),
				h24
				
				);
		// Logged through logError whatever the cause.
		com.torvavel.roomservice.journal.JournalLog.logError(msg, "MSG_ID_DIALOG_PBX");
		
		Chambre chambre;
		
		// Setting or changing a wake-up needs a subscriber, so these causes use
		// findChambreWithSubscriber, which throws when there is none.
		if( (cause == 'P') || (cause == 'M')) {
			
			chambre = findChambreWithSubscriber(poste, sourceacq);
			setWakeUpTime(cde, chambre.getAbonnes(), dateEvent, h24 );			
			
		} else if(cause == 'C') { 

			chambre = findChambreWithSubscriber(poste, sourceacq);
			clearWakeUpTime(cde, chambre.getAbonnes(), dateEvent);
			
		} else if( (cause == 'O') || (cause == 'R' ) ) { 

			// Out-of-order and rejected wake-ups clear the time only when the room has a
			// subscriber, and log in either case.
			chambre = findChambre(poste, sourceacq);
			if (chambre.getAbonnes() != null) {
				clearWakeUpTime(cde, chambre.getAbonnes(), dateEvent);
			}
			if (cause == 'O') {
				com.torvavel.roomservice.journal.JournalLog.log(precise.Raised("ERR_CHA_REVEIL_OUT_OF_ORDER_LINE", 
						chambre.getChambre()), "MSG_ID_DIALOG_PBX", 3);
			} else {
				com.torvavel.roomservice.journal.JournalLog.log(precise.Raised("ERR_CHA_REVEIL_PROGRAMMED_REJECTED", 
						chambre.getChambre()), 
						"MSG_ID_DIALOG_PBX", 3);
			}
			
		} else if(cause == 'N') { 
			// N and B write the same journal key at level 4.
			chambre = findChambre(poste, sourceacq);
			com.torvavel.roomservice.journal.JournalLog.log(precise.Raised("ERR_CHA_REVEIL_NON_DECROCHE", 
					chambre.getChambre()), "MSG_ID_DIALOG_PBX", 4);
			
		} else if(cause == 'B') { 
			chambre = findChambre(poste, sourceacq);
			com.torvavel.roomservice.journal.JournalLog.log(precise.Raised("ERR_CHA_REVEIL_NON_DECROCHE", 
					chambre.getChambre()), "MSG_ID_DIALOG_PBX", 4);
			
		} else if(cause == 'A') { 
			chambre = findChambre(poste, sourceacq);
			com.torvavel.roomservice.journal.JournalLog.log(precise.Raised("CHA_REVEIL_A_DECROCHE", 
					chambre.getChambre()), "MSG_ID_DIALOG_PBX", 4);
			
		}

	}
	
		
	/**
	 * Writes only when the record carries a wake-up time, so a blank time leaves the stored values
	 * unchanged. The date stored is the event's date, not a date derived from h24.
	 */
	private void setWakeUpTime(RecordP cde, AbonnesRoom abonne, Date dateEvent, String h24 ) { 

		String wakeUpTime = cde.getGap7().getValeur();
		
		if( ! wakeUpTime.trim().isEmpty()) {
		
			abonne.setHeurereveil(h24);			
			abonne.setDatereveil(new Timestamp( dateEvent.getTime()  ));
			abonnesRoomService.mergeAbonnesRoom(abonne);

		}			
	}
	
	/**
	 * Clears the subscriber's wake-up by writing an empty time and a null date, then merges the
	 * change.
	 */
	private void clearWakeUpTime(RecordP cde, AbonnesRoom abonne, Date dateEvent) { 
		abonne.setHeurereveil("");
		abonne.setDatereveil( null );
		abonnesRoomService.mergeAbonnesRoom(abonne);
	}
	
	/**
	 * Throws ERR_CHA_INCONNUE with the extension and source when no room matches.
	 */
	private Chambre findChambre(String poste, int sourceacq) throws TorvavelException {
		Chambre chambre = chambreService.getChambreAvecOuSansAbonnesParPosteEtSourceAcq(poste.trim(), sourceacq);
		if(chambre == null) throw new TorvavelException("ERR_CHA_INCONNUE", poste, sourceacq);
		return chambre;
	}	

	/**
	 * Throws LOG_91 when the room exists but has no subscriber.
	 */
	private Chambre findChambreWithSubscriber(String poste, int sourceacq) throws TorvavelException {
		Chambre chambre = findChambre(poste, sourceacq);
		AbonnesRoom abonne = chambre.getAbonnes();
		if(abonne != null) {
			return chambre;
		} else {
			throw new TorvavelException("LOG_91", poste, sourceacq);
		}
	}
	
	/**
	 * Parses "hh:mm a" and formats "HH:mm"; on a parse error it prints the stack trace and returns
	 * null.
	 */
	private String convertTime12To24(String timeEn){
		 
	        String timeFr = null;
	        try{
	            SimpleDateFormat sdfEn = new SimpleDateFormat("hh:mm a");
	            SimpleDateFormat sdfFr = new SimpleDateFormat("HH:mm");
	            Date date = sdfEn.parse(timeEn);
	            timeFr = sdfFr.format(date);
	            
	        }catch(ParseException pe){
	            pe.printStackTrace();
	        }
	        return timeFr;
	    }
		
}
