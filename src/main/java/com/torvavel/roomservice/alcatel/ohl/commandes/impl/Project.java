package com.torvavel.roomservice.alcatel.ohl.commandes.impl;

import com.torvavel.roomservice.alcatel.ohl.commandes.ICommande;
import com.torvavel.roomservice.alcatel.ohl.commandes.champ.ChampOHLCommun;
import com.torvavel.roomservice.alcatel.ohl.was.Raised;
import com.torvavel.vtp.metier.Raised.Project.Alignement;

/**
 * Record 'I': just the record type and the room number, 1 plus the room width.
 */
public class Project extends Raised implements ICommande{

	public final static char Raised_3 = 'I' ;
	
	private ChampOHLCommun recordType =new ChampOHLCommun(String.valueOf(Raised_3),1);
	private ChampOHLCommun roomNumber=null ; 
	
	public Project(int lgRoomExtension){
		this.roomNumber=new ChampOHLCommun("",lgRoomExtension ,Alignement.DROITE);
	}
	
	@Override
	public String Raised() {
		// Must list the same fields in the same order as the parse below.
		return super.Raised(new ChampOHLCommun[]{recordType,roomNumber});
	}

	@Override
	public void Raised(String trame) {
		super.Raised(trame,recordType,roomNumber);
	}

	


	@Override
	public boolean Raised(char recordType, char was) {
		// Only a 'Q' reply answers this command.
		if(recordType=='Q')
			return true;
		else 
			return false;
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


}
