/*
 * Runs a background worker that keeps the accounts on a remote WiFi gateway in step with the room
 * subscribers of one establishment. The constructor takes the gateway address and the first
 * establishment from parwifi and loads the wifi.ini settings. run then does an optional one-off
 * resynchronisation and enters a loop. Each pass fetches pending Autocommandewifi rows, turns each
 * into a UcopiaRequest, sends it as a GET query string over HTTP or HTTPS, and marks the row done
 * or in error from the reply text. After each batch, room WiFi credit is charged by day, and
 * accounts with no balance left are banned or traced.
 */
package com.torvavel.roomservice.wifi.ucopia;

import com.torvavel.roomservice.AppRoomService;
import com.torvavel.roomservice.thread.Delay;
import com.torvavel.roomservice.journal.JournalLog;
import com.torvavel.roomservice.SpringContextHolder;
import com.torvavel.roomservice.wifi.ucopia.request.AddUserRequest;
import com.torvavel.roomservice.wifi.ucopia.request.ListUsersRequest;
import com.torvavel.roomservice.wifi.ucopia.request.DelUserRequest;
import com.torvavel.roomservice.wifi.ucopia.request.UcopiaRequest;
import com.torvavel.roomservice.wifi.ucopia.request.ModUserRequest;
import com.torvavel.roomservice.wifi.ucopia.request.BanUserRequest;
import com.torvavel.vtp.metier.Pargen;
import com.torvavel.vtp.metier.Parwifi;
import com.torvavel.vtp.metier.util.MessageBundle;
import com.torvavel.vtp.metier.util.Messages;
import com.torvavel.vtp.metier.util.IniFile;
import com.torvavel.vtp.metier.util.DateUtils;
import com.torvavel.vtp.metier.room.AbonnesRoom;
import com.torvavel.vtp.metier.room.Autocommandewifi;
import com.torvavel.vtp.metier.room.Chambre;
import com.torvavel.vtp.metier.room.Coutfixe;
import com.torvavel.vtp.metier.room.Etablissement;
import com.torvavel.vtp.metier.room.service.IAbonnesRoomService;
import com.torvavel.vtp.metier.room.service.IAutocommandewifiService;
import com.torvavel.vtp.metier.room.service.IChambreService;
import com.torvavel.vtp.metier.room.service.ICoutfixeService;
import com.torvavel.vtp.metier.service.IParwifiService;
import com.torvavel.vtp.metier.service.ISourceacqService;
import com.torvavel.vtp.metier.stats.service.INiveauxService;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * One instance serves a single Parwifi. The constructor must finish before run, because run and
 * both senders read parwifi, pargen, etablissement and the settings that chargerConfig loads.
 */
public class ClientUcopia implements Runnable {

    public static void main( String[] args ) throws Exception
    {
    }
    
    /**
     * Mode de vérification des certificats HTTPS
     */
    public enum CertMode {
    	/**
    	 * Accepte tous les certificats, 
    	 * auto-signé y compris
    	 */
    	TRUST_ALL_CERT,
    	/**
    	 * Accepte les certificats correctement
    	 * signés, c'est à dire valides
    	 */
    	NORMALE;
    }
    
    /**
     * chargerConfig changes this from wifi.ucopia.https.ssl.context: 0 keeps NORMALE and any other
     * integer gives TRUST_ALL_CERT. Only envoyerRequeteHttps reads it.
     */
    private CertMode certMode = CertMode.NORMALE;
    /**
     * The constructor always overwrites this default from the address scheme.
     */
    private boolean httpsActif = true;

    private Parwifi parwifi;
    private Pargen pargen;
    /**
     * Every service below is fetched from the Spring context while the object is being built, so
     * that context must be ready before any ClientUcopia is created.
     */
    private IParwifiService parwifiService = (IParwifiService)SpringContextHolder.getBean("parwifiService"); 
    
    private IAutocommandewifiService autocommandeService = (IAutocommandewifiService)SpringContextHolder.getBean("autocommandewifiService"); 
    private INiveauxService niveauxService = 
    		(INiveauxService)SpringContextHolder.getBean("niveauxService");
    private ISourceacqService sourceacqService = 
    		(ISourceacqService)SpringContextHolder.getBean("sourceacqService");
    private ICoutfixeService coutfixeService = (ICoutfixeService)SpringContextHolder.getBean("coutfixeService");
    private IAbonnesRoomService abonnesRoomService = (IAbonnesRoomService)SpringContextHolder.getBean("abonnesRoomService");
    private IChambreService chambreService = (IChambreService)SpringContextHolder.getBean("chambreService");
    
    /**
     * Pause passed to Delay.sleep after each full pass of run's loop; wifi.ucopia.delai.commandes
     * overrides it.
     */
    private long delaiCommandes = 10000l;
    
