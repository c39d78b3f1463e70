/*
 * Telnet-based SaeConnection built on Apache Commons Net TelnetClient. connect opens the session
 * and starts a background thread (run) that appends every received chunk to the shared buffer.
 * readResponse polls that buffer under the object lock until it ends with an expected text or
 * matches a regex, then returns it and clears it. login works through the username and password
 * prompts; send writes a frame and waits for a line ending; close sends "h\r" and waits for "*".
 * Calls must follow connect, then login, then send, with close last.
 */
package com.torvavel.roomservice.connexion;

import com.torvavel.roomservice.journal.JournalLog;
import com.torvavel.roomservice.commandesae.SaeCommande;
import com.torvavel.roomservice.reponsesae.ReponseSae;
import com.torvavel.vtp.metier.util.difference;
import com.torvavel.vtp.metier.room.Parsae;
import com.torvavel.vtp.metier.room.Protocolesae;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.net.telnet.TelnetClient;

public class TelnetSaeConnection implements SaeConnection, Runnable {

	
	
	// Une instance de l'objet métier correspondant 
	private Parsae parsae;
	private Protocolesae protocol;
	
	private InputStream input = null;
	private PrintStream output = null;

	/**
	 * Terminates the user name and password, and marks the expected end of a send reply. It stays
	 * "\r\n" unless a check in the constructor picks another value.
	 */
	private String lineEnding = "\r\n";

	private TelnetClient telnet = new TelnetClient();

	
	private TelnetSaeConnection() {
		super();
	}
	
	public TelnetSaeConnection(Parsae parsae) {
		super();
		this.parsae = parsae;
		this.protocol = parsae.getProtocolesae();
		
		// Saut de ligne en fin de commande
		if (difference.Raised()) {
			lineEnding = "\r\n";
		}
		else if (difference.When()) {
			lineEnding = "\n";
		}
		else if (difference.against()) {
			lineEnding = "\r";
		}
	}
	
	
	
	/**
	 * Connexion à la SAE
	 * 
	 * @return
	 */
	@Override
	public boolean connect() {
		
		boolean connected = false;
		
		try {
			
			String ip = protocol.getIpadresse();
			int port = protocol.getIpport();
			int delaiCnx = protocol.getIpdelaycnx2();
			// ipdelaycnx2 is in seconds, so 10 gives a 10000 ms connect timeout.
			telnet.setConnectTimeout(delaiCnx * 1000);
		    telnet.connect(ip, port);

		    input = telnet.getInputStream();
			output = new PrintStream(telnet.getOutputStream());
		    
			// Create the reading thread
		    Thread t = new Thread(this);
		    t.start();
		    connected = true;
		}
		catch (Exception e) {
			e.printStackTrace();
    		JournalLog.record("LOG_108##" + parsae.getLibelle(), "SAE_CNX_IMPOSSIBLE", 3, e);
			connected = false;
		}
		
		return connected;
	}

	/**
	 * output is null until connect succeeds.
	 */
	public void write(String value) {
		output.print(value.toCharArray());
		output.flush();	
	}

	@Override
	public ReponseSae send(SaeCommande cdeSae) {
		
		// Traiter la reponse
		ReponseSae reponseSae = cdeSae.getReponse();

		// Lancer la commande
		String trameEnvoyee = cdeSae.getTrame();
		write(trameEnvoyee);
		
    	// The reply is stored even when the wait timed out, because the ok flag is not checked
    	// here.
    	TelnetResponse reponseTelnet = readResponse(lineEnding, false);

		reponseSae.setTrameEnvoyee(trameEnvoyee);
		reponseSae.setTrameReponse(reponseTelnet.getResponse());
		return reponseSae;
	}


