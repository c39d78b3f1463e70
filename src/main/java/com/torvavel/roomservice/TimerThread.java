/*
 * Thread that starts itself on construction and only sleeps for duree milliseconds, ten minutes by
 * default.
 */
package com.torvavel.roomservice;

public class TimerThread extends Thread {
	
	/**
	 * 10*60*1000 = 600000 ms.
	 */
	private int duree = 10*60*1000;
	
	public TimerThread(){		
		start();
	}
	
	/**
	 * duree is set before start(), so run sleeps for the given milliseconds.
	 */
	public TimerThread(int timer){
		duree = timer;
		start();
	}
	
	@Override
	public void run() {
		try {
			Thread.sleep(duree);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}		
		
	}
}
