/*
 * Decides whether the PBX accepted an AHL command sent for an Autocommande, and builds an HTML
 * summary of the exchange. The sent command and its parsed reply are set through Raised and was
 * before isAccepted is used; trameReponse, trameEnvoyee and code are inherited from ReponseBase.
 * isAccepted treats a lone ACK character as success and NAK as failure. Any other answer goes
 * through verifierReponse, which reads a two-character action/condition status from the reply
 * suffix, stores it in code and lets the command check it, with condition 'A' accepted for some
 * commands. getDescription turns code back into text through ACTION_LABELS and CONDITION_LABELS.
 */
package com.torvavel.roomservice.reponsesae;

import com.torvavel.roomservice.alcatel.ahl.commandes.impl.CheckIn;
import com.torvavel.roomservice.alcatel.ahl.commandes.impl.RecordR;
import com.torvavel.roomservice.journal.JournalLog;
import com.torvavel.vtp.metier.util.MessageBundle;
import com.torvavel.vtp.metier.room.Autocommande;
import com.torvavel.vtp.metier.room.Parsae;

import java.util.HashMap;
import java.util.Map;

public class ReponseAHL extends ReponseBase implements ReponseSae {
	
	/**
	 * Set through Raised; while it is null, isAccepted returns false whatever the response.
	 */
	private com.torvavel.roomservice.alcatel.ahl.commandes.Command commande = null;
	
	/**
	 * Set through was; verifierReponse casts it to RecordR to read the status suffix.
	 */
	private com.torvavel.roomservice.alcatel.ahl.commandes.Command replyCommande = null;
	
	/**
	 * Keyed by the first character of the status code; the " " key covers a blank action
	 * character.
	 */
	public static Map<String, String> ACTION_LABELS = new HashMap<String, String>();
	static {
		ACTION_LABELS.put("I","Reply to : Check In, and execute");
		ACTION_LABELS.put("J","Refuse : Check In");
		ACTION_LABELS.put("O","Reply to : Check Out, and execute");
		ACTION_LABELS.put("P","Refuse : Check Out");
		ACTION_LABELS.put("M","Reply to : Modification, and execute");
		ACTION_LABELS.put("N","Refuse : Modification");
		ACTION_LABELS.put("A","Reply to : Phone Allocation, and execute*");
		ACTION_LABELS.put("B","Refuse : Phone Allocation*");
		ACTION_LABELS.put("Q","Reply to : Interrogation");
		ACTION_LABELS.put("R","Refuse : Interrogation");
		ACTION_LABELS.put("D","Reply to : Suite association / disassociation* (in TCP/IP mode)");
		ACTION_LABELS.put("S","Refuse : Suite association / disassociation*");
		ACTION_LABELS.put("V","Reply to : Facility (Voice Mail, Paging ...) attribution or information");
		ACTION_LABELS.put("W","Refuse : Facility (Voice Mail, Paging ...) attribution or information");
		ACTION_LABELS.put("T","Refuse : Re-iniTialisation");
		ACTION_LABELS.put("U","Reply to : Night Audit (in TCP/IP mode)");
		ACTION_LABELS.put("Z","Refuse : Night Audit (in TCP/IP mode");
		ACTION_LABELS.put(" ","Reply to : last command");
	}
	/**
	 * Keyed by the second character of the status code, e.g. "H" for a correctly handled request.
	 */
	public static Map<String, String> CONDITION_LABELS = new HashMap<String, String>();
	static {
		CONDITION_LABELS.put("G","Invalid GPIN or room extension (out of range)");
		CONDITION_LABELS.put("A","Unavailable GPIN or room extension (Already checked in for 'Check-in' or Already checked out)");
		CONDITION_LABELS.put("R","Invalid Room Extension Number (out of range)");
		CONDITION_LABELS.put("U","Unavailable Room Extension + for 'room allocation': under repair room, phone line unavailable or room capacity exceeded with no overbooking authorisation + for 'Room Check-out': no guest in room + for 'Re-initialisation': no guest in room + for 'Dynamic suite' : not allowed for that extension");
		CONDITION_LABELS.put("O","Out of order Room Extension (to be cleaned ...) or 'overbooking' with overbooking authorisation");
		CONDITION_LABELS.put("P","Invalid or unavailable Guest Password");
		CONDITION_LABELS.put("E","Empty 'non DID GPIN File' or 'DID GPIN File' or both* or Execute without attribution or condition (TCP/IP)");
		CONDITION_LABELS.put("F","Forced 'non DID GPIN' or 'DID GPIN'*");
		CONDITION_LABELS.put("V","Out of order Voice Mail or link");
		CONDITION_LABELS.put("W","Working Mail Box");
		CONDITION_LABELS.put("C","Cancel Forwarding for change from mono-occupation to multi-occupation");
		CONDITION_LABELS.put("B","Forwarding on Paging or Voice Mail Box");
		CONDITION_LABELS.put("M","Not consulted Message (in mail box or at message desk)");
		CONDITION_LABELS.put("L","Busy Line with outgoing call");
		CONDITION_LABELS.put("X","EXceeding Voice Mail or Phone Book Capacity");
		CONDITION_LABELS.put("N","Name too short");
		CONDITION_LABELS.put("Q","Unreachable database");
		CONDITION_LABELS.put("D","Unreachable destination node");
		CONDITION_LABELS.put("H","Handled correctly");
		CONDITION_LABELS.put(" ","Execute and attribute GPIN or password");
		CONDITION_LABELS.put("Y","Out of facility range (mail box number ...)");
		CONDITION_LABELS.put("Z","Already existing facility (mail box ...)");
		CONDITION_LABELS.put("I","Not attributed facility (mail box ...)");
		CONDITION_LABELS.put("J","Non available feature");
		CONDITION_LABELS.put("K","Wrong message");
		CONDITION_LABELS.put("T","Other");
	}

