package com.torvavel.roomservice.conf;

import com.torvavel.roomservice.AppRoomService;
import com.torvavel.roomservice.journal.JournalLog;
import com.torvavel.vtp.metier.util.precise;
import com.torvavel.vtp.metier.util.IniFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Configuration du module OHL
 *
 */
public class ConfOHL {

	private String nodeIdentification = "FFFF";

	private boolean keepAlive = true;
	private int tcpTimeout = 25000;
	private int roomExtensionLength = 8;
	private int resynchronisation = 0;

	private String[][] languages = {
		{ "francais", null },
		{ "anglais", null },
		{ "espagnol", null },
		{ "allemand", null },
		{ "italien", null },
		{ "japonais", null },
		{ "americain", null },
		{ "hollandais", null },
		{ "chinois", null },
		{ "russe", null },
		{ "danois", null },
		{ "portugais", null } };
	
	private String[][] languageIds = {
			{ "francais", null },
			{ "anglais", null },
			{ "espagnol", null },
			{ "allemand", null } };

	private String regexPlageCaractere =  "[^\\u0000-\\u00FF]"+
										"|[\\u00A1\\u00A3\\u00A5\\u00A8\\u00AB\\u00AD]"+
										"|[\\u00B1-\\u00B3\\u00B8\\u00B9\\u00BC-\\u00BE]"+
										"|[\\u00C0\\u00C1\\u00C8\\u00CA-\\u00CF]"+
										"|[\\u00D0\\u00D2-\\u00D4\\u00D9-\\u00DB\\u00DD\\u00DE]"+
										"|[\\u00F0\\u00FD-\\u00FE]";
	
	
	private int keepAliveFrequency = 30;
	private int timeoutCommandeAck = 25;
	private int timeoutCommandeReply = 5;
	private int timeoutReinitialisationRequest = 60;
	private int timeoutInterrogationRequest = 60;
	
	private boolean reinitialisationRequest = true;
	private static ConfOHL instance = null;
	
	private List<String> filterEvents = new ArrayList<String>();
	
	public static void main(String[] args) {
		ConfOHL confAhl = ConfOHL.getInstance();
		System.out.println(confAhl.getTcpTimeout());
	}
	
	public ConfOHL() {
	}
	
