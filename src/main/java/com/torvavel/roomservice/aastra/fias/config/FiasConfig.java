/*
 * Loads the FIAS interface settings once from "conf fias.ini" (section "AASTRA FIAS") into a
 * shared lazily created instance, falling back to built-in defaults and logging when loading
 * fails. Per-command field lists registered from LR messages decide which fields a command may
 * carry. A 1-based VTP language number is mapped to a configured FIAS language code, with "en" as
 * the fallback.
 */
package com.torvavel.roomservice.aastra.fias.config;

import com.torvavel.roomservice.AppRoomService;
import com.torvavel.roomservice.journal.JournalLog;
import com.torvavel.roomservice.aastra.fias.commande.v100.LR;
import com.torvavel.vtp.metier.util.IniFile;
import com.torvavel.vtp.metier.util.Messages;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Singleton contenant la configuration de FIAS
 *
 */
public class FiasConfig implements FiasSettings
{

	/**
	 * Le s\u00E9parateur utilis\u00E9 pour s\u00E9parer les champs
	 */
	private char separator = '|';

	/**
	 * L'interface est activ\u00E9 (ou non)
	 */
	private boolean enabled = true;

	/**
	 * Map enregistrant les champs pr\u00E9sents dans chaque message en fonction de la commande
	 * (nom commande, liste des codes des champs)
	 */
	private Map<String,List<String>> fieldsByCommand = new HashMap<String, List<String>>();

	/**
	 * Returned by getDefaultValue().
	 */
	private String code = "100";

	private static FiasConfig instance = null;

	/**
	 * D\u00E9lai d'attente de la commande LS
	 */
	private int timeoutSeconds = 10;

	/**
	 * Resynchronisation de tous les postes
	 */
	private boolean resynchro = false;

	/**
	 * MAP correspondance entre les codes langue de VTP et ceux utilis\u00E9s par FIAS
	 */
	private String[][] languages = new String[][] { {"francais", null}, {"anglais", null}, {"espagnol", null}, {"allemand", null},
		{"italien", null}, {"japonais", null}, {"americain", null}, {"hollandais", null}, {"chinois", null}, {"russe", null}, {"danois", null}, {"portugais", null} };

	private boolean keepAlive = true;

	public static FiasConfig getInstance()
	{
		// The instance is built on the first call only, so later edits to the file are not seen
		// until the process restarts.
		if (instance == null)
		{
			IniFile conf = new IniFile(true);
			try
			{
				// fichier conf
				String repApp = null;
				// Without a running application instance, the base directory comes from the
				// VTP_HOME environment variable instead of the application configuration.
				if (AppRoomService.instance == null)
				{
					repApp = System.getenv("VTP_HOME");
				}
				else
				{
					repApp = AppRoomService.instance.getConf().getPathFile();
				}
				conf.load(repApp + File.separator + "conf" + File.separator + "conf fias.ini");
				instance = new FiasConfig(conf);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				// On any load failure the defaults stay in force: separator '|', timeout 10,
				// keep-alive on, no resynchro and no language mapped.
				instance = new FiasConfig();
				JournalLog.logFailure("LOG_75##", "MSG_ID_CONF_FIC", e);
			}

			return instance;
		}

		return instance;
	}

	public FiasConfig(IniFile conf)
	{
		// keep alive
		String para = conf.get("AASTRA FIAS", "protocole.tcp.keepalive");
		if ((para != null) && !para.trim().isEmpty())
		{
			// Only the exact trimmed text "true" enables the flag, so "TRUE" or "yes" disables it,
			// while a blank value keeps the default.
			keepAlive = "true".equals(para.trim()) ? true : false;
		}

		// resynch
		para = conf.get("AASTRA FIAS", "resynchro");
		if ((para != null) && !para.trim().isEmpty())
		{
			resynchro = "true".equals(para.trim()) ? true : false;
		}

		// les langues
		for (int i = 0; i < languages.length; i++)
		{
			String lg = languages[i][0];
			// The key joins the 1-based position and the name, e.g. index 0 reads
			// "langue1.francais".
			para = conf.get("AASTRA FIAS", "langue" + (i + 1) + "." + lg);
			if ((para != null) && !para.trim().isEmpty())
			{
				languages[i][1] = para.trim();
			}
		}

		// time out
		para = conf.get("AASTRA FIAS", "timeout.commande.LS");
		if ((para != null) && !para.trim().isEmpty())
		{
			try
			{
				// A non-numeric value is logged and the default of 10 is kept.
				timeoutSeconds = Integer.parseInt(para.trim());
			}
			catch (Exception e)
			{
				e.printStackTrace();
				JournalLog.logFailure("LOG_75##", "MSG_ID_CONF_FIC", e);
			}
		}
	}

	public FiasConfig()
	{

	}

	@Override
	public boolean isActive()
	{
		return enabled;
	}

	@Override
	public char getSeparator()
	{
		return separator;
	}

	@Override
	public void registerFields(LR lr)
	{
		String commandeNom = lr.ri().Raised();

		String fl = lr.fl().Raised();

		List<String> fls = new ArrayList<String>();
		// A null or one-character list registers nothing, so any earlier list for that command
		// stays in effect.
		if ((fl == null) || (fl.length() <= 1))
		{
			return;
		}

		String champs = fl;
		String champ = null;
		// Codes are two characters each and an odd trailing character is dropped, e.g. "ABCDE"
		// gives 5/2*2=4, then "AB" and "CD".
		int nbChamps = champs.length() / 2;
		nbChamps *= 2;

		for (int i = 0; i < nbChamps; i += 2)
		{
			champ = champs.substring(i, i + 2);
			fls.add(champ);
		}

		// A later LR for the same command replaces its earlier list.
		fieldsByCommand.put(commandeNom, fls);
	}

	@Override
	public boolean isFieldAllowed(String commandeNom, String champ)
	{
		List<String> lfs = fieldsByCommand.get(commandeNom);
		if (lfs != null)
		{
			return lfs.contains(champ);
		}

		// A command with no registered list accepts every field.
		return true;
	}

	@Override
	public String getDefaultValue()
	{
		return code;
	}

	@Override
	public int getKeepAliveInterval()
	{
		return 5000;
	}

	@Override
	public int getRetryCount()
	{
		return 0;
	}

	@Override
	public int getTimeout()
	{
		return timeoutSeconds;
	}

	public boolean isResynchro()
	{
		return resynchro;
	}

	public boolean isKeepAlive()
	{
		return keepAlive;
	}

	public String toFiasLanguage(String idLangueVtp)
	{
		String[][] lgs = languages;
		try
		{
			// The id is 1-based, e.g. "3" selects index 2 (espagnol); "0" or a non-number ends in
			// the catch below, which logs it and returns "en".
			int idLg = Integer.parseInt(idLangueVtp);
			idLg--;
			// Ids above 12 fall back to "en" without logging.
			if (idLg >= lgs.length)
			{
				return "en";
			}
			String idLgAhl = lgs[idLg][1];
			if (idLgAhl == null)
			{
				return "en";
			}

			return idLgAhl;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			String msg = "Impossible d'affecter la langue VTP n\ufffd{0} depuis le fichier configuration FIAS";
			msg = Messages.format(msg, idLangueVtp);
			JournalLog.logFailure("LOG_76##" + idLangueVtp + "(FIAS)", "MSG_ID_CONF_FIC", e);
			return "en";
		}
	}

	public String[][] getLanguages()
	{
		// This returns the internal array itself, so changes made by callers alter what
		// toFiasLanguage returns.
		return languages;
	}
}
