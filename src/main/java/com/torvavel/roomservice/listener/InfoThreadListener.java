/*
 * Inspects incoming server messages for those starting with "infothread"; a null message is
 * ignored.
 */
package com.torvavel.roomservice.listener;

import com.torvavel.serveur.IMessageListener;
import com.torvavel.serveur.MessageEvent;

public class InfoThreadListener implements IMessageListener {

	public void receivingMessage(MessageEvent m) {
		
		if(m.getMessage()!=null)
		{
			if(m.getMessage().startsWith("infothread"))
			{
			}
		}

	}

}