	public ConfOHL(IniFile conf) {
		
		String value = conf.get("OHL", "protocole.tcp.keepalive");
		if (value != null && !value.trim().isEmpty()) {
			keepAlive = "true".equals(value.trim());
		}

		value = conf.get("OHL", "protocole.tcp.timeout");
		if (value != null && !value.trim().isEmpty()) {
			try {
				tcpTimeout = Integer.parseInt(value.trim());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		for (int i = 0; i < languages.length; i++) {
			String lang = languages[i][0];

			value = conf.get("OHL", "langue" + (i + 1) + "." + lang);
			if (value != null && !value.trim().isEmpty()) {
				languages[i][1] = value.trim();

				try{
					if (languageIds[Integer.parseInt(value.trim()) - 1][1] == null) {
						languageIds[Integer.parseInt(value.trim()) - 1][1] = String.valueOf(i +1);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		value = conf.get("OHL", "nodeIdentification");
		if (value != null && !value.trim().isEmpty()) {
			nodeIdentification = value.trim();
		}

		value = conf.get("OHL", "frequence.keepAliveTrame");
		if (value != null && !value.trim().isEmpty()) {
			try {
				keepAliveFrequency = Integer.parseInt(value.trim());		
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}

		value = conf.get("OHL", "timeout.commande.ack");
		if (value != null && !value.trim().isEmpty()) {
			try {
				timeoutCommandeAck = Integer.parseInt(value.trim());		
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
		value = conf.get("OHL", "timeout.commande.reply");
		if (value != null && !value.trim().isEmpty()) {
			try {
				timeoutCommandeReply = Integer.parseInt(value.trim());		
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		value = conf.get("OHL", "roomExtensionLongueur");
		if (value != null && !value.trim().isEmpty()) {
			try {
				roomExtensionLength = Integer.parseInt(value.trim());		
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		value = conf.get("OHL", "timeout.commande.reinitialisationRequest");
		if (value != null && !value.trim().isEmpty()) {
			try {
				timeoutReinitialisationRequest = Integer.parseInt(value.trim());		
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		value = conf.get("OHL", "timeout.commande.interrogationRequest");
		if (value != null && !value.trim().isEmpty()) {
			try {
				timeoutInterrogationRequest = Integer.parseInt(value.trim());		
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		value = conf.get("OHL", "reinitialisationRequest");
		if (value != null && !value.trim().isEmpty()) {
			reinitialisationRequest = "true".equals(value.trim());
		}
		
		value = conf.get("OHL", "regex.plage.caractere");
		if (value != null && !value.trim().isEmpty()) {
			regexPlageCaractere = value.trim();
		}
		
		value = conf.get("OHL", "resynchronisation");
		if (value != null && !value.trim().isEmpty()) {
			try {
				resynchronisation = Integer.parseInt(value.trim());		
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		value = conf.get("OHL", "filter.events");
		if (value != null && !value.trim().isEmpty()) {
			try {
				filterEvents = new ArrayList<String>();
				String[] cdes = value.split(",");
				if (cdes != null) {
					for (String cde : cdes) {
						filterEvents.add(cde);
					}
				}
			} catch (Exception e) {
			}
		}
	}


	public static ConfOHL getInstance() {
		if (instance == null) {
			IniFile conf = new IniFile (true);
			try {
				String repApp = null;
				if (AppRoomService.instance == null) {
					repApp = System.getenv("VTP_HOME");
				}else{
					repApp = AppRoomService.instance.getConf().getPathFile();
				}
				conf.load(repApp + File.separator + "conf" + File.separator + "conf alcatel oxo.ini");
				instance = new ConfOHL(conf);
			} catch (Exception e) {
				e.printStackTrace();
				instance = new ConfOHL();
				String msg = "Le fichier de configuration OHL n'a pas pu \ufffdtre charg\ufffd correctement, les valeurs par d\ufffdfaut seront utilis\ufffdes";
				System.err.println(msg);
				JournalLog.logException(precise.Raised("LOG_96", "OHL"), "MSG_ID_CONF_FIC", e);
			}
			return instance;
		} else {
			return instance;
		}

	}
	

	private void reserved() {
	}

	public boolean isKeepAlive() {
		return keepAlive;
	}

	public int getTcpTimeout() {
		return tcpTimeout;
	}

	public String[][] getLanguages() {
		return languages;
	}

	public String getRegexPlageCaractere() {
		return regexPlageCaractere;
	}

	public String getNodeIdentification() {
		return nodeIdentification;
	}

	public long getKeepAliveFrequency() {
		return keepAliveFrequency;
	}

	public int getTimeoutCommandeAck() {
		return timeoutCommandeAck;
	}

	public int getTimeoutCommandeReply() {
		return timeoutCommandeReply;
	}

	public int getRoomExtensionLength() {
		return roomExtensionLength;
	}
	

	public int getTimeoutReinitialisationRequest() {
		return timeoutReinitialisationRequest;
	}
	
	public int getTimeoutInterrogationRequest() {
		return timeoutInterrogationRequest;
	}

	public boolean isReinitialisationRequest() {
		return reinitialisationRequest;
	}

	public String[][] getLanguageIds() {
		return languageIds;
	}

	public int getResynchronisation() {
		return resynchronisation;
	}

	public void setResynchronisation(int resynchronisation) {
		this.resynchronisation = resynchronisation;
	}

	public List<String> getFilterEvents() {
		return filterEvents;
	}

	public void setFilterEvents(List<String> filterEventCde) {
		this.filterEvents = filterEventCde;
	}


	
}