	public static void main(String[] args) {
		}
	
	public ReponseAHL(Autocommande ac, Parsae parsae) {
		super(ac, parsae);
	}

	/**
	 * Contrôle la réponse
	 * 
	 * @param reponse
	 * @return true si la réponse est valide, sinon false
	 */
	private boolean isReponseValide(String reponse) {
		return true;
	}

	@Override
	public boolean isAccepted() {
		autocommande.getCommande();		
		String reponse = trameReponse;
		
		// Without a response or a sent command there is nothing to check, so the answer counts as
		// refused and code is left unchanged.
		if (reponse == null || commande == null) {
			return false;
		}
		
		//Commande non envoyée
		if ("-1".equals(code)) {
			return false;
		}
		
		//ACK (réponse positive uniquement)
		if (reponse.equals(String.valueOf((char)6))) {
			this.code = "ok";
			return true;
			
		//NAK
		} else if (reponse.equals(String.valueOf((char)21))) {
			return false;
			
		//On cherche dans la réponse si il s'agit d'une réponse spécifique 
		} else {
			//Si la commande ne supporte pas la réponse,
			//Alors retourner "ok"
			if (!commande.isValid()) {
				this.code = "ok";
				return true;
			}
			return verifierReponse();
		}
	}
	
	/**
	 * Extraire le code réponse et le vérifier
	 * 
	 * @return
	 */
	private boolean verifierReponse() {
		//Réponse typée comme une réponse supporter
		RecordR reply = null;
		try {
			// A reply of another type fails the cast; it is logged as LOG_112 together with the
			// built command, and the answer counts as refused.
			reply = (RecordR) replyCommande; 
		} catch(Exception e) {
			JournalLog.logException("LOG_112##"+autocommande.getCommande()+"@@"+commande.build(),"MSG_ID_DIALOG_PBX",e);
			return false;
		}
		
		//Réponse incorrecte
		if (reply.getSuffix() == null) {
			JournalLog.logError("LOG_113##"+null+"@@"+autocommande.getCommande()+"@@"+commande.build(),"MSG_ID_DIALOG_PBX");
			return false;
		}
		
		// For example, a suffix value "IH" gives action 'I' and condition 'H', stores code "IH",
		// and asks the command whether that pair is acceptable.
		String status = reply.getSuffix().getValeur();
		char action = status.charAt(0);
		char condition = status.charAt(1);
		this.code = "" + action + condition;
		boolean isReplyOk = commande.check(action, condition);
		if (isReplyOk) {
			return true;
		}
		
		//Certaines erreurs sont ignorées pour les commandes suivantes
		System.err.println("LA COMMANDE REPLY RETURN UNE ERREUR MAIS ...");
		// For these commands only condition 'A' (already checked in or out) turns a failed check
		// into success; e.g. "OA" on OPP returns true, while "OU" stays an error.
		if (
				"OPP".equals(autocommande.getCommande()) || 
				"CLP".equals(autocommande.getCommande()) ||
				"SDL".equals(autocommande.getCommande()) || 
				"SUN".equals(autocommande.getCommande()) ||
				"CLL".equals(autocommande.getCommande()) ||  
				"OPL".equals(autocommande.getCommande()) ||
				"CLR".equals(autocommande.getCommande()) || 
				"OPR".equals(autocommande.getCommande()) ||
				"COD".equals(autocommande.getCommande()) || 
				"COL".equals(autocommande.getCommande()) ||
				"PRS".equals(autocommande.getCommande()) ||
				"PRC".equals(autocommande.getCommande()) ||
				"CRP".equals(autocommande.getCommande()) ||
				"SUP".equals(autocommande.getCommande())
			)
		{
			//... ON RENVOIE OK
			if (condition == 'A') {
				System.err.println("...gpin ou roomExtension d\ufffdja arriv\ufffd ou parti DONC OK");
				return true;			
			}
		} else if ("SDA".equals(autocommande.getCommande()) && (commande instanceof CheckIn) && condition == 'A') {
			//... ON RENVOIE OK
			System.err.println("... CHECKIN DEJA ARRIVE OU PARTI DONC OK POUR COMMANDE SDA");
			return true;
		}
		System.err.println("... CA RESTE UNE ERREUR");
		return false;
	}
	