    /**
     * Pause after every single command of a batch, including failed and unknown ones;
     * wifi.ucopia.delai.intercommande overrides it.
     */
    private long delaiInterCommande = 1000l;
    
    /**
     * Pause between accounts during resynchronisation; no configuration key sets it.
     */
    private long delaiResynchro = 100l;
    
    /**
     * 0 skips resynchronisation and 1 only creates or re-bans accounts. Leftover gateway accounts
     * are deleted only when the value is exactly 2, so 3 logs the create-and-delete message but
     * deletes nothing.
     */
    private int modeResynchro = 0;
    
    /**
     * Splits the list-users reply into one line per account; the default accepts CRLF, CR or LF
     * endings.
     */
    private String regexLignes = "\\r\\n|\\r|\\n";

    private String adresse = null;
    
    private Etablissement etablissement;
    
    private IniFile config = null;
    
    /**
     * Logins from the semicolon-separated wifi.ucopia.resynchronisation.securiser.comptes key;
     * estSecurise keeps these from being deleted in mode 2.
     */
    private List<String> comptesSecurises = new ArrayList<>();
    
    /**
     * Afficher la réponse suivant le code ASCII
     * de chaque caractère 
     */
    private boolean afficherDetails = false;

    private ClientUcopia() {
    	
    }
    
    /**
     * Only the first element of the establishment set is used, so that set must not be empty or
     * next() throws NoSuchElementException. When the set holds several elements, which one is used
     * depends on the set's iteration order.
     */
    public ClientUcopia(Parwifi parwifi, Pargen pargen) throws Exception {
    	this.parwifi = parwifi;
    	this.pargen = pargen;
    	adresse = parwifi.getAdresse();
    	etablissement = (Etablissement) parwifi.getEtablissements().iterator().next();
    	// A failed load is only logged here, so the object still builds with the default delays,
    	// mode 0 and NORMALE.
    	chargerConfig();
    	if (adresse != null && adresse.startsWith("https")) {
    		httpsActif = true;
    	}
    	else {
    		httpsActif = false;
    	}
    }

	@Override
	public void run() {

		// Voir s'il faut resynchroniser
		resynchroniser();
		
		// La boucle accordéon
		while (doitContinuer()) {
			// Acquisition de la liste des commandes
			List<Autocommandewifi> autoCdes = autocommandeService.getAutocommandewifiParIdParwifi(parwifi.getCompteur());
			// Every row ends up either terminated or in error in the same pass, so a row is never
			// retried by this loop.
			for (Autocommandewifi autocde : autoCdes) {
				String commande = autocde.getCommande();
				System.out.println("commande = " + commande);
				String login = autocde.getLogin();
				// The gateway user id is the login stored on the command row. The subscriber
				// supplies only the password and the profile used as group.
				AbonnesRoom abonne = abonnesRoomService.getAbonnesRoomParId(autocde.getIdabonnes());
				if (abonne == null) {
					String msg = Messages.format("L'abonn\ufffd avec le login wifi {0} n'existe pas", login);
					System.err.println(msg);
					JournalLog.log("LOG_138##" + login, "MSG_ID_WIFI_DIALOG", 2, 5);
					marquerCommandeErreur(autocde);
					continue;
				}
				String user_id = login;
				String user_pwd = abonne.getPwdwifi();
				String user_grp = abonne.getProfilwifi();
				UcopiaRequest cdeWifi = null;
				// Matching is by exact equality against the Commandes values, checked in this
				// order. A null or unrecognised command falls through to the error branch below.
				if (estAjouterCompte(commande)) {
					cdeWifi = new AddUserRequest(parwifi, user_id, user_pwd, user_grp);
				}
				else if (estSupprimerCompte(commande)) {
					cdeWifi = new DelUserRequest(parwifi, user_id);
				}
				else if (estOuvrirWifi(commande)) {
					// The last argument is the ban flag, so opening WiFi sends false and closing
					// sends true.
					cdeWifi = new BanUserRequest(parwifi, user_id, false);
				}
				else if (estFermerWifi(commande)) {
					cdeWifi = new BanUserRequest(parwifi, user_id, true);
				}
				else if (estModifierCompte(commande)) {
					cdeWifi = new ModUserRequest(parwifi, user_id, user_pwd, user_grp);
				}
				// Exécution de la commande
				if (cdeWifi != null) {
					// executerCommande also reports success on an unauthorised-action reply, so
					// such rows are marked terminated as well.
					if (executerCommande(cdeWifi)) {
						marquerCommandeTerminee(autocde);
					}
					else {
						marquerCommandeErreur(autocde);
					}
				}
				else {
					System.err.println("La commande " + commande + " est inconnue");
					marquerCommandeErreur(autocde);
				}
				com.torvavel.roomservice.thread.Delay.sleep(delaiInterCommande);
			}
			
			// Runs after every batch, even an empty one, so day charging and tracing go on while
			// no commands are queued.
			majSuspensionsWifi();
			
			com.torvavel.roomservice.thread.Delay.sleep(delaiCommandes);
		}
	}
	
