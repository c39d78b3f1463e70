/*
 * Represents the fifteen-field 'M' command for a room's guest, built by construireReponse and
 * parsed by traiter in one fixed field order. Constructors chain: the length-only one creates the
 * extension, the password one resizes passwordField and switches the code to 'N' above four
 * digits, and the two Parsae ones take that length from the protocol and then fill extension,
 * name, language and dod. scheduleWakeUp reads the subscriber's "HH:MM" time and fills wakeTime
 * only when that time today is still ahead. comparer accepts only action 'M'.
 */
package com.torvavel.roomservice.alcatel.ohl.commandes.impl;

import com.torvavel.roomservice.alcatel.ohl.commandes.champ.ChampOHLDepositAmount;
import com.torvavel.roomservice.alcatel.ohl.commandes.champ.ChampOHLDod;
import com.torvavel.roomservice.alcatel.ohl.commandes.champ.ChampOHLGuestName;
import com.torvavel.roomservice.alcatel.ohl.commandes.champ.ChampBase;
import com.torvavel.roomservice.alcatel.ohl.commandes.champ.ChampLangue;
import com.torvavel.vtp.metier.room.AbonnesRoom;
import com.torvavel.vtp.metier.room.Parsae;

import java.util.Date;
import java.util.GregorianCalendar;