	/**
	 * Détail de la réponse
	 */
	@Override
	public String getDescription() {
		StringBuilder sb = new StringBuilder();

		MessageBundle msg = MessageBundle.getInstance();
		
		// The command name, room and source lines appear only when both the Autocommande and the
		// Parsae are present.
		if (autocommande != null && parsae != null) {
			String tradCde = msg.getMessage("CHAMBRE_CDE_SAE_"+autocommande.getCommande());
	        sb.append(tradCde).append(" (").append(autocommande.getCommande()).append(")").append("<br/>");
			sb.append("CHA: ").append(autocommande.getChambre()).append("<br/>");	
			sb.append("SOURCE: ").append(parsae.getLibelle()).append("<br/>");		
		}
		
		if (trameEnvoyee != null) {
			String logMsg = trameEnvoyee;
			//Nettoie la trame de ses caractères de contrôle (ENTER et SAUT à la ligne)
	        logMsg = logMsg.replace("\n\r", "");
			sb.append("ENVOYER: <pre>").append(escapeHtml(logMsg)).append("</pre><br/>");
		} else {
			sb.append("ENVOYER: null");
		}
		if (trameReponse != null) {
			String logMsg = trameReponse;
			//Nettoie la trame de ses caractères de contrôle (ENTER et SAUT à la ligne)
	        logMsg = logMsg.replace("\n\r", "");
			sb.append("REPONSE: <pre>").append(escapeHtml(logMsg)).append("</pre><br/>");
		} else {
			sb.append("REPONSE: null");
		}
		// Escaped like the frames, since this text is placed inside HTML.
		sb.append("CODE: ").append(code == null ? null : escapeHtml(code));
		
		String actionDetails = null;
    	String conditionDetails = null;
    	
			// Kept at '?' when code is too short; '?' is not a key in either map, so nothing is
			// looked up for it.
			char action = '?';
			char condition = '?';
		// Traces: code "IH" adds " I=Reply to : Check In, and execute, H=Handled correctly", while
		// "ok" finds no key in either map and adds no details line.
		if (code != null && !code.trim().isEmpty()) {

			if (code.length() > 0)
    		action = code.charAt(0);
			if (code.length() > 1)
    		condition = code.charAt(1);

    		actionDetails = ACTION_LABELS.get(String.valueOf(action));
    		conditionDetails =  CONDITION_LABELS.get(String.valueOf(condition));
		}
    	if (actionDetails != null || conditionDetails != null) {
    		sb.append("<br/>CODE DETAILS: ");
    	}
		if (actionDetails != null) {
			sb.append(" ").append(action).append("=").append(actionDetails);
		}
		if (conditionDetails != null) {
			sb.append(", ").append(condition).append("=").append(conditionDetails);
		}
	    
		return sb.toString();			

	}

	/**
	 * Replaces the five characters &, <, >, double quote and single quote with entities, so frame
	 * contents cannot break the HTML markup.
	 */
	private static String escapeHtml(String texte) {
		StringBuilder sb = new StringBuilder(texte.length());
		for (int i = 0; i < texte.length(); i++) {
			char c = texte.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	
	/**
	 * Stores the command that was sent; isAccepted needs it before it can accept anything.
	 */
	public void Raised(com.torvavel.roomservice.alcatel.ahl.commandes.Command commande) {
		this.commande = commande;
	}

	/**
	 * Stores the parsed reply read by verifierReponse and returned by the().
	 */
	public void was(com.torvavel.roomservice.alcatel.ahl.commandes.Command replyCommande) {
		this.replyCommande = replyCommande;
	}

	public com.torvavel.roomservice.alcatel.ahl.commandes.Command the() {
		return replyCommande;
	}

}
