/*
 * Interprets the PBX answer to a room command sent over the OHL link and renders it for display.
 * The caller sets the sent command and the parsed reply through the two setters, then calls
 * isAccepted(). isAccepted() inspects the raw reply frame held by the base class and hands a full
 * reply to checkReply(). Both paths store a short result in the inherited code field, which
 * getDescription() splits into an action letter and a condition letter and looks up in the two
 * static label tables.
 */
package com.torvavel.roomservice.reponsesae;

import com.torvavel.roomservice.alcatel.ohl.commandes.impl.CheckIn;
import com.torvavel.roomservice.alcatel.ohl.commandes.impl.RoomCommandR;
import com.torvavel.roomservice.journal.JournalLog;
import com.torvavel.vtp.metier.util.MessageBundle;
import com.torvavel.vtp.metier.room.Autocommande;
import com.torvavel.vtp.metier.room.Parsae;

import java.util.HashMap;
import java.util.Map;

public class ReponseOHL extends ReponseBase implements ReponseSae{

	/**
	 * Command whose answer is being checked; isAccepted() returns false while it is null, so
	 * setCommande must be called first.
	 */
	private com.torvavel.roomservice.alcatel.ohl.commandes.Commande commande = null;
	/**
	 * Parsed reply; checkReply() expects it to be a RoomCommandR, otherwise the cast fails and the
	 * reply is rejected.
	 */
	private com.torvavel.roomservice.alcatel.ohl.commandes.Commande reponseCommande = null;

	/*
	 * 'I' Check in accepted 'J' Check in refused 'O' Check out accepted 'P' Check out
	 * refused 'M' Modification accepted 'N' Modification refused 'A' Phone allocation accepted
	 * 'B' Phone allocation refused 'Q' interrogation accepted 'R' interrogation refused 'T'
	 * Re-initialization refused
	 */
	public static Map<String, String> ACTION_LABELS = new HashMap<String, String>();
	static {
		ACTION_LABELS.put("I", "Check In accepted");
		ACTION_LABELS.put("J", "Check In refused");
		ACTION_LABELS.put("O", "Check Out accepted");
		ACTION_LABELS.put("P", "Check Out refused");
		ACTION_LABELS.put("M", "Modification accepted");
		ACTION_LABELS.put("N", "Modification refused");
		ACTION_LABELS.put("A", "Phone Allocation accepted");
		ACTION_LABELS.put("B", "Phone Allocation refused");
		ACTION_LABELS.put("Q", "Interrogation accepted");
		ACTION_LABELS.put("R", "Interrogation refused");
		ACTION_LABELS.put("T", "Re-initialisation refused");
	}

	/*
	 * Libelles des codes condition de la reponse du PBX
	 */
	public static Map<String, String> CONDITION_LABELS = new HashMap<String, String>();
	static {
		// Keyed by the second character of code; getDescription() shows no condition detail when a
		// letter is missing here.
		CONDITION_LABELS.put("A", "Room already allocated");
		CONDITION_LABELS.put("G", "Invalid number");
		CONDITION_LABELS.put("O", "Room set out of service");
		CONDITION_LABELS.put("R", "Invalid Room Extension Number");
		CONDITION_LABELS.put("U", "Unavailable Room Extension");
		CONDITION_LABELS.put("M", "Not consulted Message (in mail box or at message desk)");
		CONDITION_LABELS.put("J", "Non available feature");
		CONDITION_LABELS.put("K", "Wrong message");
		CONDITION_LABELS.put("Q", "Unreachable database (the PBX doesn't answer)");
		CONDITION_LABELS.put("T", "Other");
	}

	public static void main(String[] args) {

	
	}

	public ReponseOHL(Autocommande ac, Parsae parsae) {
		super(ac,parsae);
	}

	private boolean checkReponse(String reponse){
		return true;
	}


	/**
	 * Order of checks: missing frame or command, a send failure recorded as code "-1", a
	 * one-character acknowledgement frame, a one-character negative frame, then a full reply.
	 */
	public boolean isAccepted() {
		autocommande.getCommande();
		String reponse = this.trameReponse;

		// verifier qu'il ny a pas de reponse vide
		if(reponse == null||this.commande == null){
			return false;
		}

		//s'il y a une erreur lors de l'envoi de la commande
		if("-1".equals(code)){
			return false;
		}


		// A frame made of the single character 0x06 is accepted outright and code becomes "ok".
		if(reponse.equals(String.valueOf((char) 0x06))){
			code = "ok";
			return true;
		}else if(reponse.equals(String.valueOf((char) 0x15))){
			// TODO exploiter le NACK
			return false;
		}else{
			// verifier que je lis ma reponse à la bonne commande
			if(!commande.estValide()){
				// When the sent command reports estValide() false, the reply content is not
				// compared and the answer counts as accepted.
				code = "ok";
				return true;
			}else{
				return checkReply();
			}
		}

	}