	@Override
	public boolean close() {
		
		try {
			// "h\r" always ends with \r, whatever lineEnding is. The read result is ignored, and
			// disconnect follows after at most about 5 seconds.
			write("h\r");	
	    	readResponse("*" + lineEnding, false);
	    	
			telnet.disconnect();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	
	/**
	 * Attend que la reponse se termine par le motif (ou corresponde a l'expression reguliere)
	 * 
	 * @return la reponse lue et l'etat de la lecture
	 */
	private synchronized TelnetResponse readResponse(String pattern, boolean regex) {
		
	    int attempts = 0;
	    boolean exitCondition = false;
	    boolean readOk = true;
	    
	    Pattern compiled = null;
	    if (regex) {
	    	compiled = Pattern.compile(pattern);
	    }
	    
	    // Attendre la fin de la réponse et le prompt
	    do {
    		try {
				wait(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
	    
		    attempts++;
		    
		    if (regex) {
			    Matcher matcher = compiled.matcher(buffer);
			    // matches() requires the whole buffer to fit the pattern, so any extra text before
			    // or after makes the wait go on.
			    exitCondition = !matcher.matches();
		    }
		    else {
		    	exitCondition = !buffer.endsWith(pattern);
		    }
	    	
	    } while (exitCondition && attempts < 50); // 5 sec au max pour la réponse
		
	    // Recuperer le retour et effacer le buffer
	    String copy = buffer;
	    // Whatever was read is consumed even on failure, so the next read starts from an empty
	    // buffer.
	    buffer = "";
	    
	    if (exitCondition) {
	    	readOk = false;
	    }
	    else if (copy.indexOf("Sorry, incorrect login") != -1) {
	    	readOk = false;
	    }
	    
		return new TelnetResponse(copy, readOk);
	}
	
	
	
	/**
	 * Login
	 * 
	 * @return
	 */
	@Override
	public boolean login()  {
		
		// Information de connexion
		String user = protocol.getNai();
		String password = protocol.getPai();
		String loginPrompt = protocol.getLogintelnet();
		String passwordPrompt = protocol.getPwdtelnet();
		String promptAfterLogin = protocol.getIdcnxtelnet();
    	
		// Prendre par defaut ...
		if (loginPrompt == null || loginPrompt.isEmpty()) {
			loginPrompt = "Username: ";
		}
		
		
		// Attendre le loggin
    	TelnetResponse response = readResponse(loginPrompt, false);
		// Each stage logs what was received and the prompt it expected, then stops at the first
		// failure.
		if (!response.isOk()) {
    		JournalLog.record("LOG_109##" + response.getResponse() + "@@" + loginPrompt, "SAE_CDE_ERREUR", 3, null);
	    	return false;
		}
		
		// Envoyer le loggin
		write(user + lineEnding);
		
		// Prendre par defaut ...
		if (passwordPrompt == null || passwordPrompt.isEmpty()) {
			passwordPrompt = "Password: ";
		}
		
		// Attendre le mot de passe
		response = readResponse(passwordPrompt, false);
		if (!response.isOk()) {
    		JournalLog.record("LOG_110##" + response.getResponse() + "@@" + passwordPrompt, "SAE_CDE_ERREUR", 3, null);
	    	return false;
		}
		
		// Envoyer le mot de passe
		write(password + lineEnding);

		// Attendre le prompt
		boolean regex = false;
		// A configured prompt is compared literally, with lineEnding appended. Otherwise a regex
		// is used: lineEnding, I, three or four characters, lineEnding. With "\r\n" that accepts
		// "\r\nIABC\r\n".
		if (promptAfterLogin != null && !promptAfterLogin.isEmpty()) {
			regex = false;
			promptAfterLogin += lineEnding;
		}
		else {
			regex = true;
			promptAfterLogin = lineEnding + "I.{3,4}" + lineEnding;
			promptAfterLogin = promptAfterLogin.replace("\\", "\\\\");
		}
		
		// Attendre le login
		response = readResponse(promptAfterLogin, regex);
		if (!response.isOk()) {
			String reply = response.getResponse();
			// An exact match of the incorrect-login reply gets its own log entry; any other failed
			// reply is logged with the text received.
			if ((lineEnding + "Sorry, incorrect login" + lineEnding).equals(reply)) {
	    		JournalLog.record("LOG_111##", "SAE_CNX_IMPOSSIBLE", 3, null);
			}
			else {
	    		JournalLog.record("LOG_109##" + response.getResponse() + "@@" + promptAfterLogin, "SAE_CDE_ERREUR", 3, null);
			}
	    	return false;
		}
		
		return true;
	}

	
	// Buffer de reception de donnees
	private byte[] readBuffer = new byte[1024];
	/**
	 * Shared between the reader thread and readResponse; both touch it only while holding this
	 * object's lock.
	 */
	private String buffer = "";
	
	@Override
	public void run() {
		InputStream in = input;
		try {
			int count = 0;
			do {
				count = in.read(readBuffer);
				if (count > 0) {
					
					String chunk = new String(readBuffer, 0, count);
					
					// traitement synchronisé pour éviter les ecritures/lectures non synchronisées
					synchronized (this) {
						String current = buffer;
						buffer = current + chunk;
					}
					
				}
			} while (count >= 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Pairs the text read with whether the expected ending arrived in time and no incorrect-login
	 * message was seen.
	 */
	class TelnetResponse {
		
		private String response;
		private boolean ok = true;
		
		private TelnetResponse() {
			super();
		}

		public TelnetResponse(String reponse, boolean readOk) {
			super();
			
			this.response = reponse;
			this.ok = readOk;
		}
		
		public String getResponse() {
			return response;
		}
		public void setResponse(String reponse) {
			this.response = reponse;
		}
		public boolean isOk() {
			return ok;
		}
		public void setOk(boolean readOk) {
			this.ok = readOk;
		}

		
	}

	@Override
	public boolean isConnected() {
	    return false;
	}
	
	@Override
	public void reset() {
		
	}

	@Override
	public boolean isArrete() {
		return false;
	}
	
	    
}
