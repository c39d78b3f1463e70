/*
 * Polls an FTP server for HL7 files and feeds each HL7 v2 message they contain to ADT handlers.
 * The constructor fixes the connection settings and builds a MessageTypeRouter with six ADT
 * trigger handlers bound to front office 1. connect must then open and log in the shared FTPClient
 * before listFiles or retrieveFile use it. listFiles keeps the remote names that fully match the
 * file pattern. retrieveFile streams one file through processMessages, which splits it into
 * messages, parses each as HL7 2.6 and hands it to the router.
 */
package com.torvavel.roomservice.frontoffice.hl7.protocole.ftp.client;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.app.ApplicationException;
import ca.uhn.hl7v2.app.MessageTypeRouter;
import ca.uhn.hl7v2.model.Message;
import ca.uhn.hl7v2.parser.CanonicalModelClassFactory;
import ca.uhn.hl7v2.parser.EncodingNotSupportedException;
import ca.uhn.hl7v2.parser.PipeParser;
import ca.uhn.hl7v2.util.Hl7InputStreamMessageStringIterator;
import ca.uhn.hl7v2.validation.impl.NoValidation;

import com.torvavel.roomservice.frontoffice.hl7.evenement.application.AnnulerDeplacer;
import com.torvavel.roomservice.frontoffice.hl7.evenement.application.Arriver;
import com.torvavel.roomservice.frontoffice.hl7.evenement.application.AnnulationArriver;
import com.torvavel.roomservice.frontoffice.hl7.evenement.application.Depart;
import com.torvavel.roomservice.frontoffice.hl7.evenement.application.CancelDeparture;
import com.torvavel.roomservice.frontoffice.hl7.evenement.application.Move;
import com.torvavel.vtp.metier.Frontoffice;
import com.torvavel.roomservice.journal.JournalLog;
import com.torvavel.roomservice.SpringContextHolder;
import com.torvavel.vtp.metier.service.IFrontofficeService;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

public class FtpClientHL7 {

	/**
	 * Shared FTP session that connect creates and that listFiles and retrieveFile reuse; it stays
	 * null until connect runs.
	 */
	private FTPClient client;
	
	private String host;
	private int port;
	private boolean passiveMode;
	private String user;
	private String password;
	private String remoteDirectory;
	private String filePattern;
	/**
	 * Dispatches each parsed message to the handler registered for its message type and trigger
	 * event, e.g. an ADT^A03 goes to Depart.
	 */
	private MessageTypeRouter router;

	private IFrontofficeService frontofficeService = (IFrontofficeService) SpringContextHolder.getBean("frontofficeService");

	/**
	 * Runs one polling pass: connect, list the matching files, then download and process each in
	 * turn on the same session.
	 */
	public static void main(String[] args) {
		FtpClientHL7 c = new FtpClientHL7();
		c.connect();
		List<String> fichiers;
		fichiers = c.listFiles();
		for (String fichier : fichiers) {
			System.out.println("fichier=" + fichier);
			c.retrieveFile(fichier);
		}
	}

	public FtpClientHL7() {
		this.host = "127.0.0.1";
		this.port = 21;
		this.passiveMode = true;
		this.user ="ftpuser";
		this.password = "<FTP_PASSWORD>";
		this.remoteDirectory = ".\\";
		
		// Matched whole against each remote name and case-sensitive, so MDS2VTP_0001.HL7 is kept
		// while MDS2VTP_0001.HL7.bak or mds2vtp_0001.HL7 are not.
		this.filePattern = "MDS2VTP_.*\\.HL7";
		
		this.router = new MessageTypeRouter();
		
		IFrontofficeService frontofficeService = (IFrontofficeService) SpringContextHolder.getBean("frontofficeService");
		// Every handler shares front office 1, so every message processed here is attributed to
		// that front office.
		Frontoffice fo= frontofficeService.getFrontofficeParId(1);
 		router.registerApplication("ADT", "A01", new Arriver(fo));
 		router.registerApplication("ADT", "A11", new AnnulationArriver(fo));
 		router.registerApplication("ADT", "A03", new Depart(fo));
 		router.registerApplication("ADT", "A13", new CancelDeparture(fo));
 		router.registerApplication("ADT", "A02", new Move(fo));
 		router.registerApplication("ADT", "A12", new AnnulerDeplacer(fo));
 		
	}
	
