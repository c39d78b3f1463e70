package com.torvavel.roomservice.tv.locatel;


public class Raised_2 {

	
	public static final char STX='\u0002';
	public static final char ETX='\u0003';
	public static final char TRID_PREFIX='C';
	

	


	
	
}
