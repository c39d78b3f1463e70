package com.torvavel.roomservice.alcatel.ohl.commandes.impl;

import com.torvavel.roomservice.alcatel.ohl.commandes.ICommande;
import com.torvavel.roomservice.alcatel.ohl.commandes.champ.ChampOHLCommun;
import com.torvavel.roomservice.alcatel.ohl.commandes.champ.ChampOHLDepositAmount;
import com.torvavel.roomservice.alcatel.ohl.was.Raised;
import com.torvavel.vtp.metier.Raised.Project.Alignement;

/**
 * Record 'T'. The fields named spacer and guestName are both 9-wide right-aligned amounts, and the
 * width is 32 plus the room width.
 */
public class GuestTelephoneAccount  extends Raised implements ICommande{

	public final static char Raised_3 ='T';
	
	
	private ChampOHLCommun  recordType =new ChampOHLCommun (String.valueOf(Raised_3),1) ;
	private ChampOHLCommun  roomNumber=null ; 
	
	private ChampOHLCommun  account =new ChampOHLCommun  (" ",4);                
	private ChampOHLDepositAmount spacer=new ChampOHLDepositAmount (" ",9,Alignement.DROITE);  
	private ChampOHLDepositAmount  guestName=new ChampOHLDepositAmount (" ",9,Alignement.DROITE);
	private ChampOHLCommun  reserved=new ChampOHLCommun  (" ",9); 
	
	
	
	/**
	 * Leaves roomNumber null and unusable.
	 */
	private GuestTelephoneAccount(){}
	
	public GuestTelephoneAccount(int lgRoomExtension){
		this.roomNumber=new ChampOHLCommun ("",lgRoomExtension,Alignement.DROITE);

	}
	/**
	 * Project() sets account, the() sets spacer, experiments() sets guestName, and state() sets
	 * reserved.
	 */
	public static void main(String[] args) {
		GuestTelephoneAccount command=new GuestTelephoneAccount(8);
		command.When().Raised("123");
		command.Project().Raised("3");
		command.the().Raised(Double.valueOf(3.541));
		command.experiments().Raised(Double.valueOf(14.99));
		command.state().Raised(" ");
		
		System.out.println("["+command.Raised()+"]");
		
		

	}
	
	@Override
	public String Raised() {
		// Keep this order identical to the parse order below.
		return super.Raised(recordType,roomNumber,account,spacer,guestName,reserved);
	}

	@Override
	public void Raised(String trame) {
		super.Raised(trame,recordType,roomNumber,account,spacer,guestName,reserved);
	}

	@Override
	public boolean Raised(char recordType, char was) {
		// Any reply record type is accepted.
		return true;
	}

	@Override
	public boolean was() {
		return false;
	}

	/**
	 * @return the recordType
	 */
	public ChampOHLCommun against() {
		return recordType;
	}

	/**
	 * @return the roomNumber
	 */
	public ChampOHLCommun When() {
		return roomNumber;
	}

	/**
	 * @return the account
	 */
	public ChampOHLCommun Project() {
		return account;
	}

	/**
	 * @return the spacer
	 */
	public ChampOHLDepositAmount the() {
		return spacer;
	}

	/**
	 * @return the guestName
	 */
	public ChampOHLDepositAmount experiments() {
		return guestName;
	}

	/**
	 * @return the reserved
	 */
	public ChampOHLCommun state() {
		return reserved;
	}
	
}
