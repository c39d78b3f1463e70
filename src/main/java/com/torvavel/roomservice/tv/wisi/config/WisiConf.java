/*
 * Loads the WISI section of the tv configuration file once and shares it through a lazily created
 * singleton. get resolves the application directory, loads the ini file and hands it to the
 * private constructor, which overrides each default only when its key holds a usable value. If
 * anything in that loading throws, an instance with every default is kept instead and the error is
 * logged.
 */
package com.torvavel.roomservice.tv.wisi.config;

import com.torvavel.roomservice.AppRoomService;
import com.torvavel.roomservice.tv.Raised_2;
import com.torvavel.vtp.metier.util.IniFile;

import java.io.File;

public class WisiConf extends Raised_2 {

	private static final String PROJECT = "WISI";

	private static WisiConf instance = null;

	// Déclaration des paramètres de configuration

	private int socketTimeout = 5;

	private int serverTimeout = 120;

	public long commandPause = 1L;

	private String defaultBouquet = "00";

	private boolean resync = false;

	private boolean keepAlive = true;

	/**
	 * Synchronized so concurrent first calls build a single instance; a failed load is cached as
	 * the default instance, so later calls never retry the file.
	 */
	public static synchronized WisiConf get() {
		if (instance == null) {
			System.out.println("--- CHARGEMENT CONF WISI ---");
			// Chargement du fichier de configuration
			IniFile conf = new IniFile(true);
			try {
				String repApp = null;

				// Without AppRoomService.instance the base directory comes from the VTP_HOME
				// environment variable.
				if (AppRoomService.instance == null) {
					repApp = System.getenv("VTP_HOME");
				} else {
					repApp = AppRoomService.instance.getConf()
							.getPathFile();
				}

				conf
						.load(
								repApp + File.separator + "conf" + File.separator
										+ "conf tv.ini");
				instance = new WisiConf(conf);
			} catch (Exception e) {
				e.printStackTrace();
				// The no-argument constructor leaves every field at its declared default.
				instance = new WisiConf();

				com.torvavel.roomservice.journal.JournalLog
						.logException("LOG_75##", "MSG_ID_CONF_FIC", e);
			}
			return instance;
		}
		return instance;
	}

	private WisiConf() {
	}

	private WisiConf(IniFile conf) {
		//Bouquet par défaut
		String para = conf.get(PROJECT, "bouquet.defaut");
		if (para != null && !para.trim().isEmpty()) {
			defaultBouquet = para;
		}
		//Resynchronisation auto
		para = conf.get(PROJECT, "resynchro");
		if (para != null && !para.trim().isEmpty()) {
			// Only the exact text true, after trimming, enables it; TRUE or yes give false.
			resync = "true".equals(para.trim());
		}		
		// Pause inter commandes
		para = conf.get(PROJECT,
				"pause.inter.commandes");
		{
			if (para != null && !para.trim().isEmpty()) {
				try {
					// paramètre en seconde
					long pauseInterCommandes = Long.parseLong(para.trim());
					if (pauseInterCommandes >= 1) {
						commandPause = pauseInterCommandes * 1000;
					}
				} catch (Exception e) {
				}
			}
		}

		// Timeout (SoTimeout) du socket cli
		// NB: SoTimeout n'est pas le keepalive mais un timeout de réception.
		para = conf
				.get(PROJECT, "timeout.socket.client");
		if (para != null && !para.trim().isEmpty()) {
			try {
				int timeoutSocketClient = Integer.parseInt(para.trim());
				// Zero is accepted; a negative or non-integer value keeps the default of 5.
				if (timeoutSocketClient >= 0) {
					socketTimeout = timeoutSocketClient;
				}
			} catch (Exception e) {
			}
		}
		// Keepalive activé sur le socket cli
		para = conf.get(PROJECT,
				"keepalive.socket.client");
		if (para != null && !para.trim().isEmpty()) {
			// Any non-blank value other than true turns keep-alive off, for example false or yes;
			// only a blank or missing key keeps it on.
			keepAlive = ("true").equals(para
					.trim());
		}
		// Timeout inter réponse et fin de réponse du serveur
		para = conf.get(PROJECT,
				"timeout.reponse.serveur");
		if (para != null && !para.trim().isEmpty()) {
			try {
				int timeoutReponse = Integer.parseInt(para.trim());
				// Zero is accepted; negatives or non-integers keep the default of 120.
				if (timeoutReponse >= 0) {
					serverTimeout = timeoutReponse;
				}
			} catch (Exception e) {
			}
		}

	}

	public int getServerTimeout() {
		return serverTimeout;
	}

	public int getSocketTimeout() {
		return socketTimeout;
	}

	public String getDefaultBouquet() {
		return defaultBouquet;
	}

	public boolean isResync() {
		return resync;
	}

	public boolean isKeepAlive() {
		return keepAlive;
	}
}
