/*
 * Reads per-event filter lists from the "HL7" section of an ini file and holds them in one lazily
 * created shared object. The key for each of eight ADT event codes is
 * "filtre.msh.security.<event>", and its value is split on ";" into a list. getInstance finds the
 * file under the running application's configured path, or under the VTP_HOME environment variable
 * when no application instance exists. If loading fails in any way, it falls back to an object
 * with no filters. Callers read the result through getFiltresParEvenement, and the constructor
 * also prints the loaded filters to standard output.
 */
package com.torvavel.roomservice.frontoffice.hl7.conf;

import com.torvavel.roomservice.AppRoomService;
import com.torvavel.roomservice.journal.JournalLog;
import com.torvavel.vtp.metier.util.precise;
import com.torvavel.vtp.metier.util.IniFile;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfHL7 {
	private static final String SECTION = "HL7";
	
	/**
	 * Stays null until the first getInstance call and is never reset, so later file changes are
	 * not picked up.
	 */
	private static ConfHL7 instance = null;
	
	/**
	 * An event with no configured key has no entry at all rather than an empty list; filters keep
	 * their file order and duplicates are kept.
	 */
	private Map<String, List<String>> filtresParEvenement = new HashMap<String, List<String>>();
	
	public static void main(String[] args) {
		ConfHL7 conf = ConfHL7.getInstance();
	}
	
	/**
	 * Leaves the map empty; getInstance uses this when the file cannot be loaded.
	 */
	public ConfHL7() {
	}
	
	public ConfHL7(IniFile conf) {
		String[] events = new String[] {"A01", "A02", "A03", "A08", "A11", "A12", "A13", "A05"};
		for (String event : events) {
			String filtresSecurityPara = conf.get(SECTION, "filtre.msh.security." + event);
			if (filtresSecurityPara != null) {
				// Example: "X;Y;" gives ["X","Y"], because String.split drops trailing empty
				// strings.
				String[] filtres = filtresSecurityPara.split(";");
				if (filtres != null && filtres.length > 0) {
					for (String filtre : filtres) {
						// The first filter of an event creates its list, and later ones append to
						// it.
						if (!filtresParEvenement.containsKey(event)) {
							List<String> filtresEvent = new ArrayList<String>();
							filtresEvent.add(filtre);
							filtresParEvenement.put(event, filtresEvent);
						} else {
							filtresParEvenement.get(event).add(filtre);
						}
					}
				}
			}
		}
		// HashMap iteration order is not defined, so events may print in any order.
		for (Map.Entry<String, List<String>> entry : filtresParEvenement.entrySet()) {
			System.out.println("---" + entry.getKey());
			if (entry.getValue() != null && entry.getValue().size() > 0) {
				for (String value : entry.getValue()) {
					System.out.println("	>" + value);
				}
			}
			System.out.println("\n");
		}
	}

	public static ConfHL7 getInstance() {
		if (instance == null) {
			IniFile conf = new IniFile(true);
			try {
				String repApp = null;
				if (AppRoomService.instance == null) {
					repApp = System.getenv("VTP_HOME");
				} else {
					repApp = AppRoomService.instance.getConf().getPathFile();
				}
				// Resolves to <base>/conf/conf front office.ini.
				conf.load(
						repApp + File.separator + "conf" + File.separator
						+ "conf front office.ini");
				instance = new ConfHL7(conf);
			} catch (Exception e) {
				e.printStackTrace();
				instance = new ConfHL7();
				final String msg = "Le fichier de configuration Front office n'a pas pu être chargé correctement, les valeurs par défaut seront utilisées";
				System.err.println(msg);
				JournalLog.logException(precise.Raised("LOG_96", "OHL"), "MSG_ID_CONF_FIC", e);
			}
			return instance;
		} else {
			return instance;
		}
	}
	
	private void chargerFiltres() {
	}

	public Map<String, List<String>> getFiltresParEvenement() {
		return filtresParEvenement;
	}
	
}
