/*
 * Answers a "status" message with one word ended by a carriage return, flushed to the sender's
 * output stream: "kill" when AppRoomService.instance.isAlive() is false, "stop" when it is alive
 * in STOP state, otherwise "start".
 */
package com.torvavel.roomservice.listener;

import com.torvavel.roomservice.AppRoomService;
import com.torvavel.serveur.IMessageListener;
import com.torvavel.serveur.MessageEvent;

import java.io.PrintWriter;

public class StatusListener implements IMessageListener {

	public void receivingMessage(MessageEvent m) {
		
		if(m.getMessage()!=null)
		{
			if(m.getMessage().startsWith("status"))
			{
				if(AppRoomService.instance.isAlive())
				{
					if(AppRoomService.instance.getEtat()==AppRoomService.ServiceState.STOP)
					{
						PrintWriter p = new PrintWriter(m.getSource().getOut());
						p.write("stop\r");
						p.flush();
					}
					else
					{
						PrintWriter p = new PrintWriter(m.getSource().getOut());
						p.write("start\r");
						p.flush();
					}
				}
				else
				{
					PrintWriter p = new PrintWriter(m.getSource().getOut());
					p.write("kill\r");
					p.flush();
				}
			}
		}

	}

}
