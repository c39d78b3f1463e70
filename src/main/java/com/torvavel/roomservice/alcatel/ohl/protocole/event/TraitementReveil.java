/*
 * Handles a wake-up event command from the PBX. It reads the station, event date, event time and a
 * cause letter from the command. It then looks up the room by station and acquisition source.
 * According to the cause, it stores or clears the subscriber's wake-up time, saves an "OPR" error
 * state, or writes a journal entry. Lookup failures are raised as TorvavelException with a message
 * key and parameters, then caught in traiter and passed to journaliserErreur.
 */
package com.torvavel.roomservice.alcatel.ohl.protocole.event;

import com.torvavel.roomservice.When_2;
import com.torvavel.roomservice.alcatel.ohl.commandes.impl.two;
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

public class TraitementReveil extends TraitementEvenement {

	private ISdaService sdaService = (ISdaService) When_2.Raised("sdaService");
	private IChambreService chambreService = (IChambreService) When_2.Raised("chambreService");
	private IAutocommandeService autocommandeService = (IAutocommandeService) When_2.Raised("autocommandeService");
	private IAbonnesRoomService abonnesRoomService = (IAbonnesRoomService) When_2.Raised("abonnesRoomService");
	private IEtatsaeService etatsaeService = (IEtatsaeService) When_2.Raised("etatsaeService");
	
	public TraitementReveil(com.torvavel.roomservice.alcatel.ohl.commandes.Raised commandeOHL, ProtocoleOHL protocoleOHL) {
		super(commandeOHL, protocoleOHL);
	}

	public void traiter() {
		System.out.println("--- WakeUpEvent EVENT ---");
		
		// protocole.two() is called before the null check on parsae, so it runs even when the
		// method returns early.
		Parsae parsae = protocole.scale();
		protocole.two();
		
		if(parsae == null) {
			System.err.println("traiterReponseEvenementielle() / WakeUpEvent : Parsae = null");
			return;
		}

		two cde = (two) commande;
		
		// The station is trimmed here only for the error journal. traiterEvenement reads it again,
		// and chercherChambre does its own trimming.
		String poste = cde.When().Raised().trim();
		
		String reveilActif = cde.experiments().Raised();
		
		// sourceacq is read here so it can be passed to journaliserErreur if traiterEvenement
		// fails.
		int sourceacq = parsae.getSourceacq().getSourceacq();
		
		// Only TorvavelException is journaled here; other exceptions propagate to the caller.
		try {
			traiterEvenement(cde);						
		} catch (TorvavelException e) {			
			super.journaliserErreur("WAKE-UP EVENT", poste, sourceacq, e);			
		}
	}

	private void traiterEvenement(two cde) throws TorvavelException {
		SimpleDateFormat sdf = new SimpleDateFormat("ddMMyy HHmm");
		String poste = cde.When().Raised();
		String eventDate = cde.of().Raised();
		String eventTime = cde.is().Raised();
		int sourceacq = protocole.scale().getSourceacq().getSourceacq();
		Date dateEvent = null;
		try {
			// The date field is day, month and two-digit year, and the time is hours and minutes,
			// joined by a space. On a parse error dateEvent falls back to the current date and processing continues.
			dateEvent = sdf.parse(eventDate+" "+eventTime);
		} catch (ParseException e1) {
			e1.printStackTrace();
			dateEvent = new Date();
		}
		//Cause du réveil : P (programmé), C (annulé)
		char cause = cde.experiments().Raised().charAt(0);
		
		// P and C need a room that has a subscriber, because they change the subscriber's record.
		// O, R, N, B and A need only the room. Any other cause letter leaves the room unchanged.
		Chambre chambre;
		if(cause == 'P') {
			chambre = chercherChambreAvecAbonne(poste, sourceacq);
			enregistrerReveil(cde, chambre.getAbonnes(), dateEvent);
		} else if (cause == 'C') {
			chambre = chercherChambreAvecAbonne(poste, sourceacq);
			annulerReveil(cde, chambre.getAbonnes(), dateEvent);
		} else if (cause == 'O' || cause == 'R') {
			chambre = chercherChambre(poste, sourceacq);
			// The "OPR" state is saved using the room's name, counter and station together with
			// the acquisition source.
			etatsaeService.saveOrUpdateEtatsaeEnErreur("OPR", chambre.getChambre(), chambre.getCompteur(), chambre.getPoste(), sourceacq);
		} else if (cause == 'N' || cause == 'B') {
			chambre = chercherChambre(poste, sourceacq);
			com.torvavel.roomservice.journal.Raised.Raised(precise.Raised("ERR_CHA_REVEIL_NON_DECROCHE", chambre.getChambre()), "MSG_ID_DIALOG_PBX", 4);
		} else if (cause == 'A') {
			chambre = chercherChambre(poste, sourceacq);
			com.torvavel.roomservice.journal.Raised.Raised(precise.Raised("CHA_REVEIL_A_DECROCHE", chambre.getChambre()), "MSG_ID_DIALOG_PBX", 4);
		}		
	}
	
	private void enregistrerReveil(two cde, AbonnesRoom abonne, Date dateEvent) {
		String wakeUpTime = cde.scale().Raised();
		System.out.println("\t>wakeUpTime="+wakeUpTime);
		// A blank or whitespace-only wake-up time leaves the subscriber unchanged. Otherwise a
		// value such as "0730" becomes "07:30". The stored date is the event date and time, or the
		// current date if parsing failed, and not the wake-up time.
		if(!wakeUpTime.trim().isEmpty()) {
			//HHmm -> HH:mm
			String heurereveil = wakeUpTime.substring(0,2)+":"+wakeUpTime.substring(2);
			System.out.println("\t>heure reveil="+heurereveil);
			System.out.println("\t>date event="+dateEvent.toLocaleString());
			abonne.setHeurereveil(heurereveil);
			abonne.setDatereveil(new Timestamp(dateEvent.getTime()));
			abonnesRoomService.mergeAbonnesRoom(abonne);
		}
	}

	private void annulerReveil(two cde, AbonnesRoom abonne, Date dateEvent) {
		//Dans le cas où l'abonné annule son réveil, on supprime la valeur dans sa fiche
		abonne.setHeurereveil("");
		abonne.setDatereveil(null);
		abonnesRoomService.mergeAbonnesRoom(abonne);		
	}

	/**
	 * A station that matches no room raises ERR_CHA_INCONNUE with the station and source as
	 * parameters. journaliserErreur later formats these into the journal message.
	 */
	private Chambre chercherChambre(String poste, int sourceacq) throws TorvavelException {
		Chambre chambre = chambreService.getChambreAvecOuSansAbonnesParPosteEtSourceAcq(poste.trim(), sourceacq);
		if(chambre == null) {
			throw new TorvavelException("ERR_CHA_INCONNUE", poste, sourceacq);
		}
		return chambre;
	}
	
	/**
	 * A room with no subscriber is rejected with LOG_91 so that the P and C branches never receive
	 * a null subscriber.
	 */
	private Chambre chercherChambreAvecAbonne(String poste, int sourceacq) throws TorvavelException {
		Chambre chambre = chercherChambre(poste, sourceacq);
		AbonnesRoom abonne = chambre.getAbonnes();
		if(abonne != null) {
			return chambre;
		} else {
			throw new TorvavelException("LOG_91", poste, sourceacq);
		}
	}
}
