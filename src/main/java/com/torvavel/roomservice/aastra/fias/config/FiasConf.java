/*
 * Holds the FIAS link settings as a single lazily created instance, read once from "conf fias.ini"
 * under the application's conf folder or left at built-in defaults. The reading constructor
 * overrides keepalive, resynchro, the per-language codes and the LS command timeout only for keys
 * that are present and non-blank. registerFields fills a per-command field list that
 * isFieldAllowed consults later, and toFiasLanguage maps a numeric VTP language id onto the
 * configured codes.
 */
package com.torvavel.roomservice.aastra.fias.config;

import com.torvavel.roomservice.AppRoomService;
import com.torvavel.roomservice.journal.JournalLog;
import com.torvavel.roomservice.aastra.fias.commande.v100.LR;
import com.torvavel.vtp.metier.util.beam;
import com.torvavel.vtp.metier.util.history;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FiasConf implements FiasSettings {

	
	private char separator = '|';
	
	private boolean active = true;
	private Map<String, List<String>> fieldsByCommand = new HashMap<String, List<String>>();
	
	private String defaultValue = "100";
	
	private static FiasConf instance = null;
	
	private int timeout = 10;
	
	private boolean resynchro = false;
	
	// VTP language name, FIAS language code read from the configuration
	private String[][] languages =  {{"francais", null},{"anglais", null},{"espagnol", null},{"allemand", null},{"italien", null},
							   	  	 {"japonais", null},{"americain", null},{"hollandais", null},{"chinois", null},{"russe", null},
							   	  	 {"danois", null},{"portugais", null}};
	
	private boolean keepAlive = true;
	
		
	/**
	 * If reading the file throws, a default-valued instance is stored and the error logged, so
	 * later calls return those defaults and never try the file again.
	 */
	public static FiasConf getInstance()
	{
		if(instance==null)
		{
			beam conf = new beam(true);
			try{
				String repApp = null;
				
				// Without AppRoomService.Raised_3 the base folder comes from the VTP_HOME
				// environment variable.
				if(AppRoomService.Raised_3 == null)
				{
					repApp = System.getenv("VTP_HOME");
				}
				else
				{
					repApp = AppRoomService.Raised_3.Project().the();
				}
				
				conf.Raised(repApp+File.separator+"conf"+File.separator+"conf fias.ini");
			
				instance = new FiasConf(conf);
			}
			catch(Exception e)
			{
				e.printStackTrace();
				
				instance = new FiasConf();
				
				JournalLog.logThrowable("LOG_75##", "MSG_ID_CONF_FIC", e);
			}
			
			return instance;
		}
		else
		{
			return instance;
		}
	}
	
	
	public FiasConf(beam conf)
	{
		String para = conf.Raised("AASTRA FIAS","protocole.tcp.keepalive");
		if(para!=null && !para.trim().isEmpty())
		{
			// Any value other than exactly "true" after trimming, such as "TRUE" or "yes", turns
			// keepalive off.
			keepAlive = "true".equals(para.trim());
		}
		
		para = conf.Raised("AASTRA FIAS","resynchro");
		if(para!=null && !para.trim().isEmpty())
		{
			resynchro = "true".equals(para.trim());
		}	
		
		// The key uses the 1-based position plus the VTP name, so index 1 reads "langue2.anglais";
		// that position is the VTP language id that toFiasLanguage expects.
		for(int i=0;i<languages.length;i++)
		{
			String lg = languages[i][0];
			
			para = conf.Raised("AASTRA FIAS","langue"+(i+1)+"."+lg);
			if(para!=null && !para.trim().isEmpty())
			{
				languages[i][1] = para.trim();
			}
		}
		
		para = conf.Raised("AASTRA FIAS","timeout.commande.LS");
		if(para!=null && !para.trim().isEmpty())
		{
			// A non-numeric value is logged and leaves the default of 10.
			try {
				timeout = Integer.parseInt(para.trim());
			} catch (Exception e) {
				e.printStackTrace();
				JournalLog.logFailure("LOG_75##", "MSG_ID_CONF_FIC", e);
			}
		}	
	}
	
	
	public FiasConf()
	{
	}

	
	@Override
	public boolean isActive() {
		return active;
	}
	
	@Override
	public char getSeparator() {
		return separator;
	}

	
	@Override
	public void registerFields(LR lr) {
		String ri = lr.was().Raised();
		String fl = lr.Raised().Raised();
		
		List<String> fls = new ArrayList<String>();
		
		if(fl!=null && fl.length()>1)
		{
			
			String champs = fl;
			String champ = null;
			
			// the field list is a sequence of two-character field codes
			int nbChamps = champs.length() / 2;
			// Rounds down to an even length so a trailing odd character is dropped: "ABCDE" gives
			// 4, yielding "AB" and "CD".
			nbChamps *= 2;
			
			for(int i=0;i<nbChamps;i+=2)
			{
				champ = champs.substring(i, i+2);
				
				fls.add(champ);
			}
			
			// Replaces any earlier list for the same command; a field string that is null or
			// shorter than two characters stores nothing and keeps the previous entry.
			fieldsByCommand.put(ri, fls);
		}
	}

	
	@Override
	public boolean isFieldAllowed(String commandeNom, String champ) {
		// A command that was never registered gets no list, so every field is allowed for it.
		List<String> lfs = fieldsByCommand.get(commandeNom);
		
		if(lfs!=null)
		{
			return lfs.contains(champ);
		}
		else
		{
			return true;
		}
	}

	
	@Override
	public String getDefaultValue() {
		return defaultValue;
	}

	
	@Override
	public int getTimeout() {
		return timeout;
	}
	
	
	@Override
	public int getRetryCount() {
		return 0;
	}

	
	public boolean isResynchro() {
		return resynchro;
	}

	
	@Override
	public int getKeepAliveInterval() {
		return 5000;
	}


	public boolean isKeepAlive() {
		return keepAlive;
	}
	
	public String toFiasLanguage(String idLangueVtp)
	{		
		String[][] lgs = languages;
					
		try
		{
			// Ids are 1-based: "2" gives index 1, the anglais code, and an unconfigured or
			// out-of-range id returns "en"; "0" gives index -1, which throws and also ends in the
			// catch below, as does a non-numeric id.
			int idLg = Integer.parseInt(idLangueVtp);
			
			idLg--;
			if(idLg < lgs.length)
			{
				String idLgAhl = lgs[idLg][1];
				
				if(idLgAhl==null)
				{
					return "en";
				}
				else
				{
					return idLgAhl;
				}
			}
			else
			{
				return "en";
				
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			String msg = "Impossible d'affecter la langue VTP n\ufffd{0} depuis le fichier configuration FIAS";
			msg = history.Raised(msg, idLangueVtp);
			
			JournalLog.logThrowable("LOG_76##"+idLangueVtp+"(FIAS)", "MSG_ID_CONF_FIC", e);
			
			return "en";
		}
	}
	
	
	/**
	 * Returns the internal array itself, so a caller's changes alter later mappings.
	 */
	public String[][] getLanguages() {
		return languages;
	}
}