	/**
	 * Mettre à jour les suspensions WiFi des abonnés
	 * en fonction de leur solde
	 */
	private void majSuspensionsWifi() {
		// Each returned room is expected to carry a non-null subscriber, since getAbonnes() is
		// dereferenced without a check.
		List<Chambre> chambres = chambreService.getChambreOccupeEtAbonnesParEtablissement(etablissement.getCompteur());
		for (Chambre chambre : chambres) {
			AbonnesRoom abo = chambre.getAbonnes();
			boolean maj = false;
			// Si la chambre n'est pas fermé, on ajuste son coutfixe
			if (abo.getLoginwifi() != null && abo.isWifiActiver()) {
				// Ajuster le coutfixe du jour en cours
				List<Coutfixe> cfs = coutfixeService.getCoutfixeWifiParAbonneRoomId(abo.getCompteur());
				// One timestamp is shared by every coutfixe of this room, so all dates written in
				// this pass match.
				Date dateNow = new Date();
				for (Coutfixe cf : cfs) {
					Date dateFin = new Date(cf.getDatefin().getTime());
					double diffJour = DateUtils.diffJours(dateFin, dateNow);
					// maj lets at most one coutfixe per room be charged per pass: the first whose
					// soldejours is positive and whose diffJours from datefin to now is above 1.
					// For example, soldejours 3 becomes 2 and datefin becomes now, so that
					// coutfixe is not charged again until diffJours exceeds 1 once more.
					if (cf.getSoldejours() > 0 && diffJour > 1 && !maj) {
						cf.setDatefin(new Timestamp(dateNow.getTime()));
						cf.setSoldejours(cf.getSoldejours() - 1);
						if (cf.getSoldejours() < 0) {
							cf.setSoldejours(0);
						}
						coutfixeService.mergeCoutfixe(cf);
						maj = true;
					}
					// After a charge, that coutfixe and every later one in the list get datefin =
					// now. Entries before the charged one keep their dates, and the charged entry
					// is merged twice.
					if (maj) {
						// On met à jour la date de fin des autres coutfixes
						// avec la date courante
						cf.setDatefin(new Timestamp(dateNow.getTime()));
						coutfixeService.mergeCoutfixe(cf);
					}
				}
				// On vérifie le solde total. Si le solde est à 0, on désactive le WiFi
				desactiverWifiSoldeNul(chambre);
			}
			// On trace la suspension WiFi
			else if (abo.getLoginwifi() != null && ! abo.isWifiActiver()) {
				// For a subscriber with a login but WiFi off, nothing is charged; only a
				// suspension record may be written.
				tracerSuspensionWifi(abo);
			}

		}
	}
	
	/**
	 * Tracer la suspension WiFi d'un abonné
	 * @param abo
	 */
	private void tracerSuspensionWifi(AbonnesRoom abo) {
		// The reference date is the first coutfixe with a positive day balance, taking the later
		// of its datefin and datedesactivation. If no entry has a positive balance, nothing is
		// traced.
		boolean tracer = false;
		Date dateNow = new Date();
		Date dateFinCoutfixe = null;
		Date dateFintrace = null;
		Date dateDeComparaison = null;
		List<Coutfixe> cfs = coutfixeService.getCoutfixeWifiParAbonneRoomId(abo.getCompteur());
		if (cfs == null || cfs.size() == 0) { return ; }
		// On récupère la date de fin pour rappel et pour se repérer par rapport à la date à jour
		for (Coutfixe cf : cfs) {
			// On ne tient compte que des coutfixes qui ne sont pas à 0 jour
			if (cf.getSoldejours() <= 0) { continue; }
			Date dateFin = new Date(cf.getDatefin().getTime());
			Date dateSuspension = null;
			if (cf.getDatedesactivation() != null) {
				dateSuspension = new Date(cf.getDatedesactivation().getTime());
			}
			if (dateSuspension == null) {
				dateFinCoutfixe = dateFin;
			}
			else if (dateSuspension.after(dateFin)) {
				dateFinCoutfixe = dateSuspension;
			}
			else {
				dateFinCoutfixe = dateFin;
			}
			// Only the first qualifying entry counts, so the order returned by the service decides
			// which dates are used.
			break;
		}
		if (dateFinCoutfixe == null) { return; }
		// On va chercher la date du dernier coutfixe de traçe pour se basé sur cela en priorité
		Coutfixe lastCfsWifiDeasctiver = coutfixeService.getCoutfixeWifiDerniereDesativationParAbonneId(abo.getCompteur());
		if (lastCfsWifiDeasctiver != null) {
			dateFintrace = lastCfsWifiDeasctiver.getDatefin(); 
		}
		if (dateFintrace != null) {
			if (dateFinCoutfixe.after(dateFintrace)) {
				dateDeComparaison = dateFinCoutfixe;
			}
			else {
				dateDeComparaison = dateFintrace;
			}
		}
		else {
			dateDeComparaison = dateFinCoutfixe;
		}
		// On trace toutes les 24 heures
		double diffJour = 0;
		
		diffJour = DateUtils.diffJours(dateDeComparaison, dateNow);
		// The new record has a label, the subscriber, date1 and datefin all set to now, and the
		// WiFi-deactivation frequency. No amount is set here.
		if (diffJour >= 1) {
			System.out.println("-> Trace suspension Wifi le " + dateNow.toLocaleString());
			System.out.println("Abonne ID = " + abo.getCompteur());
			System.out.println("Abonne nom = " + abo.getNom());
			MessageBundle msg = MessageBundle.getInstance();
			String lib = msg.getMessage("CHAMBRE_SUSPENSION_WIFI");
			Coutfixe coutfixe = new Coutfixe();
			coutfixe.setLibelle(lib);
			coutfixe.setAbonne(abo);
			coutfixe.setDate1(new Timestamp(dateNow.getTime()));
			coutfixe.setDatefin(new Timestamp(dateNow.getTime()));
			coutfixe.setFrequence(Coutfixe.FREQUENCE_WIFI_DESACTIVER);
			coutfixeService.saveCoutfixe(coutfixe);
		}
	}
	