	private boolean connect() {
		boolean connecter = false;
		try {
			// Création de l'objet FTPClient et de sa config
			client = new FTPClient();
			// Both values are in milliseconds and are set before connect so that the socket is
			// opened with them.
			client.setConnectTimeout(60000); // Mettre un timeout avant de lever une exception
			client.setDefaultTimeout(60000);

			// Connexion au serveur FTP
			client.connect(host, port);
			
			if (passiveMode) {
				client.enterLocalPassiveMode();
			}
			// The socket timeout applies to the already open control socket, so it has to follow
			// connect.
			client.setSoTimeout(60000); // Couper la session si 1 minute d'inactivité (ni envoi ni reception de données)
			// Bounds each wait for data on a transfer socket to two minutes.
			client.setDataTimeout(120000);

			// Login
			client.login(user, password);

			// On vérifie maintenant que la connexion est bonne en récupérant le code de
			// réponse
			int reponse = client.getReplyCode();

			// Success is decided from the last reply code, which comes from the login exchange:
			// any 2xx code counts.
			if (!FTPReply.isPositiveCompletion(reponse)) {
				// Déconnexion si la connexion a échouée
				client.disconnect();
				System.err.println("Le serveur FTP refuse la connexion");
				JournalLog.logError("LOG_98##", "MSG_ID_CNX_PPP_ERR");
			} else {
				// Connexion réussi
				connecter = true;
				// Binary mode keeps the file bytes unaltered, so HL7 segment separators reach the
				// parser as sent.
				client.setFileType(FTP.BINARY_FILE_TYPE);
				if (remoteDirectory != null) {
					client.changeWorkingDirectory(remoteDirectory);
				}

			}
		} catch (Exception e) {
			// Any failure, such as an unreachable host or a timeout, leaves connecter false.
			JournalLog.logError("LOG_99##", "MSG_ID_CNX_PPP_ERR");
			e.printStackTrace();
		}
		return connecter;
	}

	private void retrieveFile(String remoteName) {
		boolean erreur = false;
		InputStream stream = null;
		try {
			// Null means the server refused to start the transfer; the failure is logged and this
			// file is skipped.
			stream = client.retrieveFileStream(remoteName);
			if (stream == null) {
				erreur = true;
				JournalLog.logError("LOG_100##" + remoteName, "MSG_ID_CNX_PPP_ERR");
				return;
			}
			try {
				processMessages(stream);
			} finally {
				// The stream must be closed before completePendingCommand, which reads the
				// server's final transfer reply; the reverse order can block waiting for that
				// reply.
				stream.close();
			}
			
			if (!client.completePendingCommand()) {
				erreur = true;
				System.err.println("File transfer failed.");
				JournalLog.logError("LOG_100##" + remoteName, "MSG_ID_CNX_PPP_ERR");
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			JournalLog.logException("LOG_100##" + remoteName, "MSG_ID_CNX_PPP_ERR", e);
			erreur = true;
		} catch (IOException e) {
			JournalLog.logException("LOG_100##" + remoteName, "MSG_ID_CNX_PPP_ERR", e);
			e.printStackTrace();
			erreur = true;
		}
	}

	private void processMessages(final InputStream input){
		String message;
		// Splits the stream into one string per message, each beginning at an MSH segment.
		final Hl7InputStreamMessageStringIterator iter = new Hl7InputStreamMessageStringIterator(input);
		while (iter.hasNext()) {
			message = iter.next();
			// The canonical factory parses every version into the 2.6 model classes, and
			// NoValidation skips conformance checks, so messages from older versions still reach
			// the handlers.
			final CanonicalModelClassFactory mcf = new CanonicalModelClassFactory("2.6");
			final PipeParser parser = new PipeParser(mcf);
			
			parser.setValidationContext(new NoValidation());
			// A parse or handler failure is printed and the loop moves on, so one bad message does
			// not stop the rest of the file.
			try {
				final Message msg = parser.parse(message);
				router.processMessage(msg);

			} catch (EncodingNotSupportedException e) {
				e.printStackTrace();
			} catch (HL7Exception e) {
				e.printStackTrace();
			} catch (ApplicationException e) {
				e.printStackTrace();
			}
		}

	}

	public List<String> listFiles() {
		String[] files = null;
		List<String> tickets = new ArrayList<String>();
		boolean isExpReg = true; // on part du principe que le pattern est soit une expression régulière normale,
									// soit un nom donné

		Pattern p = Pattern.compile(filePattern);
		try {
			files = client.listNames();
			// listNames gives null when the listing fails, which yields an empty list rather than
			// an error.
			if (files == null) {
				return tickets;
			}
			for (String file : files) {
				if (isExpReg) {
					Matcher m = p.matcher(file);
					if (m.matches()) {
						tickets.add(file);
					}
				} else {
					if (file.startsWith(filePattern)) {
						tickets.add(file);
					}
				}
			}
		} catch (IOException e) {
			JournalLog.logException("LOG_101##", "MSG_ID_CNX_PPP_ERR", e);
			e.printStackTrace();
		}
		return tickets;

	}

}
