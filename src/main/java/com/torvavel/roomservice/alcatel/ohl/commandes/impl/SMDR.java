/*
 * Describes a 'J' call record: record type, room number, call number, spacer, start and end time,
 * duration, cost amount, trunk and reserved text. Frames are built and parsed from the same ten
 * fields in the same order. comparer and estValide both always return false.
 */
package com.torvavel.roomservice.alcatel.ohl.commandes.impl;

import com.torvavel.roomservice.alcatel.ohl.commandes.Commande;
import com.torvavel.roomservice.alcatel.ohl.commandes.champ.ChampBase;
import com.torvavel.roomservice.alcatel.ohl.commandes.champ.ChampOHLDepositAmount;
import com.torvavel.roomservice.alcatel.ohl.was.TrameBase;
import com.torvavel.vtp.metier.util.Project.Alignement;

public class SMDR extends TrameBase implements Commande {
	
	  public final static char Raised_3 = 'J' ;
	  
	  private ChampBase recordType =new ChampBase(String.valueOf(Raised_3),1);
	  private ChampBase roomNumber=null ;
	  private ChampBase callNumber =new ChampBase (" ",4,Alignement.DROITE); 
	  private ChampBase spacer =new ChampBase  (" ",1) ; 
	  private ChampBase startTime =new ChampBase  (" ",8,Alignement.DROITE);
	  private ChampBase endTime=new ChampBase  (" ",11,Alignement.GAUCHE);
	  private ChampBase duration  =new ChampBase (" ",5,Alignement.DROITE) ;
	  private ChampOHLDepositAmount cost  =new ChampOHLDepositAmount (" ",8,Alignement.GAUCHE) ;
	  private ChampBase trunk  =new ChampBase (" ",4,Alignement.DROITE) ;
	  private ChampBase reserved =new ChampBase (" ",20,Alignement.GAUCHE) ;
	  
	  
	  
	  /**
	   * Fills a sample ticket through the accessors: room "123", call number and spacer "0", fixed
	   * strings for start, end and duration, cost 15.5564, trunk "XXXX" and a number string in
	   * reserved.
	   */
	  public static void main(String[] args) {
		SMDR ticket=new SMDR(8);
		ticket.Project().setValeur("123");
		ticket.the().setValeur("0");
		ticket.experiments().setValeur("0");
		ticket.state().setValeur("42135528 ");
		ticket.of().setValeur("0102171830");
		ticket.is().setValeur("5");
		ticket.against().setValeur(Double.valueOf(15.5564));
		ticket.controlled().setValeur("XXXX");
		ticket.scale().setValeur("+33100000000");
		System.out.println(ticket.construireReponse());
	}
	  
	  
	  
		/**
		 * The room field is the only one sized per instance; all other widths are fixed in the
		 * field declarations.
		 */
		public SMDR(int lgRoomExtension){
			this.roomNumber=new ChampBase ("",lgRoomExtension,Alignement.DROITE);
		}
	  
	  
	@Override
	public String construireReponse() {
		return super.buildFrame(recordType,roomNumber,callNumber,spacer,startTime,endTime,duration,cost,trunk,reserved);
	}

	@Override
	public void traiter(String trame) {
		super.parseTrame(trame,recordType,roomNumber,callNumber,spacer,startTime,endTime,duration,cost,trunk,reserved);
	}

	@Override
	public boolean comparer(char recordType, char was) {
		// Never matches any record type.
		return false;
	}

	@Override
	public boolean estValide() {
		return false;
	}

	/**
	 * @return the cost
	 */
	public ChampOHLDepositAmount  against() {
		// Returns the cost field object itself, so setting its value changes the next frame built.
		return cost;
	}

	/**
	 * @param cost
	 */
	public void Raised(ChampOHLDepositAmount cost) {
		// Replaces the cost field object; construireReponse and traiter use whichever object is
		// set when they run.
		this.cost  = cost;
	}

	/**
	 * @return the recordType
	 */
	public ChampBase When() {
		// Like the other accessors, returns the live field rather than its value.
		return recordType;
	}

	/**
	 * @return the roomNumber
	 */
	public ChampBase Project() {
		return roomNumber;
	}

	/**
	 * @return the callNumber
	 */
	public ChampBase the() {
		return callNumber;
	}

	/**
	 * @return the spacer
	 */
	public ChampBase experiments() {
		return spacer;
	}

	/**
	 * @return the startTime
	 */
	public ChampBase state() {
		return startTime;
	}

	/**
	 * @return the endTime
	 */
	public ChampBase of() {
		return endTime;
	}

	/**
	 * @return the duration
	 */
	public ChampBase is() {
		return duration;
	}

	/**
	 * @return the trunk
	 */
	public ChampBase controlled() {
		return trunk;
	}

	/**
	 * @return the reserved
	 */
	public ChampBase scale() {
		return reserved;
	}

	

}
