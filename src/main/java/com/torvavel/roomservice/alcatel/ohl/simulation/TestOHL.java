/*
 * Prints a start line, then sleeps 100 ms on each of 100 passes (10000 / 100), about ten seconds,
 * and reports when the count reaches zero.
 */
package com.torvavel.roomservice.alcatel.ohl.simulation;

public class TestOHL 
{
	public static void main(String[] args)
	{	
		long tpsmax = 10 * (1000L);
		
		int timeout = (int) (tpsmax / (100L));
		System.out.println("DEBUT");
		while(timeout > 0)
		{			
			com.torvavel.roomservice.thread.Delay.sleep(100L);
			timeout--;
			
			if(timeout <= 0)
				System.err.println("FIN TIMEOUT = 0");
		}
	}
}
