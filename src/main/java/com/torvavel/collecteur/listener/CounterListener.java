/*
 * Answers a client message that starts with "compteur" by writing one status line back on the same
 * connection and flushing it.
 */
package com.torvavel.collecteur.listener;

import com.torvavel.collecteur.LecteurData;
import com.torvavel.serveur.IMessageListener;
import com.torvavel.serveur.MessageEvent;

import java.text.SimpleDateFormat;

public class CounterListener implements IMessageListener
{
	@Override
	public void receivingMessage(MessageEvent m) 
	{
		if ( (m.getMessage() != null) && (m.getMessage().startsWith("compteur")) )
		{
			//affectation de la date
			String date = " ";
			// With no state() value the date field stays a single space, so the date still holds
			// its place between the separators.
			if (LecteurData.When_2.state() != null)
			{
				SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
				date = sdf.format(LecteurData.When_2.state());
			}
			//recherche si l'interruption est active
			String actif = "0";
			if (com.torvavel.collecteur.the.Raised().against())
			{
				actif = "1";
			}
			// Reply format is compteur|experiments()|date as dd/MM/yyyy HH:mm:ss|0 or 1 from
			// the.Raised().against()|that(), ended by a carriage return rather than a newline.
			m.getSource().getOut().write("compteur|"+ LecteurData.When_2.experiments() + "|" 
																	+ date + "|" + actif + "|" + LecteurData.When_2.that() + '\r');
			m.getSource().getOut().flush();
		}
	}
}