	/**
	 * Désactiver WiFi si solde est à 0 :
	 * 1. Désactivation avec UCOPIA
	 * 2. Rafraichissement de la liste des abonnés
	 * 3. Affichage dans les logs
	 * @param chambre
	 */
	private void desactiverWifiSoldeNul(Chambre chambre) {
		// On vérifie le solde du client
		AbonnesRoom abo = chambre.getAbonnes();
		// A null balance counts as 0, so a subscriber with no WiFi cost rows is banned.
		Long soldeWifi = coutfixeService.getSoldeWifiParAbonnesRoom(abo.getCompteur());
		if (soldeWifi == null) {
			soldeWifi = 0l;
		}
		// Si solde à 0, on ferme WiFi pour cette chambre
		// sur UCOPIA et on ajoute la commande en Auto
		if (soldeWifi <= 0l) {
			try {
				BanUserRequest banUser = new BanUserRequest(parwifi, abo.getLoginwifi(), true);
				// On prépare les commandes de l'utilisateur en base
				// pour plus ou moins permettre de tracer la chose
				Autocommandewifi autocde = new Autocommandewifi(chambre, false);
				// The command row is saved before the request is sent, so the automatic ban leaves
				// a database record that is then marked terminated or in error.
				autocommandeService.saveAutocommandewifi(autocde);
				if (!executerCommande(banUser)) {
					// Rencontre d'erreur lors de l'exécution de la commande
					String msgErr = "Une erreur s'est produite sur la désactivation auto du wifi de l'abonné {0} de la chambre {1}";
					msgErr = Messages.format(msgErr, abo.getNom(), chambre.getChambre());
					JournalLog.log("LOG_139##" + abo.getNom() + "@@" + chambre.getChambre(), "MSG_ID_WIFI_DIALOG", 2, 5);
					marquerCommandeErreur(autocde);
					System.err.println(msgErr);
				}
				else {
					// On met l'état 
					marquerCommandeTerminee(autocde);
					// Pas d'erreur lors de l'exécution de la commande
					abo.setEtatwifi(0);
					// Only a successful ban sets etatwifi to 0 and persists the subscriber. On
					// failure the subscriber is left unchanged.
					abonnesRoomService.mergeAbonnesRoom(abo);
					// The success message is written only when transparencePbx is on; failures are
					// always logged.
					if (pargen.isTransparencePbx()) {
						String msg = "Fermeture automatique du wifi de l'abonné {0} dans la chambre {1}, solde à 0";
						msg = Messages.format(msg, abo.getNom(), chambre.getChambre());
						JournalLog.log("LOG_140##" + abo.getNom() + "@@" + chambre.getChambre(), 
								"MSG_ID_WIFI_DIALOG", 5, 5);
						System.err.println(msg);
					}
				}
			}
			catch (Exception e) {
				// Any exception, including one from the save or the send, is logged and swallowed,
				// so one room cannot stop the loop.
				e.printStackTrace();
				JournalLog.record(e.getMessage(), "MSG_ID_WIFI_DIALOG", 5, e);
			}
		}
	}
	
	/**
	 * Marquer une commande comme ayant rencontré une erreur lors de son exécution
	 * Si le nombre de tentative est atteint, la commande est marquée en erreur
	 * @param autocde
	 */
	private void marquerCommandeEnEchec(Autocommandewifi autocde) {
		autocde.etatCommandeEnEchec();
		if (autocde.isEtatcommandeEnEchecMax()) {
			marquerCommandeErreur(autocde);
		}
		else {
			autocommandeService.mergeAutocommandewifi(autocde);
		}
	}
	
