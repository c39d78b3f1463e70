/*
 * Describes an 'M' command as thirteen fixed-width fields that build and parse pass, in one shared
 * order, to the inherited AbstractCommand methods. The constructors size the extension field and
 * can fill the name, language, VIP and do-not-disturb fields from an AbonnesRoom. setWakeUp and
 * setWakeUpHour fill the five-character wake-up field. check accepts only the 'M' action, isValid
 * is always true and getValue returns the trimmed extension.
 */
package com.torvavel.roomservice.alcatel.ahl.commandes.impl;

import com.torvavel.roomservice.alcatel.ahl.commandes.champ.ChampAHLDod;
import com.torvavel.roomservice.alcatel.ahl.commandes.champ.ChampAhlDepositAmount;
import com.torvavel.roomservice.alcatel.ahl.commandes.champ.ChampAhlGuestName;
import com.torvavel.vtp.metier.room.AbonnesRoom;

import java.util.Date;
import java.util.GregorianCalendar;

public class Modification extends com.torvavel.roomservice.alcatel.ahl.commandes.AbstractCommand implements com.torvavel.roomservice.alcatel.ahl.commandes.Command {
	
	public static final char CODE = 'M';
	
	private com.torvavel.roomservice.alcatel.ahl.commandes.champ.Champ code = new com.torvavel.roomservice.alcatel.ahl.commandes.champ.Champ(String.valueOf(CODE), 1);
	
	private com.torvavel.roomservice.alcatel.ahl.commandes.champ.Champ extension = null;
	
	private com.torvavel.roomservice.alcatel.ahl.commandes.champ.Champ type = new com.torvavel.roomservice.alcatel.ahl.commandes.champ.Champ("0", 1);
	
	/**
	 * The guest name is 20 characters, left-aligned, and holds a run of zeros until setName
	 * replaces it.
	 */
	private ChampAhlGuestName guestName = new ChampAhlGuestName("00000000000000000000", 20, com.torvavel.vtp.metier.util.Project.Alignement.GAUCHE);
	
	private com.torvavel.roomservice.alcatel.ahl.commandes.champ.ChampLangue language = new com.torvavel.roomservice.alcatel.ahl.commandes.champ.ChampLangue("0", 1);
	
	private com.torvavel.roomservice.alcatel.ahl.commandes.champ.Champ vip = new com.torvavel.roomservice.alcatel.ahl.commandes.champ.Champ("0", 1);
	
	private com.torvavel.roomservice.alcatel.ahl.commandes.champ.Champ tag =new com.torvavel.roomservice.alcatel.ahl.commandes.champ.Champ(" ", 3, com.torvavel.vtp.metier.util.Project.Alignement.DROITE);
	
	private com.torvavel.roomservice.alcatel.ahl.commandes.champ.Champ pin = new com.torvavel.roomservice.alcatel.ahl.commandes.champ.Champ(" ", 4, com.torvavel.vtp.metier.util.Project.Alignement.DROITE);
	
	private ChampAHLDod dod =new ChampAHLDod("  ", 2);
	
	private ChampAhlDepositAmount depositAmount = new ChampAhlDepositAmount(" ", 9, com.torvavel.vtp.metier.util.Project.Alignement.DROITE);
	
	private com.torvavel.roomservice.alcatel.ahl.commandes.champ.Champ status =new com.torvavel.roomservice.alcatel.ahl.commandes.champ.Champ(" ", 1);
	
	/**
	 * Five characters wide: setWakeUpHour writes four digits plus a trailing space, e.g. "0730 ".
	 */
	private com.torvavel.roomservice.alcatel.ahl.commandes.champ.Champ wakeUpTime =new com.torvavel.roomservice.alcatel.ahl.commandes.champ.Champ(" ", 5, com.torvavel.vtp.metier.util.Project.Alignement.GAUCHE);
	
	private com.torvavel.roomservice.alcatel.ahl.commandes.champ.Champ dndFlag =new com.torvavel.roomservice.alcatel.ahl.commandes.champ.Champ(" ", 1); 

	/**
	 * Demonstration entry point that builds a frame with a five-wide extension and prints it after
	 * a newline.
	 */
	public static void main(String[] args) {
		Modification c = new Modification(5);
		c.setName("Durand1", "Paul1");
		c.setLanguage("12");
		c.getExtension().setValeur("12345678");
		String t = c.build();
		System.out.println("\n"+t);
	}

	/**
	 * Private, and leaves extension null; usable instances come from the constructors that take a
	 * width.
	 */
	private Modification() {
		super();
	}

	/**
	 * The width sizes the right-aligned extension; every other field keeps its declared default.
	 */
	public Modification(int lgRoomExtension) {
		super();
		extension = new com.torvavel.roomservice.alcatel.ahl.commandes.champ.Champ("", lgRoomExtension, com.torvavel.vtp.metier.util.Project.Alignement.DROITE);
	}

	
	
	public Modification(int lgRoomExtension, String poste) {
		this(lgRoomExtension);
		this.getExtension().setValeur(poste);
	}

