/*
 * Serves one SIGEMS socket connection: it reads a single fixed-length frame, answers it and closes
 * the socket. handleSocket reads up to 120 characters and wraps them in a Trame. A valid frame is
 * dispatched by its three-letter transaction code, an invalid one is answered with an empty frame,
 * and the reply goes back on the same socket. Each handler works within the establishment chosen
 * at construction and delegates to FrontofficeSigems or the front office services. Any exception
 * in a handler becomes an empty frame carrying the dossier id. When the PBX transparency setting
 * is on, both frames are logged in HTML-escaped form.
 */
package com.torvavel.roomservice.frontoffice.sigems;

import com.torvavel.roomservice.AppRoomService;
import com.torvavel.roomservice.journal.JournalLog;
import com.torvavel.roomservice.SpringContextHolder;
import com.torvavel.vtp.metier.Frontoffice;
import com.torvavel.vtp.metier.Pargen;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.room.AbonnesRoom;
import com.torvavel.vtp.metier.room.Chambre;
import com.torvavel.vtp.metier.room.Etablissement;
import com.torvavel.vtp.metier.room.service.IAbonnesRoomService;
import com.torvavel.vtp.metier.room.service.IAutocommandeService;
import com.torvavel.vtp.metier.room.service.ICaisseService;
import com.torvavel.vtp.metier.room.service.IChambreService;
import com.torvavel.vtp.metier.room.service.ISdaService;
import com.torvavel.vtp.metier.room.service.ITicketRoomService;
import com.torvavel.vtp.metier.service.IFrontofficeService;
import com.torvavel.vtp.metier.stats.service.IAutocommandeStatsService;
import com.torvavel.vtp.metier.stats.service.INiveauxService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;

public class ProtocoleSigemsRunnable implements Runnable {

	private Socket socket;
	private Etablissement etablissement;
	private Frontoffice frontoffice;
	private IChambreService chambreService;
	private IAbonnesRoomService abonnesRoomService;
	private ICaisseService caisseService;
	private IAutocommandeService autocommandeService;
	private ISdaService sdaService;
	private ITicketRoomService ticketRoomService;
	private INiveauxService niveauxService;
	private IAutocommandeStatsService autocommandeStatsService;
	private IFrontofficeService frontofficeService; 
	private Pargen pargen;

	/**
	 * Selects the direction arrow that formatTrame puts in front of a logged frame.
	 */
	public enum TrameType {
		REPONSE,
		RECUE;
	}

	/**
	 * Manual check that fetches one line from a local web endpoint and prints it.
	 */
	public static void main(String[] args) throws MalformedURLException, IOException {

		HttpURLConnection con = null;

		con = (HttpURLConnection) new URL("http://localhost:8888/VisualTaxeWeb/hl7Torvavel").openConnection();
		con.connect();
		InputStream httpStream = con.getInputStream();
		BufferedReader bf = new BufferedReader(new InputStreamReader(httpStream));
		String reponse = bf.readLine();

		System.out.println("reponse =" + reponse);

	}

	public ProtocoleSigemsRunnable(Socket clientSocket, Frontoffice frontoffice, Pargen pargen) {
		this.pargen = pargen;
		this.socket = clientSocket;
		this.frontoffice = frontoffice ;
		// All lookups use only the first establishment. An empty set throws NoSuchElementException
		// and a null set NullPointerException, so the front office must have at least one.
		Etablissement etablissement = frontoffice.getEtablissements().iterator().next();
		this.etablissement = etablissement;
		chambreService = (IChambreService) SpringContextHolder.getBean("chambreService");
		abonnesRoomService = (IAbonnesRoomService) SpringContextHolder.getBean("abonnesRoomService");
		caisseService = (ICaisseService) SpringContextHolder.getBean("caisseService");
		autocommandeService = (IAutocommandeService) SpringContextHolder.getBean("autocommandeService");
		sdaService = (ISdaService) SpringContextHolder.getBean("sdaService");
		ticketRoomService = (ITicketRoomService) SpringContextHolder.getBean("ticketRoomService");
		niveauxService = (INiveauxService) SpringContextHolder.getBean("niveauxService");
		autocommandeStatsService = (IAutocommandeStatsService) SpringContextHolder.getBean("autocommandeStatsService");
		frontofficeService = (IFrontofficeService) SpringContextHolder.getBean("frontofficeService"); 

	}