	/**
	 * Marquer une commande comme ayant rencontré une erreur lors de son exécution
	 * @param autocde
	 */
	private void marquerCommandeErreur(Autocommandewifi autocde) {
		// Sets the error state and persists it at once. This is used for missing subscribers,
		// unknown commands and failed requests.
		autocde.setEtatCommandeErreur();
		autocommandeService.mergeAutocommandewifi(autocde);
	}
	
	private void marquerCommandeTerminee(Autocommandewifi cde) {
		// On met l'état 
		cde.setEtatCommandeTerminer();
		autocommandeService.mergeAutocommandewifi(cde);
	}
	
	private boolean estAjouterCompte(String commande) {
		// The constant is on the left of equals, so a null command returns false instead of
		// throwing; the same holds for the four checks below.
		return Autocommandewifi.Commandes.CDE_WIFI_AJOUTER_COMPTE.getValue().equals(commande);
	}
	
	private boolean estModifierCompte(String commande) {
		return Autocommandewifi.Commandes.CDE_WIFI_MODIFER_COMPTE.getValue().equals(commande);
	}
	
	private boolean estSupprimerCompte(String commande) {
		return Autocommandewifi.Commandes.CDE_WIFI_SUPPRIMER_COMPTE.getValue().equals(commande);
	}
	
	private boolean estOuvrirWifi(String commande) {
		return Autocommandewifi.Commandes.CDE_WIFI_OUVERT.getValue().equals(commande);
	}
	
	private boolean estFermerWifi(String commande) {
		return Autocommandewifi.Commandes.CDE_WIFI_FERMER.getValue().equals(commande);
	}
	
	private boolean doitContinuer() {
		return true;
	}
	
