/*
 * Loads conf/conf.properties from a given base directory into this object, which is itself a
 * Properties, and turns selected keys into typed settings that callers read through the getters.
 * The constructor opens the file, loads it and then calls applyProperties. Any failure there is
 * logged with the base path, and every field keeps its default. Each key is parsed on its own, so
 * one bad value affects only its own setting. applyProperties touches only settings whose keys are
 * present and non-blank, so calling it again after more keys are set updates just those.
 */
package com.torvavel.roomservice;

import com.torvavel.roomservice.journal.JournalLog;
import com.torvavel.vtp.metier.util.controlled;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.MissingResourceException;
import java.util.Properties;

public class RoomServiceConfig extends Properties {
	private int port = 18500;
	private int threadLimit = 1;
	private String pathFile;
	private int tomcatPort = 8888;
	private String tomcatIp = "localhost";
	/**
	 * The default is 5 minutes in milliseconds: 5*60*1000 = 300000.
	 */
	private int reconnectDelayMs = 5*60*1000;
	private boolean sdav = false;
	private boolean aastraDelayEnabled = false;
	private int aastraMultiplier = 0;
	private boolean aastraErreur2009 = false;
	
	public static final String PROP_TV_RECONNEXION_DELAI = "tv.delai.reconnexion";
	public static final String PROP_SDAV = "roomservice.sdav";
	public static final String PROP_AASTRA_MULTIPLICATEUR =  "roomservice.aastraInf5000.multiplicateur.delai.preintercommande";
	public static final String PROP_AASTRA_ERREUR_2009 = "roomservice.aastraInf5000.commande.erreur.2009";

	public RoomServiceConfig(String pathFile) {
		this.pathFile = pathFile;
		
		FileReader fr = null;
		try {
			// With base "/opt/rs" on Unix this opens "/opt/rs/conf/conf.properties". If opening or
			// loading throws, applyProperties is skipped.
			fr = new FileReader(pathFile + File.separator + "conf" + File.separator + "conf.properties");
			load(fr);
			applyProperties();
		} catch (Exception e) {
			JournalLog.logException("LOG_1##" + pathFile, "ERREUR_INTERNE", e);
			e.printStackTrace();
		} finally {
			if (fr != null) {
				try {
					fr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void applyProperties() {
		try {
			// A non-numeric port or thread count keeps its default, and the later
			// settings are still read.
			String portStr = getProperty("port.roomservice");
			if (portStr != null && portStr.length() > 0){
				try {
					port = Integer.valueOf(portStr);
				} catch (NumberFormatException e) {
				}
			}

			String limiteTreadStr = getProperty("nombre.threadRoomService");
			if (limiteTreadStr != null && limiteTreadStr.length() > 0){
				try {
					threadLimit =Integer.valueOf(limiteTreadStr);
				} catch (NumberFormatException e) {
				}
				// The cap applies to whatever value threadLimit holds at this point, whether newly
				// parsed or the default. For example, 25 becomes 10.
				if(threadLimit > 10){
					threadLimit = 10;
				}
			}

			String nomCarteRsx = getProperty("nom.carte.reseau");
			if (nomCarteRsx != null && nomCarteRsx.length() > 0){
				// This writes a static field of another class, so the value is shared across the
				// process rather than held by this object.
				controlled.Project = nomCarteRsx;
			}

			String tomcatPortStr = getProperty("port.tomcat");
	    	if (tomcatPortStr!=null && !tomcatPortStr.trim().isEmpty()) {
	    		try {
	    			tomcatPort = Integer.parseInt(tomcatPortStr.trim());
	    		}catch (Exception e) {
	    		
	    		}
	    	}
	    	
			String ipTomcatStr = getProperty("ip.tomcat");
	    	if (ipTomcatStr!=null && !ipTomcatStr.trim().isEmpty()) {
	    			tomcatIp = ipTomcatStr.trim();
	    	}
	    	
	    	String delaiRecoTVProp = this.getProperty(PROP_TV_RECONNEXION_DELAI);
	    	if (delaiRecoTVProp!=null && !delaiRecoTVProp.trim().isEmpty()) {
	    		try {
	    			int delaiRecoTV = Integer.parseInt(delaiRecoTVProp.trim());
	    			if (delaiRecoTV>=1) {
	    				// The property is given in minutes, so 3 becomes 3*60*1000 = 180000 ms.
	    				// Values below 1, and values that are not numbers, keep the current delay.
	    				this.reconnectDelayMs = delaiRecoTV * 60 * 1000;
	    			}
	    		}catch (Exception e) {
	    		
	    		}
	    	}
	    	
	    	String sdavProp = this.getProperty(PROP_SDAV);
	    	if (sdavProp!=null && !sdavProp.trim().isEmpty()) {
	    		try {
	    			int sdavValue = Integer.parseInt(sdavProp.trim());
	    			// Only the integer 1 turns this on. "0", "2" and any non-numeric text all
	    			// leave it false.
	    			if (sdavValue==1) {
	    				this.sdav = true;
	    			}else {
	    				this.sdav = false;
	    			}
	    		}catch (Exception e) {
	    			this.sdav = false;
	    		}
	    	}
	    	
	    	String delaiPreIntercommandesAastra5000Prop = this.getProperty(PROP_AASTRA_MULTIPLICATEUR);
	    	if (delaiPreIntercommandesAastra5000Prop!=null && !delaiPreIntercommandesAastra5000Prop.trim().isEmpty()) {
	    		try {
	    			int delaiPreIntercommandesAastra5000 = Integer.parseInt(delaiPreIntercommandesAastra5000Prop.trim());
	    			// The multiplier is clamped to 0..5: -2 becomes 0, 9 becomes 5 and 3 stays 3.
	    			// The enabled flag below is true only when the result is above 0.
	    			if (delaiPreIntercommandesAastra5000<0) {
	    				this.aastraMultiplier = 0;
	    			} else if (delaiPreIntercommandesAastra5000>5) {
	    				this.aastraMultiplier = 5;
	    			}else {
	    				this.aastraMultiplier = delaiPreIntercommandesAastra5000;
	    			}
	    			this.aastraDelayEnabled = this.aastraMultiplier>0;
	    		}catch (Exception e) {
	    		}
	    	}
	    	
	    	String aastraInf5000CommandeErreur2009 = this.getProperty(PROP_AASTRA_ERREUR_2009);
	    	if (aastraInf5000CommandeErreur2009!=null && !aastraInf5000CommandeErreur2009.trim().isEmpty()) {
	    		try {
	    			aastraInf5000CommandeErreur2009 = aastraInf5000CommandeErreur2009.trim();
	    			// After trimming, only the exact text "1" enables this. Unlike the numeric
	    			// sdav check, "01" gives false here.
	    			this.aastraErreur2009 = "1".equals(aastraInf5000CommandeErreur2009);
	    		}catch (Exception e) {
	    		}
	    	}
	    	
		
		} catch (MissingResourceException e) {
		}
	}

	public String getTomcatIp() {
		return tomcatIp;
	}
	
	public int getTomcatPort() {
		return tomcatPort;
	}


	public int getRoomservicePort() {
		return port;
	}


	public int getThreadLimit() {
		return threadLimit;
	}

	public String getPathFile() {
		return pathFile;
	}

	public int getReconnectDelayMs() {
		return reconnectDelayMs;
	}

	public boolean isSdav() {
		return sdav;
	}

	public int getAastraMultiplier() {
		return aastraMultiplier;
	}

	public boolean isAastraDelayEnabled() {
		return aastraDelayEnabled;
	}

	public boolean isAastraErreur2009() {
		return aastraErreur2009;
	}
	
}