	private boolean checkReply() {

		RoomCommandR reply = null;

		try{
			// A wrong runtime type throws ClassCastException, which is caught below, logged and
			// turned into a refusal.
			reply = (RoomCommandR) reponseCommande;
		}catch (Exception e) {
			// $$Dialogue Pbx__ impossible de formater la reponse du pbx dans la classe demandee
	
			JournalLog.logException("LOG_112##"+autocommande.getCommande()+"@@"+commande.construireReponse(), "MSG_ID_DIALOG_PBX", e);
			return false;
		}

		if(reply.slotA() == null||reply.slotB() == null){
			//$$Dialogue Pbx__ impossible d'interpreter la reponse du pbx "{0}" pour la commande "{1}[{2}]"
			JournalLog.logError("LOG_113##"+ null + "@@"+ autocommande.getCommande()+ "@@"+ commande.construireReponse(), "MSG_ID_DIALOG_PBX");
			return false;
		}

		// For example slot values "J" and "A" give status "JA": action 'J', condition 'A', and
		// code becomes "JA" whatever comparer decides.
		String status = reply.slotA().getValeur() + reply.slotB().getValeur();

		char action = status.charAt(0);
		char condition = status.charAt(1);

		code = "" + action + condition;

		// The sent command decides whether this action and condition pair is the expected answer.
		boolean isReplyOk = commande.comparer(action, condition);

		if(isReplyOk){
			return true;
		}

		System.err.println("LA COMMANDE REPLY RETURN UNE ERREUR MAIS ...");

		// For these commands a refusal with condition 'A' (Room already allocated in
		// CONDITION_LABELS) is still treated as success, so repeating an arrival or departure
		// already done does not count as an error.
		if("OPP".equals(autocommande.getCommande())||"CLP".equals(autocommande.getCommande())
				||"SDL".equals(autocommande.getCommande())||"SUN".equals(autocommande.getCommande())
				||"CLL".equals(autocommande.getCommande())||"OPL".equals(autocommande.getCommande())
				||"CLR".equals(autocommande.getCommande())||"OPR".equals(autocommande.getCommande())
				||"COD".equals(autocommande.getCommande())||"COL".equals(autocommande.getCommande())
				||"PRS".equals(autocommande.getCommande())||"PRC".equals(autocommande.getCommande())
				||"CRP".equals(autocommande.getCommande())
				||"SUP".equals(autocommande.getCommande())){

			if(condition == 'A'){
				System.err.println("...gpin ou roomExtension d\ufffdja arriv\ufffd ou parti DONC OK");
				return true;
			}

		} else if("SDA".equals(autocommande.getCommande()) && commande instanceof CheckIn){
			// SDA gets the same tolerance, but only when the sent command is a CheckIn.
			if(condition == 'A'){
				System.err.println("... CHECKIN DEJA ARRIVE OU PARTI DONC OK POUR COMMANDE SDA");
				return true;
			}
		}
		// Any other refusal stays a failure; code keeps the reply letters for getDescription().
		System.err.println("... CA RESTE UNE ERREUR");
		return false;
	}

	/**
	 * Builds an HTML fragment with line breaks and preformatted blocks: command label and room,
	 * both frames, then code and, when known, the label of each of its letters.
	 */
	public String getDescription() {
		StringBuilder sb = new StringBuilder();
		MessageBundle msg = MessageBundle.getInstance();

		if(this.autocommande != null && parsae != null){
			String tradCde = msg.getMessage("CHAMBRE_CDE_SAE_" + autocommande.getCommande());
			sb.append(tradCde).append(" (" + autocommande.getCommande() + ")").append("<br/>");

			sb.append("CHA: ").append(autocommande.getChambre()).append("<br/>");
			sb.append("SOURCE: ").append(parsae.getLibelle()).append("<br/>");
		}

		if(trameEnvoyee != null){
			String logMsg = trameEnvoyee;
			// Removes each newline followed by carriage return pair; other line endings stay in
			// the text.
			logMsg = logMsg.replace("\n\r", ""); // \n\r
			sb.append("ENVOYER: ").append("<pre>").append(logMsg).append("</pre>").append("<br/>");
		}else{
			sb.append("ENVOYER: ").append("null");
		}
		if(trameReponse != null){
			String logMsg = trameReponse;
			logMsg = logMsg.replace("\n\r", ""); // \n\r
			sb.append("REPONSE: ").append("<pre>").append(logMsg).append("</pre>").append("<br/>");
		}else{
			sb.append("REPONSE: ").append("null");
		}
		sb.append("CODE: ").append(code);

		String actionDetails = null;
		String conditionDetails = null;
		char action = '?';
		char condition = '?';

		// Example: code "JA" yields " J=Check In refused, A=Room already allocated"; code "ok" or
		// "-1" matches no label, so no detail line is added; a one-letter code leaves condition as
		// '?'.
		if(code != null&&!code.trim().isEmpty()){
			if(code.length() > 0){
				action = code.charAt(0);
			}
			if(code.length() > 1){
				condition = code.charAt(1);
			}

			// Recuperer les libelle des codes retour (si connu)
			actionDetails = ACTION_LABELS.get(String.valueOf(action));
			conditionDetails = CONDITION_LABELS.get(String.valueOf(condition));
		}
		if(actionDetails != null||conditionDetails != null){
			sb.append("<br/>CODE DETAILS: ");
		}
		if(actionDetails != null){
			sb.append(" " + action + "=" + actionDetails);
		}
		if(conditionDetails != null){
			sb.append(", " + condition + "=" + conditionDetails);
		}

		return sb.toString();
	}

	public void setCommande(com.torvavel.roomservice.alcatel.ohl.commandes.Commande commande) {
		this.commande = commande;
	}

	public void setReponseCommande(com.torvavel.roomservice.alcatel.ohl.commandes.Commande commande) {
		this.reponseCommande = commande;
	}
}
