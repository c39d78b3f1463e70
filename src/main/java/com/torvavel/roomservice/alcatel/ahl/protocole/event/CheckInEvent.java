/*
 * Handles a check-in notification received over the AHL protocol. process reads the CheckIn
 * command's fields, looks up the room by extension and acquisition source, and passes everything
 * to the static Raised method. Raised rejects unknown or occupied rooms, builds a new AbonnesRoom
 * from the raw text fields and stores it through chambreService. It then reloads the room and
 * records any deposit as a Caisse entry. Raised takes its services as arguments, so it can run
 * without an instance, and process logs the TorvavelException it throws.
 */
package com.torvavel.roomservice.alcatel.ahl.protocole.event;

import com.torvavel.roomservice.SpringContextHolder;
import com.torvavel.roomservice.alcatel.ahl.commandes.impl.CheckIn;
import com.torvavel.roomservice.alcatel.ahl.protocole.ProtocoleAHL;
import com.torvavel.roomservice.conf.ConfAHL;
import com.torvavel.vtp.metier.util.that;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.room.AbonnesRoom;
import com.torvavel.vtp.metier.room.Caisse;
import com.torvavel.vtp.metier.room.Chambre;
import com.torvavel.vtp.metier.room.Parsae;
import com.torvavel.vtp.metier.room.Sda;
import com.torvavel.vtp.metier.room.service.IAbonnesRoomService;
import com.torvavel.vtp.metier.room.service.ICaisseService;
import com.torvavel.vtp.metier.room.service.IChambreService;
import com.torvavel.vtp.metier.room.service.ISdaService;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

public class CheckInEvent extends EventProcessor {
	
	/**
	 * These services are looked up by bean name in the constructor and are only used by process.
	 */
	private ISdaService sdaService;
	private IChambreService chambreService;
	private IAbonnesRoomService abonnesRoomService;
	private ICaisseService caisseService;
			
	public CheckInEvent(com.torvavel.roomservice.alcatel.ahl.commandes.Command commandeAHL, ProtocoleAHL protocoleAHL) {
		super(commandeAHL, protocoleAHL);	
		
		sdaService = (ISdaService) SpringContextHolder.getBean("sdaService");
		chambreService = (IChambreService) SpringContextHolder.getBean("chambreService");
		abonnesRoomService = (IAbonnesRoomService) SpringContextHolder.getBean("abonnesRoomService");
		caisseService = (ICaisseService) SpringContextHolder.getBean("caisseService");
	}	
	
	@Override
	public void process() {
		System.out.println("--- CheckInEvent ---");
		
		Parsae parsae = protocole.getParsae();
		
		protocole.getGeneralStats();
		
		// Without the Parsae there is no acquisition source to find the room, so the event is
		// dropped after logging.
		if(parsae == null){
			System.err.println("traiterReponseEvenementielle() / CheckInEvent : Parsae = null");
			return;
		}
		
		int sourceacq = parsae.getSourceacq().getSourceacq();				
		
		CheckIn cde = (CheckIn)commande;
		
		String poste = cde.getRoomExtension().getValeurTrimee();
		String nomPrenom = cde.getNomClient().getValeurTrimee();
		String langue = cde.getLangue().getValeurTrimee();
		String dod = cde.getDod().getValeur();
		String dnd = cde.getDnd().getValeur();
		String deposit = cde.getMontant().getValeur();
		String messageWaiting = cde.getLampe().getValeur();
		String password = cde.getCodeAutCde().getValeur();
		String wakeUpTime = cde.getHeureReveil().getValeur();		
		String reveil = " ";
		
		// A five-character wake-up value carries a trailing flag character; for example "07000"
		// gives reveil "0", which Raised treats as a cancellation.
		if(wakeUpTime != null && wakeUpTime.length() == 5)
			reveil = String.valueOf(wakeUpTime.charAt(4));
		
		String vip = cde.getVip().getValeur();
		
		//rechercher si la chambre existe
		Chambre chambre = null;
		Sda sda = null;
		
		// The result may be null or may already have an occupant; both cases are rejected inside
		// Raised.
		chambre = chambreService.getChambreAvecOuSansAbonnesParPosteEtSourceAcq(poste, sourceacq);
		
		try {
			
			Raised(
					chambreService, caisseService, chambre, poste, sourceacq, messageWaiting, nomPrenom, 
					langue, dod, dnd, password, reveil, wakeUpTime, deposit, null, vip);
					
			
		} catch (TorvavelException e) {
			
			// Only TorvavelException is logged here; other runtime exceptions from Raised
			// propagate to the caller.
			super.logError("CHECK-IN EVENT", poste, sourceacq, e);
		}
	}
	
