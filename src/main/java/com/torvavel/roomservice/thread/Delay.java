/*
 * Sleep helpers for the service; an interrupted sleep is printed and swallowed, so the caller just
 * resumes early.
 */
package com.torvavel.roomservice.thread;

import com.torvavel.roomservice.AppRoomService;

public class Delay {

	public static void sleep(long millis)
	{
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	
	// waits in one-second steps; returns true if a kill was requested meanwhile
	public static boolean waitFor(long temps)
	{
		boolean arretDemander = false;
		
		// The kill check follows each sleep, so at least one second passes; 2500 ms gives three
		// sleeps (1500, 500, -500) unless a kill arrives first.
		if(temps < 1000)
		{
			temps = 1000;
		}
		
		boolean continuer = true;
		do
		{
			sleep(1000);
			
			temps -= 1000;
			
			if(temps <= 0)
			{
				continuer = false;
			}
			
			if(AppRoomService.instance.getEtat() == AppRoomService.ServiceState.KILL)
			{
				arretDemander = true;
			}
		}
		while(continuer && !arretDemander);
		
		
		return arretDemander;
	}
}
