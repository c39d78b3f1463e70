/*
 * Tracks two pools of worker threads through one shared instance: numbered foreground workers
 * capped by the configured thread limit, and background workers allowed only one live thread per
 * Parsae. Each start method first prunes finished threads from its list, then checks its limit
 * before launching. canStart and hasAliveThread let callers test the foreground pool without
 * starting anything.
 */
package com.torvavel.roomservice.thread;

import com.torvavel.roomservice.AppRoomService;
import com.torvavel.roomservice.RoomServiceRunnable;
import com.torvavel.roomservice.RunnableThread;
import com.torvavel.vtp.metier.room.Parsae;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RoomServiceThreads {

	public static RoomServiceThreads instance = new RoomServiceThreads();
	private List<RunnableThread> threads = new ArrayList<RunnableThread>();
	private List<RunnableThread> backgroundThreads = new ArrayList<RunnableThread>();
	
	private RoomServiceThreads()
	{
	}
	
	public static RoomServiceThreads getInstance()
	{
		return instance;
	}
	
	/**
	 * Returns false when the thread limit is reached or no number from 0 to 9 is free; the number
	 * is set and the thread listed before start, so the next freeThreadNumber call sees it as
	 * taken.
	 */
	public boolean start(RoomServiceRunnable r)
	{
		removeDeadThreads();
		
		if(threads.size() < AppRoomService.instance.getConf().getThreadLimit())
		{
			RunnableThread t = new RunnableThread(r);
			Integer numThread = freeThreadNumber();
			if(numThread != null)
			{
				t.getRunnable().setNumeroThread(numThread);
				
				threads.add(t);
				
				t.start();
			}
			else
			{
				return false;
			}
			
			
			return true;
		}
		else
		{
			return false;
		}
	}
	
	
	public boolean startBackground(RoomServiceRunnable r)
	{
		removeDeadBackgroundThreads();
		
		
		RunnableThread t = new RunnableThread(r);
		// The RunnableThread is built before the check but is kept and started only when no live
		// background thread handles the same Parsae.
		if(!isBackgroundBusy(r.getParsae()))
		{

			backgroundThreads.add(t);
			
			t.start();
			
			return true;
		}		
		else
		{
			return false;
		}
		
	}
	
	
	// lowest thread number (0-9) not used by a running thread, null if none is free
	private Integer freeThreadNumber()
	{
		if(threads.size() == 0)
		{
			return 0;
		}
		
		
		// Example: with running threads numbered 0 and 2, number 0 is taken, 1 is not, so 1 is
		// returned.
		for(int i=0;i<10;i++)
		{
			boolean numUtilise = false;
			
			for(RunnableThread t : threads)
			{
				int nt = t.getRunnable().getNumeroThread();
				if(i == nt)
				{
					numUtilise = true;
					break;
				}
			}
			
			if(!numUtilise)
			{
				return i;
			}
		}
		
		
		return null;
	}
	
	
	
	public void scanThreads(RoomServiceRunnable r)
	{
		for(Thread thread : threads)
		{
		}
	}

	
	
	public void removeDeadThreads()
	{
		Iterator<RunnableThread> iterator = threads.iterator();
		
		while (iterator.hasNext()) {
			Thread t = iterator.next();
			if(!t.isAlive())
			{
				// Removing through the iterator keeps the loop valid while the list shrinks.
				iterator.remove();
			}
		}	
	}
	
	
	public void removeDeadBackgroundThreads()
	{
		Iterator<RunnableThread> iterator = backgroundThreads.iterator();
		
		while (iterator.hasNext()) {
			Thread t = iterator.next();
			if(!t.isAlive())
			{
				iterator.remove();
			}
		}	
	}
	
	public boolean isBackgroundBusy(Parsae parsae)
	{
		boolean result = false;
		
		Iterator<RunnableThread> iterator = backgroundThreads.iterator();
		
		while (iterator.hasNext()) {
			RunnableThread rt = iterator.next();
			if(rt.isAlive())
			{
				if(rt.getRunnable().isMemeParsae(parsae))
				{
					return true;
				}
			}
		}
		return result;
	}
	
	
	
	
	/**
	 * Does not prune the list first; null entries are skipped and any single live thread gives
	 * true.
	 */
	public boolean hasAliveThread()
	{
		Iterator<RunnableThread> iterator = threads.iterator();
		
		while (iterator.hasNext()) {
			Thread t = iterator.next();
			if(t != null)
			{
				if(t.isAlive())
				{
					return true;
				}
			}
		}
		return false;
	}

	
	/**
	 * Same limit test as start, after pruning, but launches nothing.
	 */
	public boolean canStart()
	{
		removeDeadThreads();
		
		if(threads.size() < AppRoomService.instance.getConf().getThreadLimit())
		{
			return true;
		}
		
		return false;
	}
	
	
	/**
	 * Returns the internal list itself, not a copy.
	 */
	public List<RunnableThread> getThreads() {
		return threads;
	}
}