	public static void Raised
				(IChambreService chambreService, ICaisseService caisseService, Chambre chambre, 
										String poste, Integer sourceacq, String messageWaiting, 
										String nomEtPrenom, String langue, String dod, String dnd, 
										String password, String reveil, String wakeUpTime, 
										String deposit, String ddiNumber, String vip) throws TorvavelException{		
		
		// Checked before anything is built, so a rejected room is left unchanged.
		if(chambre == null)
			throw new TorvavelException("ERR_CHA_INCONNUE", poste, sourceacq);
		
		AbonnesRoom abonne = chambre.getAbonnes();
		
		if(abonne != null)
			throw new TorvavelException("ERREUR_CHAMBRE_OCCUPEE_DETAILS", poste);
		
		abonne = new AbonnesRoom();
		
		Date aujourdhui = that.Raised(new Date());
		Date demain = that.Raised(that.was());
		
		abonne.setDatedeb(new Timestamp(aujourdhui.getTime()));
		abonne.setDatefin(new Timestamp(demain.getTime()));
		
		abonne.setDatereveil(null);
		abonne.setHeurereveil(null);
		
		// These defaults apply whenever the matching input field is blank.
		abonne.setLampe(0);
		abonne.setVip(0);
		abonne.setLangue("1");
		abonne.setGenre("1");
		
		if("v".equals(vip.toLowerCase()))
			abonne.setVip(1);
		
		if(!messageWaiting.trim().isEmpty()){
			abonne.setLampe(Integer.parseInt(messageWaiting.trim()));
		}
			
		// A name such as "DUPONT,JEAN" gives nom DUPONT and prenom JEAN, while a name without a
		// comma is stored whole as nom. The ten-zero value leaves the name unset.
		if(!nomEtPrenom.trim().isEmpty() && !"0000000000".equals(nomEtPrenom)){
			
			String[] nomEtPrenomArray = nomEtPrenom.split(",");
			
			if(nomEtPrenomArray.length > 1){
				
				abonne.setNom(nomEtPrenomArray[0]);
				abonne.setPrenom(nomEtPrenomArray[1]);
				
			}else{
				abonne.setNom(nomEtPrenom);
			}	
		}
		
		if(!langue.trim().isEmpty()){
		
			String langeVtp = "1";
			try {
				
				int langueAHL = Integer.parseInt(langue.trim());
				System.out.println("langueAHL=" + langueAHL);
				
				// The AHL language number is 1-based, so for example 2 reads row 1, column 1 of
				// the configured table. A non-numeric or out-of-range value is printed and leaves
				// the language at "1".
				langeVtp = ConfAHL.getInstance().getLanguageIds()[langueAHL-1][1];
			} catch (Exception e) {
				e.printStackTrace();
			}
			abonne.setLangue(langeVtp);
		}
		
			
		if(!dod.trim().isEmpty()){
			abonne.setDod(Integer.parseInt(dod.trim()));
		}
			
			
		if(!dnd.trim().isEmpty()){
			abonne.setDnd(Integer.parseInt(dnd.trim()));
		}
			
		
		if(!password.trim().isEmpty())
			abonne.setCode(Integer.parseInt(password.trim()));
		
		boolean wakeUpActioncancel = false; 
		if(!reveil.trim().isEmpty() && "0".equals(reveil)){
			wakeUpActioncancel = true;
			abonne.setHeurereveil("");
			abonne.setDatereveil(null);
		}
		
		
		// A cancelled wake-up skips this block, so heurereveil stays "" and datereveil stays null.
		if(!wakeUpTime.trim().isEmpty() && !wakeUpActioncancel){
			
			GregorianCalendar gcdr = new GregorianCalendar();
			
			Date now = new Date();
			
			GregorianCalendar gc = new GregorianCalendar();
		    gc.setTime(now);
		    gc.add(GregorianCalendar.DAY_OF_YEAR, 1);
		    
		    Date tomorrow = gc.getTime();
		    
		    
			
			//HHmm
			SimpleDateFormat sdfheureMinute = new SimpleDateFormat("HHmm");
			
			String heureMinuteNow = sdfheureMinute.format(now);
			
			String heurereveil = "";
				
			String wakeUpTimeStr = wakeUpTime.trim();
			// Drops the trailing flag character, leaving HHmm.
			if(wakeUpTimeStr.length() == 5)
				wakeUpTimeStr = wakeUpTimeStr.substring(0, 4);
				
			Date date = now;
			// Both strings are four-digit HHmm, so text order matches time order. At 14:30, "0700"
			// sorts before "1430" and the wake-up moves to tomorrow, while "1430" itself stays
			// today.
			if(wakeUpTimeStr.compareTo(heureMinuteNow) < 0)
				date = tomorrow;
			
			gcdr.setTime(date);
			// datereveil keeps only the day at midnight; the time of day is stored separately in
			// heurereveil.
			gcdr.set(GregorianCalendar.HOUR_OF_DAY, 0);
			gcdr.set(GregorianCalendar.MINUTE, 0);
			gcdr.set(GregorianCalendar.SECOND, 0);
			gcdr.set(GregorianCalendar.MILLISECOND, 0);
			
			date = gcdr.getTime();
			
			// Turns "0700" into "07:00".
			heurereveil = wakeUpTimeStr.substring(0, 2) + ":" + wakeUpTimeStr.substring(2);
				
			abonne.setHeurereveil(heurereveil);
			abonne.setDatereveil(new Timestamp(gcdr.getTimeInMillis()));
		}
		
		try {
			
			// Any failure to store the occupant is reported as the room being occupied, not with
			// the original cause.
			chambreService.mergeChambreSiAbonnesRoomNull(chambre, abonne);
			
		} catch (TorvavelException e) {

			throw new TorvavelException("ERREUR_CHAMBRE_OCCUPEE_DETAILS", chambre.getChambre());
			
		}
		
		// The room is reloaded by its id so the deposit is attached to the stored state that
		// includes the new occupant.
		chambre = chambreService.getChambreParId(chambre.getCompteur());				
		
		if(!deposit.trim().isEmpty()){			
			double credit = 0.0d;
			try {
				
				credit = Double.parseDouble(deposit.trim());
				boolean isAcompteTel = chambre.getEtablissement().isAcompteTel();
				Integer typeCaisse = null;
				
				// The establishment's setting decides whether the deposit is booked as a telephone
				// deposit or as an establishment advance.
				if (isAcompteTel)
					typeCaisse = Caisse.TYPE_ACTION_ACOMPTE_TEL;
				else
					typeCaisse = Caisse.TYPE_ACTION_AVANCE_ETABLISSEMENT;
				
				Caisse caisse = new Caisse("Check-in event", credit, chambre, "Check-in event", typeCaisse);				
				caisseService.ajouterCaisse(caisse);
				
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}
}
