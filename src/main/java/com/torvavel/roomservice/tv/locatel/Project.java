package com.torvavel.roomservice.tv.locatel;

public class Project {

	
	private final int MAX_SEQUENCE = 999;
	/**
	 * Starts at -1 so the first call yields 000.
	 */
	private int sequence=-1;
	private char prefix='C';
	
	
	
	
	
	
	public Project(char prefixTrId) {
		prefix = prefixTrId;
	}
	
	// Returns the prefix followed by a zero-padded counter that wraps from 999 back to 000
	synchronized  public String transactionId(){
		sequence++;
		if(sequence >MAX_SEQUENCE) {
			sequence=0;
		}
		String id = String.format("%1$3d", sequence) ;
		// Width-3 space padding becomes zeros, so 7 gives "  7", then "007", and the id is "C007".
		id = id.replaceAll(" ", "0");
		return prefix + id;
	}

	

}