	/**
	 * Envoie la commande à UCOPIA
	 * @param commande
	 * @return vrai si la réponse est acceptée
	 */
	private boolean executerCommande(UcopiaRequest commande) {
		// The transport follows httpsActif. Replies are compared exactly and untrimmed, so "0:OK"
		// followed by a newline counts as a failure.
		try {
			String reponse = null;
			if (httpsActif) {
				reponse = envoyerRequeteHttps(commande);
			}
			else {
				reponse = envoyerRequete(commande);
			}
			
			if ("0:OK".equals(reponse)) {
				return true;
			}
			else if ("71:UNAUTHORIZED_ACTION".equals(reponse)) {
				// S'il y a interdiction, nous allons ignorer l'erreur
				return true;
			}
			// The failure log carries the raw reply, the action name and the full built query.
			String msg = "L'erreur [{0}] est survenue suite à la commande {1} <br/>Commande d'origine : [{2}]";
			msg = Messages.format(msg, reponse, commande.getAction().getValue(), commande.build());
			JournalLog.log("LOG_141##" + reponse + "@@" + commande.getAction().getValue() + "@@" + commande.build(), 
					"MSG_ID_WIFI_DIALOG", 2, 5);
			System.err.println(msg);
		} catch (Exception e) {
			// Transport exceptions, including the IOException that getInputStream throws on HTTP
			// error statuses, are logged here and give false.
			JournalLog.record(e.getMessage(), "MSG_ID_WIFI_DIALOG", 5, e);
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Envoie la commande en HTTP et retourne la réponse
	 * @param cde
	 * @return
	 * @throws MalformedURLException
	 * @throws IOException
	 */
	private String envoyerRequete(UcopiaRequest cde)
			throws MalformedURLException, IOException {
		// build() output is appended unchanged after "?", so any encoding of its values is up to
		// build. The configured address is expected to carry no query string of its own.
		String url = parwifi.getAdresse();
		url += "?" + cde.build();
		
		if (pargen.isTransparencePbx()) {
			String msgLog = "Envoi de la commande " + cde.getAction().getValue() +
					":<br/><pre>[" + url + "]</pre>";
			JournalLog.logError("LOG_119##" + url, "MSG_ID_WIFI_DIALOG");
			System.out.println(msgLog);
		}
		HttpURLConnection urlCon = 
				(HttpURLConnection) new URL(url).openConnection();
		
		// The reply is read as one body with no status or header check. A non-2xx status surfaces
		// as the IOException thrown by getInputStream.
		urlCon.connect();
		InputStream httpStream = null;

		StringBuilder sb = new StringBuilder();
		try {
			httpStream = urlCon.getInputStream();
			int c = -1;
			while ((c = httpStream.read()) != -1) {
				// Each byte becomes one char in the range 0 to 255, so a multi-byte UTF-8
				// character arrives as several chars.
				sb.append((char)c);
			}
		}
		finally {
			if (httpStream != null) {
				httpStream.close();
			}
			// disconnect runs in finally, so the connection is released even when reading fails.
			urlCon.disconnect();
		}
		String reponse = sb.toString();
		
		if (pargen.isTransparencePbx()) {
			String msgLog = "R\ufffdponse \ufffd la commande " + cde.getAction().getValue() +
					":<br/><pre>[" + reponse + "]</pre>";
			JournalLog.logError("LOG_121##" + reponse, "MSG_ID_WIFI_DIALOG");
			System.out.println(msgLog);
		}
		return reponse;
	}
	
	/**
	 * Envoie la commande en HTTPS et retourne la réponse
	 * @param cde
	 * @return
	 */
	private String envoyerRequeteHttps(UcopiaRequest cde) 
			throws KeyManagementException, NoSuchAlgorithmException, MalformedURLException, IOException {
		String url = parwifi.getAdresse();
		url += "?" + cde.build();
		
		if (pargen.isTransparencePbx()) {
			String msgLog = "Envoi de la commande " + cde.getAction().getValue() +
					":<br/><pre>[" + url + "]</pre>";
			JournalLog.logError("LOG_119##" + url, "MSG_ID_WIFI_DIALOG");
			System.out.println(msgLog);
		}
		
	    // A new SSLContext is built on every call, but it is installed only in TRUST_ALL_CERT
	    // mode. In NORMALE mode the connection keeps the JVM's default socket factory and hostname
	    // verifier.
	    SSLContext sslContext = SSLContext.getInstance("SSL");
	    sslContext.init(null, trustManagers, new SecureRandom());
	    SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
		
		// This cast holds because the constructor routes here only for addresses starting with
		// "https".
		HttpsURLConnection urlCon = 
				(HttpsURLConnection) new URL(url).openConnection();
		
		if (certMode == CertMode.TRUST_ALL_CERT) {
	        urlCon.setSSLSocketFactory(sslSocketFactory);
	        urlCon.setHostnameVerifier(new HostnameVerifier() {
	            @Override
	            public boolean verify(String arg0, SSLSession arg1) {
	                return true;
	            }
	        });
		}
		urlCon.connect();
		InputStream httpStream = null;

		StringBuilder sb = new StringBuilder();
		try {
			httpStream = urlCon.getInputStream();
			int c = -1;
			while ((c = httpStream.read()) != -1) {
				sb.append((char)c);
			}
		}
		finally {
			if (httpStream != null) {
				httpStream.close();
			}
			urlCon.disconnect();
		}
		String reponse = sb.toString();
		
		if (pargen.isTransparencePbx()) {
			String msgLog = "R\ufffdponse \ufffd la commande " + cde.getAction().getValue() +
					":<br/><pre>[" + reponse + "]</pre>";
			String detailLog = "";
			// With afficherDetails on, each char code is appended followed by "/". For example,
			// "0:OK" gives "48/58/79/75/".
			if (afficherDetails && reponse != null) {
				char[] cars = reponse.toCharArray();
				msgLog += "<br/>D\ufffdtails : ";
				for (int i = 0; i < cars.length; i++) {
					msgLog += ((int)cars[i]) + "/";
					detailLog += ((int)cars[i]) + "/";
				}
			}
			// An empty reply leaves detailLog empty even with details on, so it is logged under
			// the plain reply entry.
			if (detailLog.equals("")) {
				JournalLog.logError("LOG_121##" + reponse, "MSG_ID_WIFI_DIALOG");
			}
			else {
				JournalLog.logError("LOG_142##" + reponse + "@@" + detailLog, "MSG_ID_WIFI_DIALOG");
			}
			System.out.println(msgLog);
		}
		
		return reponse;
	}
	
	/**
	 * Runs once before the command loop. It compares the gateway's account list with the
	 * establishment's WiFi subscribers, adds or re-bans every subscriber, and in mode 2 deletes
	 * leftover anonymous accounts.
	 */
	private void resynchroniser() {
		if (modeResynchro == 0) {
			return ;
		}
		String msgLog = "Resynchronisation WiFi : Cr\ufffdation et suppression des comptes WiFi";
		if (modeResynchro == 1) {
			msgLog = "Resynchronisation WiFi : Uniquement la cr\ufffdation des comptes WiFi";
			JournalLog.log("LOG_144##", "MSG_ID_WIFI_RESYNCHRO");
		}
		else {
			JournalLog.log("LOG_143##", "MSG_ID_WIFI_RESYNCHRO");
		}
		System.out.println(msgLog);
		try {
			// On créer la liste des comptes Ucopia puis on enlève les comptes en base
			// Après ajout, le reste des comptes Ucopia doit être en cohérence
			Map<String, UcopiaUser> acomptesUcopia = listerComptesUcopia();
			List<AbonnesRoom> abonnes = abonnesRoomService.getAbonnesRoomAvecWifiParIdEtab(etablissement.getCompteur());
			String loginWifi = null;
			/**
			 * Ajouter les comptes en base et ne pas traiter les comptes en base dans Ucopia
			 */
			for (AbonnesRoom abonne : abonnes) {
				loginWifi = abonne.getLoginwifi();
				UcopiaUser compteUcopia = acomptesUcopia.get(loginWifi);
				// S'il est absent d'UCOPIA, on l'ajoute
				// S'il est présent, on l'enlève car il est à prendre en compte
				if (compteUcopia != null) {
					// Removing matched logins leaves only gateway accounts that have no subscriber
					// in the database, which are the deletion candidates.
					acomptesUcopia.remove(loginWifi);
					// Mettre à jour sa désactivation (on inverse pour UCOPIA)
					BanUserRequest banUser = new BanUserRequest(parwifi, loginWifi, ! abonne.isWifiActiver());
					executerCommande(banUser);
				}
				else {
					AddUserRequest addUser = new AddUserRequest(parwifi, loginWifi, abonne.getPwdwifi(), abonne.getProfilwifi());
					// The ban is sent even if the add failed; no result of this branch is checked.
					executerCommande(addUser);
					// Ajouter puis désactiver
					BanUserRequest banUser = new BanUserRequest(parwifi, loginWifi, ! abonne.isWifiActiver());
					executerCommande(banUser);
				}
				Delay.sleep(delaiResynchro);
			}
			// Only accounts with a blank last name and first name and no entry in comptesSecurises
			// are deleted. For example, the line "guest1;Smith;" is kept, while "guest1;;" splits
			// to just ["guest1"], leaves both names null and is deleted.
			if (acomptesUcopia.size() > 0 && modeResynchro == 2) {
				Set<Entry<String, UcopiaUser>> entries = acomptesUcopia.entrySet();
				for (Entry<String, UcopiaUser> entry : entries) {
					loginWifi = entry.getKey();
					UcopiaUser compte = entry.getValue();
					if ( (compte.getNom() == null || compte.getNom().trim().isEmpty())
							&& (compte.getPrenom() == null || compte.getPrenom().trim().isEmpty())
							&& ! estSecurise(loginWifi) ) {
						DelUserRequest deleteUser = new DelUserRequest(parwifi, loginWifi);
						if (executerCommande(deleteUser)) {
							msgLog = "Le compte WiFi {0} n'est pas r\ufffdf\ufffdrenc\ufffd. Pour des raisons d'int\ufffdgrit\ufffd, ce compte a \ufffdt\ufffd supprim\ufffd du syst\ufffdme d'UCOPIA ";
							msgLog = Messages.format(msgLog, loginWifi);
							JournalLog.log("LOG_145##" + loginWifi, "MSG_ID_WIFI_RESYNCHRO", 3);
						}
					}
					// The pause happens for every leftover entry, including ones that are kept.
					Delay.sleep(delaiResynchro);
				}
			}
		} catch (Exception e) {
			JournalLog.record(e.getMessage(), "MSG_ID_WIFI_RESYNCHRO", 5, e);
			e.printStackTrace();
		}
		msgLog = "Resynchronisation WiFi termin\ufffde";
		JournalLog.log("LOG_146##", "MSG_ID_WIFI_RESYNCHRO");
	}
	
	/**
	 * The match is exact and case-sensitive against the trimmed configured logins.
	 */
	private boolean estSecurise(String acompte) {
		if (comptesSecurises.size() > 0) {
			return comptesSecurises.contains(acompte);
		}
		return false;
	}
	
	/**
	 * 
	 * @return Map clé : Nom du compte ; Valeur : Le compte
	 */
	private Map<String, UcopiaUser> listerComptesUcopia() 
			throws KeyManagementException, NoSuchAlgorithmException, MalformedURLException, IOException {
		// Sends a list request on the same transport as commands and builds a map keyed by login.
		ListUsersRequest listUsers = new ListUsersRequest(parwifi);
		Map<String, UcopiaUser> acomptesUcopia = new HashMap<>();
		String reponse = null;
		if (httpsActif) {
			reponse = envoyerRequeteHttps(listUsers);
		}
		else {
			reponse = envoyerRequete(listUsers);
		}
		// A blank reply gives an empty map, so resynchronisation then adds every subscriber and
		// deletes nothing.
		if (reponse == null || reponse.trim().isEmpty()) { return acomptesUcopia; }
		// Analyse de la réponse
		String[] abonnes = reponse.split(regexLignes);
		if (abonnes != null) {
			for (String abonne : abonnes) {
				// id (login du wifi) ; lastname (nom) ; firstname (prenom ou n° chambre);
				String[] champs = abonne.trim().split(";"); 
				String login = null;
				String nom = null;
				String prenom = null;
				if (champs != null) {
					for (String champ : champs) {
						if (login == null) {
							login = champ.trim();
						}
						else if (nom == null) {
							nom = champ.trim();
						}
						else if (prenom == null) {
							prenom = champ.trim();
						}
					}
					System.out.println("********************");
					System.out.println("login=" + login);
					System.out.println("nom=" + nom);
					System.out.println("prenom=" + prenom);
					System.out.println("********************" + "\n");
					// Blank lines yield an empty login and are skipped. A login repeated on a
					// later line replaces the earlier entry.
					if (login != null && ! login.trim().isEmpty()) {
						acomptesUcopia.put(login, new UcopiaUser(login, nom, prenom));
					}
				}
			}
		}
		
		return acomptesUcopia;
	}
	
	/**
	 * Charge les paramètres UCOPIA depuis le fichier conf wifi.ini
	 * @return vrai si le chargement a réussi
	 */
	private boolean chargerConfig() {
		// The file is <application dir>/conf/conf wifi.ini, with a space in the file name, under
		// the UCOPIA section. The constructor ignores the returned flag.
		String repApp = AppRoomService.instance.getConf().getPathFile();
		String uriFichierConfig = repApp + File.separator + "conf" + File.separator 
				+ "conf wifi.ini" ;
		try 
		{
			config = new IniFile(true);
			config.load(uriFichierConfig);

			// Keys are read in order. A parse error such as a non-numeric delay stops at that key,
			// so earlier keys keep their new values, later ones keep their defaults, and false is
			// returned.
			try {
				String delaiInterCommande = config.get("UCOPIA", "wifi.ucopia.delai.intercommande");
				if (delaiInterCommande != null && ! delaiInterCommande.trim().isEmpty()) {
					this.delaiInterCommande = Long.parseLong(delaiInterCommande.trim());
				}
				
				String delaiCommandes = config.get("UCOPIA", "wifi.ucopia.delai.commandes");
				if (delaiCommandes != null && ! delaiCommandes.trim().isEmpty()) {
					this.delaiCommandes = Long.parseLong(delaiCommandes.trim());
				}
				
				String resynchro = config.get("UCOPIA", "wifi.ucopia.resynchronisation");
				// The emptiness test here does not trim, so a value of only spaces reaches
				// parseInt as "" and fails like any other bad number.
				if (resynchro != null && ! resynchro.isEmpty()) {
					modeResynchro = Integer.parseInt(resynchro.trim());
				}
				
				String resynchroAcompteSecurise = config.get("UCOPIA", "wifi.ucopia.resynchronisation.securiser.comptes");
				if (resynchroAcompteSecurise != null && !resynchroAcompteSecurise.isEmpty()) {
					String[] acomptes = resynchroAcompteSecurise.split(";");
					if (acomptes != null) {
						for (String acompte : acomptes) {
							acompte = acompte.trim();
							if (! acompte.isEmpty()) {
								comptesSecurises.add(acompte);
							}
						}
					}
				}
				
				String sslContextStr = config.get("UCOPIA", "wifi.ucopia.https.ssl.context");
				if (sslContextStr != null && ! sslContextStr.isEmpty()) {
					int sslContext = Integer.parseInt(sslContextStr.trim());
					if (sslContext == 0) {
						certMode = CertMode.NORMALE;
					}
					else {
						certMode = CertMode.TRUST_ALL_CERT;
					}
				}
				
				String regexListUsers = config.get("UCOPIA", "wifi.ucopia.resynchronisation.regex");
				if (regexListUsers != null && ! regexListUsers.isEmpty()) {
					// The value replaces the default line separator pattern as given, without
					// trimming.
					regexLignes = regexListUsers;
				}
				
				String detailsReponse = config.get("UCOPIA", "wifi.ucopia.reponse.details");
				if (detailsReponse != null && !detailsReponse.isEmpty()) {
					// Only the exact lowercase "true" enables details; any other non-empty value,
					// "TRUE" included, disables them.
					afficherDetails = "true".equals(detailsReponse);
				}
				
				return true;
			}
			catch (Exception e) {
				e.printStackTrace();
				JournalLog.logException("LOG_115##WIFI UCOPIA@@" + uriFichierConfig, 
						"MSG_ID_WIFI_INIT_CONF", e);
			}
		} catch (Exception e) {
			e.printStackTrace();
			JournalLog.logException("LOG_115##WIFI UCOPIA@@" + uriFichierConfig, 
					"MSG_ID_WIFI_INIT_CONF", e);
		}
		
		return false;
	}
	
	private final TrustManager[] trustManagers =
		    new TrustManager[] {new X509TrustManager() {
		        public X509Certificate[] getAcceptedIssuers() { return null; }
			    @Override
			    public void checkServerTrusted(X509Certificate[] chain,
			                                   String authType) throws CertificateException {
			    }
			    @Override
			    public void checkClientTrusted(X509Certificate[] chain,
			                                   String authType) throws CertificateException {
			    }
			}
	};

}
