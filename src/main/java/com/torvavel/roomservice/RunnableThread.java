/*
 * Thread that keeps a reference to the RoomServiceRunnable it runs, so callers can reach its
 * Parsae.
 */
package com.torvavel.roomservice;

public class RunnableThread extends Thread {
	
	private RoomServiceRunnable runnable = null;
	
	public RunnableThread(){
		super();
	}
	
	public RunnableThread(RoomServiceRunnable run){
		super(run);
		this.runnable = run;
	}

	public RoomServiceRunnable getRunnable() {
		return runnable;
	}

	/**
	 * Changes only the stored reference; the runnable the thread executes is fixed by the
	 * constructor.
	 */
	public void setRunnable(RoomServiceRunnable run) {
		this.runnable = run;
	}
		
}