public class WakeUpCommand extends com.torvavel.roomservice.alcatel.ohl.was.TrameBase
		implements com.torvavel.roomservice.alcatel.ohl.commandes.Commande {
	public static final char CODE = 'M';
	public static final char CODE_SECONDARY = 'N';//command code used with passwords longer than 4 digits
	
	private ChampBase commandCode = new ChampBase(String.valueOf(CODE), 1);
	private ChampBase extension = null;
	private ChampBase slotA = new ChampBase("", 1);
	//name of the guest
	private ChampOHLGuestName guestName = new ChampOHLGuestName("", 10, com.torvavel.vtp.metier.util.Project.Alignement.GAUCHE);
	private ChampBase slotB = new ChampBase("", 8);
	private ChampBase slotC = new ChampBase("", 2);
	private ChampLangue language = new ChampLangue("0", 1);
	private ChampBase slotD = new ChampBase("", 4);
	/**
	 * Replaced in the Integer constructor when a password length is given; with a null length this
	 * default stays.
	 */
	private ChampBase passwordField = new ChampBase(" ", 4, com.torvavel.vtp.metier.util.Project.Alignement.DROITE);
	private ChampOHLDod dod = new ChampOHLDod("  ", 2);
	private ChampOHLDepositAmount depositAmount = new ChampOHLDepositAmount(" ", 9, com.torvavel.vtp.metier.util.Project.Alignement.DROITE);
	private ChampBase slotE = new ChampBase(" ", 1);
	private ChampBase wakeTime = new ChampBase(" ", 4, com.torvavel.vtp.metier.util.Project.Alignement.GAUCHE);
	private ChampBase slotF = new ChampBase(" ", 1);
	private ChampBase slotG = new ChampBase(" ", 1);
	
	@SuppressWarnings("unused")
	private WakeUpCommand() {
		
	}
	
	public WakeUpCommand(int lgRoomExtension) {
		this.extension = new ChampBase("", lgRoomExtension, com.torvavel.vtp.metier.util.Project.Alignement.DROITE);
	}
	
	public WakeUpCommand (int lgRoomExtension, Integer pwdLength) {
		// Chains first so extension exists before any caller of this constructor sets its value.
		this(lgRoomExtension);
		if(pwdLength != null) {
			//setting password digits number
			this.passwordField = new ChampBase(" ", pwdLength, com.torvavel.vtp.metier.util.Project.Alignement.DROITE);
			//whether password length is greater than 4 digits, command code will become 'N'
			if (pwdLength > 4) {
				// Example: a length of 6 sends 'N', while 4 keeps 'M'; the field is resized either
				// way.
				this.commandCode().setValeur(String.valueOf(CODE_SECONDARY));
			}
		}
	}
	
	public WakeUpCommand(int lgRoomExtension, String poste, Parsae parsae) {
		// The password length comes from the Parsae protocol, so the code letter is decided before
		// the extension is set.
		this(lgRoomExtension, parsae.getProtocolesae().getPwdNbDigits());
		extension().setValeur(poste);
		// Ten zeros, as many characters as the 10 given when guestName is created.
		guestName().setValeur("0000000000");
		language().setValeur("0");
		dod().setValeur("  ");
	}

	/**
	 * Copies the subscriber's name, language and dod, and writes the DND flag into slotG as its
	 * String.valueOf text.
	 */
	public WakeUpCommand(int lgRoomExtension, AbonnesRoom abo,String poste, Parsae parsae) {
		this(lgRoomExtension, parsae.getProtocolesae().getPwdNbDigits());
		
		setGuestName(abo.getNom());
		setLanguage(abo.getLangue());
		extension().setValeur(poste);
		dod().setValeur(abo.getDod());
		
		//statut DND
		slotG().setValeur(String.valueOf(abo.getDnd()));
	}

	/**
	 * Goes through affecterLangue rather than setValeur, so the field decides what is stored for
	 * the given id.
	 */
	public void setLanguage(String idLangueVtp) {
		language.affecterLangue(idLangueVtp);
	}
	@Override
	public void traiter(String trame) {
		// Must list the same fields in the same order as construireReponse; changing only one
		// breaks the round trip.
		super.parseTrame(trame, commandCode, extension, slotA, guestName, slotB, slotC, language, slotD, passwordField, dod, depositAmount, slotE, wakeTime, slotF, slotG);
	}
	
	@Override
	public String construireReponse() {
		return super.buildFrame(commandCode, extension, slotA, guestName, slotB, slotC, language, slotD, passwordField, dod, depositAmount, slotE, wakeTime, slotF, slotG);
	}

	public void setGuestName(String nom) {
		guestName.setValeur(nom);
	}

	public ChampBase commandCode() {
		return commandCode;
	}

	public ChampBase extension() {
		return extension;
	}

	public ChampBase slotA() {
		return slotA;
	}

	public ChampOHLGuestName guestName() {
		return guestName;
	}

	public ChampLangue language() {
		return language;
	}

	public ChampBase slotD() {
		return slotD;
	}

	public ChampBase passwordField() {
		return passwordField;
	}

	public ChampOHLDod dod() {
		return dod;
	}

	public ChampOHLDepositAmount depositAmount() {
		return depositAmount;
	}

	public ChampBase slotE() {
		return slotE;
	}

	public ChampBase wakeTime() {
		return wakeTime;
	}

	public ChampBase slotG() {
		return slotG;
	}

	@Override
	public boolean comparer(char action, char condition) {
		// The condition is ignored, and 'N' is not accepted even though it can be this command's
		// code.
		if(action == 'M') {
			return true;
		}
		return false;
	}

	@Override
	public boolean estValide() {
		return true;
	}

	/**
	 * @return the slotB
	 */
	public ChampBase slotB() {
		return slotB;
	}

	/**
	 * @return the slotC
	 */
	public ChampBase slotC() {
		return slotC;
	}

	/**
	 * @return the slotF
	 */
	public ChampBase slotF() {
		return slotF;
	}
	
	/**
	 * Sets the wake up time field when the subscriber's wake up time is still to come today
	 * @param an_abo
	 * @return true if the wake up time was set
	 */
	public boolean scheduleWakeUp(AbonnesRoom an_abo) {
		Date dr = an_abo.getDatereveil();
		// Only the presence of the date is checked; the comparison below always uses today's date.
		if(dr == null) return false;
		String hr = an_abo.getHeurereveil();
		if(hr==null||hr.isEmpty()) return false;
		
		Date now = new Date();
		String heure, minute;
		// "07:30" splits into "07" and "30"; a value with no ':' throws
		// ArrayIndexOutOfBoundsException on the next lines, outside the try.
		String[] heureMinute = hr.split(":");
		heure = heureMinute[0];
		minute = heureMinute[1];
		
		// Starts from now, so seconds and milliseconds are kept: at 07:30:20 the time "07:30"
		// yields 07:30:20, equal to now, and is rejected.
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTimeInMillis(now.getTime());
		
		Date date = null;
		try {
			// A non-numeric part throws NumberFormatException, caught below to return false; as
			// the calendar is lenient, an hour like 25 rolls into the next day and passes the
			// check.
			gc.set(GregorianCalendar.HOUR_OF_DAY, Integer.parseInt(heure));
			gc.set(GregorianCalendar.MINUTE, Integer.parseInt(minute));
			date = gc.getTime();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}		

		// Strictly later than now is required; a time already past today returns false and leaves
		// wakeTime unchanged.
		if(date.compareTo(now)>0){
			// hr is non-null here, so this always returns true after filling the fields.
			return setWakeUpTime(hr);
		}
		return false;
	}
	
	/**
	 * Prepare the wake up Time for Ohl Commands 
	 * @param heureVtp : the format should be HH:MM
	 * @return true if the Given parameter is not null
	 */
	public boolean setWakeUpTime(String heureVtp){
		// Null leaves wakeTime and slotF untouched and returns false.
		if(heureVtp!=null){
			heureVtp = heureVtp.replace(":", "");
			// Colons are removed, so "07:30" is stored as "0730"; slotF is then reset to a single
			// space each time a time is set.
			this.wakeTime.setValeur(heureVtp);
			//default value for the following field
			slotF.setValeur(" ");
			return true;
		}else{
			return false;
		}
	}
}
