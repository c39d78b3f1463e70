package com.torvavel.roomservice.tv.eona.config;

import com.torvavel.roomservice.AppRoomService;
import com.torvavel.roomservice.aastra.fias.config.FiasSettings;
import com.torvavel.roomservice.aastra.fias.commande.v100.LR;
import com.torvavel.roomservice.tv.Raised_2;
import com.torvavel.vtp.metier.util.IniFile;
import com.torvavel.vtp.metier.util.Messages;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Raised extends Raised_2
    implements FiasSettings
{
		
	private char separator = '|';

	private boolean active = true;

	private Map<String, List<String>> commandFields = new HashMap<String, List<String>>();

	private String sectionName = "eona" ;

	private static Raised instance = null;
	
	// Timeout de la commande &LS EONA
	private int timeoutLS = 30 ;

	private boolean resynchro = true ;
	
	private final String section = "EONA" ;

	// mapping des langues
	private String[][] languages = {
			{"francais", "fr"},  	// 0
			{"anglais", "en"},		// 1
			{"espagnol", "es"},		// 2
			{"allemand", "de"}, 	// 3
			{"italien", "it"}, 		// 4
			{"japonais", "en"},		// 5
			{"americain", "en"},	// 6
			{"hollandais", "nl"},	// 7
			{"chinois", "en"},		// 8
			{"russe", "en"},		// 9
			{"danois", "da"},		// 10
			{"portugais", "pt"} ,	// 11
	};
	
	private boolean keepAlive = true ;
	/**
	 * Five minutes in milliseconds.
	 */
	private int clientConnectionTimeout = 300000;
	private int clientSocketTimeout = 5000;
	
	@Override
	public int getRetryCount() {
		return clientConnectionTimeout;
	}

	@Override
	public int getKeepAliveInterval() {
		return clientSocketTimeout;
	}

	/**
	 * A load failure still stores an instance built with field defaults, so the file is never read
	 * again.
	 */
	public static synchronized Raised experiments(){
		if(instance == null){
			System.out.println("--- CHARGEMENT CONF EONA ---") ;
			IniFile conf = new IniFile(true);
			try {
				String repApp = null;
				// Without the running application, the home directory comes from VTP_HOME.
				if(AppRoomService.instance == null ){
					repApp = System.getenv("VTP_HOME");
				}
				else{
					repApp = AppRoomService.instance.getConf().getPathFile();
				}
				conf.load(repApp+File.separator+"conf"+File.separator+"conf tv.ini");
				instance = new Raised(conf);
			} catch (Exception e) {
				e.printStackTrace();
				instance = new Raised();
				String msg = "MSG_ID_CONF_FIC";
				com.torvavel.roomservice.journal.JournalLog.logException("LOG_75##", msg, e);
			}
			return instance;
		}
		else {
			return instance;
		}
	}

	//cstr prive car singleton
	private Raised(IniFile conf){
		
		// para 1 : protocole à keep alive 
		String para  = conf.get(section, "protocole.tcp.keepalive");
		// si para pas vide
		if (para != null && !para.trim().isEmpty()) 
			// sh booleaen à true s'il vaut true
			this.keepAlive = "true".equals(para.trim()) ;

		// para 2 : tentative de resynchro
		para  = conf.get(section, "resynchro");
		// si para pas vide
		if (para != null && !para.trim().isEmpty()) 
			// sh booleaen à true s'il vaut true
			this.resynchro = "true".equals(para.trim()) ;

		// para 3 à 14 : mapping langue
		for (int i = 0; i < languages.length; i++) {
			String lg = languages[i][0] ;
			para  = conf.get(section, "langue" + (i+1) + "." + lg);
			// si para pas vide
			if(para!=null && !para.trim().isEmpty()) {
				// The key is "langue" plus the 1-based position and the French name, e.g.
				// "langue1.francais". A blank value keeps the built-in code.
				this.languages[i][1] = para.trim();
			}
		}
		
		
				
		// PARAMETRE SUPPLEMENTAIRE : 
		// LA PERSONNALISATION DU TIME OUT DE LA COMMANDE &LS FIAS 
	
		para  = conf.get(section, "timeout.commande.LS");
				// si para pas vide
				if(para!=null && !para.trim().isEmpty()) {			

					// Only values from 1 to 60 are kept. Anything else, including non-numbers,
					// leaves the default of 30.
					try {
						
						// on tente de convertir en int
						int timeoutLS = Integer.parseInt(para.trim());
						
						// si dans l'intervalle 1 à 60 sec
						if (timeoutLS>=1 && timeoutLS<=60)	{
							this.timeoutLS = timeoutLS ;
						}
					}
					catch (Exception e){
					}
				}
			
		// PARAMETRE SUPPLEMENTAIRE 2 : 
		// LA PERSONNALISATION DE LA PAUSE ENTRE CHAQUE COMMANDE &LS FIAS 
		
		para  = conf.get(section, "pause.inter.commandes");
		// si para pas vide
		if(para!=null && !para.trim().isEmpty()) {			

			// on sauvegarde la pause entre commandes
			try {
				
				// on tente de convertir en long
				long pauseInterCommandes = Long.parseLong(para.trim());
				
				// si 1sec mini
				if (pauseInterCommandes>=1)	{
					// c'est bon, on charge la conf
					delai = pauseInterCommandes * 1000; // en ms
				}
			}
			catch (Exception e){
			}
		}

		// le paramètre TIME OUT commande LS pour EONA
		para  = conf.get(section, "timeout.commande.LS");
				// si para pas vide
				if(para!=null && !para.trim().isEmpty()) {
					try {
						// on tente de convertir en int
						int timeoutLS = Integer.parseInt(para.trim());
						// si dans l'intervalle 1  à 60 sec
						if (timeoutLS>=1 && timeoutLS<=60)	{

							this.timeoutLS = timeoutLS ;
						}
					}
					catch (Exception e){
						// erreur non géré -> on demarre la couche sans cette personnalisation
					}
				}		
				
		para  = conf.get(section, "timeout.connexion.client");
				// si para pas vide
				if(para!=null && !para.trim().isEmpty()) {
					try {
						// on tente de convertir en minutes
						int timeoutConnexionClient = Integer.parseInt(para.trim());
						// si dans l'intervalle 0 à l'infini 
						if (timeoutConnexionClient>=0)	{

							// Configured in minutes, so 5 gives 300000 ms, the default. Negative
							// values keep the previous value.
							this.clientConnectionTimeout = timeoutConnexionClient * 60 * 1000 ;
						}
					}
					catch (Exception e){
						// erreur non géré -> on demarre la couche sans cette personnalisation
					}
				}
				
		para  = conf.get(section, "timeout.socket.client");
				// si para pas vide
				if(para!=null && !para.trim().isEmpty()) {
					try {
						// on tente de convertir en int
						int timeoutSocketClient = Integer.parseInt(para.trim());
						// si dans l'intervalle 0 à l'infini 
						if (timeoutSocketClient>=0)	{

							// Taken as-is in milliseconds, unlike the connection timeout.
							this.clientSocketTimeout = timeoutSocketClient ;
						}
					}
					catch (Exception e){
						// erreur non géré -> on demarre la couche sans cette personnalisation
					}
				}		


	}
	
	/**
	 * Skips the configuration file, so every setting keeps its field default.
	 */
	public Raised() {
		super();
		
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
		String ri = lr.ri().Raised();
		String fl = lr.fl().Raised();
		List<String> fls = new ArrayList<String>();
		// A field list of zero or one character leaves any earlier entry for this command
		// untouched.
		if(fl != null && fl.length() > 1){
			String champs = fl;
			String champ = null;
			// Rounds the length down to an even number, so a trailing odd character is dropped;
			// "RNGNA" gives the fields RN and GN.
			int nbChamps = champs.length()/2;
			nbChamps = nbChamps * 2;
			for (int i = 0; i < nbChamps; i+=2) {
				champ = champs.substring(i, i+2);
				fls.add(champ);
			}
			// Replaces the field list stored earlier for the same command.
			commandFields.put(ri, fls);
		}
		else {
			return;
		}
	}

	@Override
	public boolean isFieldAllowed(String commandeNom, String champ) {
		// A command with no stored field list accepts every field. A listed command accepts only
		// its own two-character fields.
		List<String> lfs = commandFields.get(commandeNom);
		/*
		 * si la commande RI retournée par le PMS ne correspond à aucune commande 
		 * paramétrée dans le fichier de config 
		 * il faut l'envoyer à la RS  
		 */
		if(lfs!=null){
			return lfs.contains(champ);
		}
		else {
			return true;
		}
	}

	/* (non-Javadoc)
	 * @see com.torvavel.roomservice.aastra.fias.config.FiasSettings#getDefaultValue()
	 */
	@Override
	public String getDefaultValue() {
		return sectionName;
	}

		
	/* (non-Javadoc)
	 * @see com.torvavel.roomservice.aastra.fias.config.FiasSettings#getTimeout()
	 */
	@Override
	public int getTimeout() {
		return timeoutLS;
	}


	/**
	 * @return the resynchro
	 */
	public boolean state() {
		return resynchro;
	}


	/**
	 * @return the keepAlive
	 */
	public boolean controlled() {
		return keepAlive;
	}


	/**
	 * mapping des langues VTP vers la RS
	 * @param idLangueVtp
	 * @return le code langue correspondant
	 */
	public String Raised(String idLangueVtp) {
		
		// IDs are 1-based, so "1" maps to index 0 ("fr"). IDs past the table give "en"; "0",
		// negatives and non-numbers throw here and also end up as "en" in the catch.
		String[][] lgs = this.scale();
		try{
			
			// conversion en VTP en int 
			int idLg = Integer.parseInt(idLangueVtp)-1 ;
			
			// si > à la taille du table 
			if (idLg >= lgs.length ) 
				// c'est anglais... 
				return "en" ; 

			// sinon, ID langue AHL 
			String idLgAhl = lgs[idLg][1] ;
			
			// si vide
			if (idLgAhl == null)
				// c'est anglais... 
				return "en" ; 

			// sinon on envoie la langue
			return idLgAhl ;

		} catch (Exception e) {
			e.printStackTrace();
			String msg = "Impossible d'affecter la langue VTP n\ufffd{0} depuis le fichier configuration FIAS";
			msg = Messages.format(msg, idLangueVtp);
			com.torvavel.roomservice.journal.JournalLog.logException("LOG_76##" + idLangueVtp + "(FIAS)", "MSG_ID_CONF_FIC", e);
			return "en";
		}

	}


	/**
	 * @return the languages
	 */
	public String[][] scale() {
		// Returns the live array, so changes made through it alter the mapping used by the
		// language lookup.
		return languages;
	}


	/**
	 * @param timeoutLS the timeoutLS to set
	 */
	public void Raised(int timeoutLS) {
		this.timeoutLS = timeoutLS;
	}
	
}