	/**
	 * abo must be non-null, since its getters are called directly; the wake-up time stays unset
	 * until setWakeUp is called.
	 */
	public Modification(int lgRoomExtension, AbonnesRoom abo) {
		this(lgRoomExtension);
		setName(abo.getNom(), abo.getPrenom());
		setLanguage(abo.getLangue());
		// Only a VIP value of 1 writes "V"; any other value writes a single space in place of the
		// "0" default.
		if(abo.getVip() == 1){
			vip.setValeur("V");
		}
		else
		{
			vip.setValeur(" ");
		}
		this.getDndFlag().setValeur(String.valueOf(abo.getDnd()));
	}
	
	/**
	 * Programme l'heure de reveil (HH:mm) de l'abonne si une date de reveil est
	 * renseignee et que cette heure n'est pas encore passee aujourd'hui.
	 */
	public boolean setWakeUp(AbonnesRoom abo)
	{
		Date wakeUpDate = abo.getDatereveil();
		// A missing wake-up date or hour returns false before anything is written.
		if(wakeUpDate==null){
			return false;
		}
		String wakeUpHour = abo.getHeurereveil();
		if(wakeUpHour==null || wakeUpHour.isEmpty()){
			return false;
		}
		Date now = new Date();
		// "07:30" splits into "07" and "30"; the calendar then takes that hour and minute on
		// today's date while keeping the current seconds.
		String heureMinute[] = wakeUpHour.split(":");
		String heure = heureMinute[0];
		String minute = heureMinute[1];
		Date date = null;
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTimeInMillis(now.getTime());
		// A non-numeric part makes parseInt throw; the exception is caught and the method returns
		// false without touching the field.
		try {
			gc.set(GregorianCalendar.HOUR_OF_DAY, Integer.parseInt(heure));
			gc.set(GregorianCalendar.MINUTE, Integer.parseInt(minute));
			date = gc.getTime();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		// Only a time still ahead today is written: at 06:00, "07:30" is stored; at 09:00 it is
		// rejected and the field keeps its previous value.
		if(date.compareTo(now)>0){
			return setWakeUpHour(wakeUpHour);
		}
		else{
			return false;
		}
	}
	
	/**
	 * Retire les ':' de l'heure VTP et la complete d'un espace.
	 */
	public boolean setWakeUpHour(String heureVtp){
		// A null hour returns false and leaves the field untouched; otherwise colons are removed
		// and a space appended, so "07:30" becomes "0730 ".
		if(heureVtp!=null)
		{
			heureVtp = heureVtp.replace(":", "");
			wakeUpTime.setValeur(heureVtp + " ");
			return true;
		}else
			return false;
	}
	
	@Override
	public void parse(String trame) {
		// Uses the same field list and order as build; changing one list without the other makes
		// them disagree.
		super.parse(trame, code, extension, type, guestName, language, vip, tag, pin, dod, depositAmount, status, wakeUpTime, dndFlag);
	}
	
	@Override
	public String build() {
		return super.build( code, extension, type, guestName, language, vip, tag, pin, dod, depositAmount, status, wakeUpTime, dndFlag);
	}
	
	public void setLanguage(String idLangueVtp){
		language.affecterLangue(idLangueVtp);
	}
	
	public void setName(String nom, String prenom){
		guestName.setNomEtPrenom(nom, prenom);
	}

	public com.torvavel.roomservice.alcatel.ahl.commandes.champ.Champ getCode() {
		return code;
	}

	public com.torvavel.roomservice.alcatel.ahl.commandes.champ.Champ getExtension() {
		return extension;
	}

	public com.torvavel.roomservice.alcatel.ahl.commandes.champ.Champ getType() {
		return type;
	}

	public ChampAhlGuestName getGuestName() {
		return guestName;
	}

	public com.torvavel.roomservice.alcatel.ahl.commandes.champ.ChampLangue getLanguage() {
		return language;
	}

	public com.torvavel.roomservice.alcatel.ahl.commandes.champ.Champ getVip() {
		return vip;
	}

	public com.torvavel.roomservice.alcatel.ahl.commandes.champ.Champ getTag() {
		return tag;
	}

	public com.torvavel.roomservice.alcatel.ahl.commandes.champ.Champ getPin() {
		return pin;
	}

	public ChampAHLDod getDod() {
		return dod;
	}

	public ChampAhlDepositAmount getDepositAmount() {
		return depositAmount;
	}

	public com.torvavel.roomservice.alcatel.ahl.commandes.champ.Champ getStatus() {
		return status;
	}

	public com.torvavel.roomservice.alcatel.ahl.commandes.champ.Champ getWakeUpTime() {
		return wakeUpTime;
	}

	public com.torvavel.roomservice.alcatel.ahl.commandes.champ.Champ getDndFlag() {
		return dndFlag;
	}

	@Override
	public boolean check(char action, char condition) {
		// Only an action equal to 'M' matches; the condition argument is ignored.
		if(action == CODE)
			return true;
		else
			return false;
	}

	@Override
	public boolean isValid() {
		return true;
	}

	@Override
	public String getValue() {
		return extension.getValeur().trim();
	}

}