	@Override
	public void run() {
		// The finally block closes the socket however handleSocket ends, including on an unchecked
		// exception.
		try {
			handleSocket(socket);
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void handleSocket(Socket clientSocket) {
		InputStream input = null;
		int c = -1;
		StringBuilder sb = new StringBuilder();
		try {
			input = clientSocket.getInputStream();
			System.out.println("> lectureFluxClient :  Nouvelle trame reçue ...");

			// Reads byte by byte, mapping each byte 0 to 255 to one char, and stops at end of
			// stream or once 120 characters are held. A client sending exactly 120 bytes gets its
			// reply without closing its side. A shorter frame is only complete when the client
			// shuts down its output.
			do {
				
				if ((c = input.read()) == -1) {
					break;
				}
				sb.append((char) c);
				System.out.print((char) c);
			} while (sb.toString().length() < 120);
		} catch (Exception e) {
			// A read failure is logged, but processing goes on with whatever was read, so a
			// partial frame still goes through validation.
			e.printStackTrace();
			JournalLog.logException(e.getMessage(), "MSG_ID_SIGEMS_TRAME_RECUE", e);
		}

		String trameRecue = null;

		try {
			trameRecue = sb.toString();
			System.out.println("TRAME RECUE : [" + trameRecue + "]");
			Trame trameSigems = new Trame(trameRecue);
			Trame trameReponse = null;

			if (pargen.isTransparencePbx()) {
				JournalLog.logError(formatTrame(trameRecue, TrameType.RECUE), "MSG_ID_SIGEMS_TRAME_RECUE");
			}
			// Only a frame that Trame reports valid is dispatched; otherwise the reply is an empty
			// frame with no dossier id.
			if (trameSigems.isValid()) {
				trameReponse = dispatch(trameSigems);
			} else { // Erreur technique

				// The first and last characters are logged as signed byte values, e.g. char 200
				// logs as -56. With a one-character frame only carDeb is set, and carFin logs as
				// null.
				Byte carDeb = null;
				Byte carFin = null;
				if (trameRecue != null && !trameRecue.isEmpty()) {
					carDeb = (byte) trameRecue.charAt(0);
					if (trameRecue.length() >= 2) {
						carFin = (byte) trameRecue.charAt(trameRecue.length() - 1);
					}
				}
				JournalLog.logException("LOG_104##" + carDeb + "@@" + carFin + "@@" + formatTrame(trameRecue, TrameType.RECUE), "MSG_ID_SIGEMS_TRAME_RECUE",
						null);

				trameReponse = new TrameVide("");
			}

			if (pargen.isTransparencePbx()) {
				JournalLog.logError(formatTrame(trameReponse.toTrame(), TrameType.REPONSE), "MSG_ID_SIGEMS_TRAME_REPONSE");
			}

			System.out.println("TRAME REPONSE : [" + trameReponse.toTrame() + "]");
			// PrintWriter encodes with the platform default charset and is flushed but not closed,
			// which leaves closing the socket to run.
			PrintWriter pw = new PrintWriter(clientSocket.getOutputStream());
			pw.print(trameReponse.toTrame());
			pw.flush();
		} catch (UnknownHostException e) {
			e.printStackTrace();
			JournalLog.logException(e.getMessage(), "MSG_ID_SIGEMS_TRAME_RECUE", e);
		} catch (IOException e) {
			e.printStackTrace();
			JournalLog.logException(e.getMessage(), "MSG_ID_SIGEMS_TRAME_RECUE", e);
		}

	}

	/**
	 * Example: formatTrame("A<B", RECUE) gives "<< [<pre>A&lt;B</pre>] (length=3)"; the length is
	 * that of the raw frame, before escaping.
	 */
	private String formatTrame(String trame, TrameType typeTrame) {
		String trameFormater = "";

		if (typeTrame==TrameType.REPONSE) {
			trameFormater += ">> [";
		} else {
			trameFormater += "<< [";
		}
		int trameLong = 0;
		
		if (trameFormater != null) {
		trameLong =trame.length();
		trameFormater += "<pre>" + escapeHtml(trame) + "</pre>";
		}
		trameFormater += "]";
		trameFormater += " (length="+trameLong+")";
		return trameFormater;
	}

	/**
	 * Escapes the five HTML-significant characters so a frame shown in the log's pre block
	 * displays literally; a null text throws NullPointerException.
	 */
	private static String escapeHtml(String texte) {
		StringBuilder sb = new StringBuilder(texte.length());
		for (int i = 0; i < texte.length(); i++) {
			char ch = texte.charAt(i);
			switch (ch) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&#39;");
				break;
			default:
				sb.append(ch);
			}
		}
		return sb.toString();
	}

	/**
	 * Routes on the exact, case-sensitive transaction code; an unknown code gets an empty frame
	 * echoing the dossier id.
	 */
	public Trame dispatch(Trame trameSigems) {
		String typeTransaction = trameSigems.getTypeTransaction();
		if (typeTransaction.equals("ENH")) {
			return handleEnh(trameSigems);
		} else if (typeTransaction.equals("CRH")) {
			return handleCrh(trameSigems);
		}  else if (typeTransaction.equals("MOH")) {
			return handleMoh(trameSigems);
		}  else if (typeTransaction.equals("LEH")) {
			return handleLeh(trameSigems);
		}  else if (typeTransaction.equals("SOH")) {
			return handleSoh(trameSigems);
		}  else if (typeTransaction.equals("TFH")) {
			return handleTfh(trameSigems);
		} else {
			return new TrameVide(trameSigems.getIdDossier());
		}
	}

	/**
	 * Moves the subscriber of the dossier to the room named in the frame and answers with the new
	 * room; an unknown dossier or a failed move yields an empty frame.
	 */
	public Trame handleTfh(Trame trameSigems) {
		String iddossier = trameSigems.getIdDossier(); 
		String chambreTransfert = trameSigems.getChambre();
		try {
			AbonnesRoom abonne = findAbonne(iddossier);
			Chambre nouvelleChambre =frontofficeService.setFrontofficeDeplacerAbonne(abonne, chambreTransfert, etablissement);
			return FrontofficeSigems.getInstance().toProject(nouvelleChambre, "TFH");
		} catch (Exception e) {
			e.printStackTrace();
			JournalLog.logException("MSG_ID_SIGEMS_TFH_ERR", e);
			return new TrameVide(iddossier);
		}

	}
	
	/**
	 * Finds the subscriber's room or cabin, builds the SOH reply, then asks the web application to
	 * bill that room. The reply goes out only if billing answered OK; otherwise an empty frame
	 * goes out.
	 */
	public Trame handleSoh(Trame trameSigems) {
		String iddossier = trameSigems.getIdDossier();                                                                                                   
		try {
			AbonnesRoom abonne = findAbonne(iddossier);
			Chambre chambre = chambreService.getChambreOuCabineParIdAbonne(abonne.getCompteur());
			if(chambre == null) {
				throw new TorvavelException("La chambre n°"+trameSigems.getChambre()+" n'éxiste pas");
			}
			
			Trame trameSigemes = FrontofficeSigems.getInstance().toProject(chambre, "SOH");
			
			int idChambre = chambre.getCompteur();
			
			// The billing request targets the configured Tomcat host and port; for room 42 the
			// query is id=42&type=facture.
			HttpURLConnection con = null;
			int portTomcat = AppRoomService.instance.getConf().getTomcatPort();
			String ipTomcat = AppRoomService.instance.getConf().getTomcatIp();
			con = (HttpURLConnection) new URL("http://" + ipTomcat + ":" + portTomcat + "/VisualTaxeWeb/facturation?id=" + idChambre
					+ "&type=facture").openConnection();
			con.connect();
			String reponse;
			// Only the first response line is read. try-with-resources closes the stream, and the
			// finally block releases the connection, even on a read error.
			try (InputStream httpStream = con.getInputStream()) {
				BufferedReader bf = new BufferedReader(new InputStreamReader(httpStream));
				reponse = bf.readLine();
			} finally {
				con.disconnect();
			}
	
			System.out.println("reponse facture=" + reponse);
	
			// Comparing from the literal makes a null reponse, from an empty body, count as a
			// failure instead of throwing a NullPointerException.
			if (!"OK".equals(reponse)) {
				throw new TorvavelException("ERREUR_FRONT_OFFICE_FACTURATION", frontoffice.getLibelle());
			}

			return trameSigemes;
		} catch (Exception e) {
			e.printStackTrace();
			JournalLog.logException("MSG_ID_SIGEMS_SOH_ERR", e);
			return new TrameVide(iddossier);
		}
	}

	/**
	 * Answers with the current room or cabin of the dossier's subscriber as a LEH frame; lookup
	 * failures give an empty frame.
	 */
	public Trame handleLeh(Trame trameSigems) {
		String iddossier = trameSigems.getIdDossier(); 
		try {
			AbonnesRoom abonne = findAbonne(iddossier);
			Chambre chambre = chambreService.getChambreOuCabineParIdAbonne(abonne.getCompteur());
			return FrontofficeSigems.getInstance().toProject(chambre, "LEH");
		} catch (Exception e) {
			e.printStackTrace();
			JournalLog.logException("MSG_ID_SIGEMS_LEH_ERR", e);
			return new TrameVide(iddossier);
		}
	}
	
	/**
	 * Delegates the whole frame to FrontofficeSigems with the bound establishment; any exception
	 * becomes an empty frame for the dossier.
	 */
	public Trame handleMoh(Trame trameSigems) {
		try {
			return FrontofficeSigems.getInstance().modifierAbonne(trameSigems, etablissement);
		} catch (Exception e) {
			e.printStackTrace();
			JournalLog.logException("MSG_ID_SIGEMS_MOH_ERR", e);
			return new TrameVide(trameSigems.getIdDossier());
		}
	}

	/**
	 * Searches by dossier id within the bound establishment only, so the same dossier in another
	 * establishment is not found. A miss throws, and each handler turns that into an empty frame.
	 */
	private AbonnesRoom findAbonne(final String iddossier) throws TorvavelException {
		AbonnesRoom abonne = abonnesRoomService.getAbonnesRoomParIdDossier(iddossier, etablissement.getCompteur());
		if (abonne == null) {
			throw new TorvavelException("L'abonné avec le numéro de dossier {0} n'éxiste pas dans l'établissement {1}",
					iddossier, etablissement.getEtablissement());
		}
		return abonne;
	}

	/**
	 * Passes the value field on as raw text; crediterAbonne receives it unparsed.
	 */
	public Trame handleCrh(Trame trameSigems) {
		String iddossier = trameSigems.getIdDossier(); 
		String valeurStr = trameSigems.getValeur();
		
		try {
			return FrontofficeSigems.getInstance().crediterAbonne(iddossier, valeurStr, etablissement);
		} catch (Exception e) {
			e.printStackTrace();
			JournalLog.logException("MSG_ID_SIGEMS_CRH_ERR", e);
			System.out.println("[FIN transactionCRH] clientSocket="+socket);
			return new TrameVide(iddossier);
		}
	}

	/**
	 * Same error path as the other handlers: log the exception, then answer with an empty frame
	 * carrying the dossier id.
	 */
	public Trame handleEnh(Trame trameSigems) { 
		try {
			return FrontofficeSigems.getInstance().arriverAbonne(trameSigems, etablissement);
		} catch (Exception e) {
			JournalLog.logException("MSG_ID_SIGEMS_ENH_ERR", e);
			e.printStackTrace();
			return new TrameVide(trameSigems.getIdDossier());
		}
	}

}
