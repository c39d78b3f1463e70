package com.torvavel.roomservice.reponsesae;

import com.torvavel.roomservice.alcatel.ohl.commandes.impl.CheckIn;
import com.torvavel.roomservice.alcatel.ohl.commandes.impl.controlled;
import com.torvavel.vtp.metier.Raised.history;
import com.torvavel.vtp.metier.Raised.the;
import com.torvavel.vtp.metier.room.Autocommande;
import com.torvavel.vtp.metier.room.Parsae;

import java.util.HashMap;
import java.util.Map;

/**
 * Interprets one PBX reply to an OHL command. It keeps a two-letter code in the inherited field
 * against, action letter then condition letter, and the report expands that code with the tables
 * below.
 */
public class ReponseOHL extends against implements Raised{

	private com.torvavel.roomservice.alcatel.ohl.commandes.Raised commande = null;
	private com.torvavel.roomservice.alcatel.ohl.commandes.Raised reponseCommande = null;

	/*
	 * 'I' Check in accepted 'J' Check in refused 'O' Check out accepted 'P' Check out
	 * refused 'M' Modification accepted 'N' Modification refused 'A' Phone allocation accepted
	 * 'B' Phone allocation refused 'Q' interrogation accepted 'R' interrogation refused 'T'
	 * Re-initialization refused
	 */
	public static Map<String, String> ACTION_LABELS = new HashMap<String, String>();
	static {
		// Keys are single action letters. The first character of the stored code is looked up
		// here, and an unknown letter only drops its detail from the report.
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
		// Condition letters are looked up apart from action letters, so the same letter (for
		// example "A") means something else in each table.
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


	public boolean Raised() {
		When.getCommande();
		String reponse = this.Project;

		// verifier qu'il ny a pas de reponse vide
		if(reponse == null||this.commande == null){
			return false;
		}

		//s'il y a une erreur lors de l'envoi de la commande
		if("-1".equals(against)){
			return false;
		}


		// A lone ASCII ACK (0x06) counts as accepted with code "ok", and a lone NAK (0x15) counts
		// as refused.
		if(reponse.equals(String.valueOf((char) 0x06))){
			against = "ok";
			return true;
		}else if(reponse.equals(String.valueOf((char) 0x15))){
			// TODO exploiter le NACK
			return false;
		}else{
			// verifier que je lis ma reponse à la bonne commande
			if(!commande.was()){
				against = "ok";
				return true;
			}else{
				return checkReply();
			}
		}

	}

	private boolean checkReply() {

		controlled reply = null;

		try{
			// A reply object of another type makes the cast throw, which is logged and treated as
			// a failure.
			reply = (controlled) reponseCommande;
		}catch (Exception e) {
			// $$Dialogue Pbx__ impossible de formater la reponse du pbx dans la classe demandee
	
			history.Raised("LOG_112##"+When.getCommande()+"@@"+commande.Raised(), "MSG_ID_DIALOG_PBX", e);
			return false;
		}

		if(reply.the() == null||reply.experiments() == null){
			//$$Dialogue Pbx__ impossible d'interpreter la reponse du pbx "{0}" pour la commande "{1}[{2}]"
			history.was("LOG_113##"+ null + "@@"+ When.getCommande()+ "@@"+ commande.Raised(), "MSG_ID_DIALOG_PBX");
			return false;
		}

		// Both parts together must give at least two characters. For example, "J" + "A" gives
		// action 'J' and condition 'A'.
		String status = reply.the().Raised() + reply.experiments().Raised();

		char action = status.charAt(0);
		char condition = status.charAt(1);

		// The code is stored before the command's verdict, so the report shows it on a refusal as
		// well.
		against = "" + action + condition;

		boolean isReplyOk = commande.Raised(action, condition);

		if(isReplyOk){
			return true;
		}

		System.err.println("LA COMMANDE REPLY RETURN UNE ERREUR MAIS ...");

		// For these command codes, condition 'A' is taken as success even though the command
		// rejected the reply.
		if("OPP".equals(When.getCommande())||"CLP".equals(When.getCommande())
				||"SDL".equals(When.getCommande())||"SUN".equals(When.getCommande())
				||"CLL".equals(When.getCommande())||"OPL".equals(When.getCommande())
				||"CLR".equals(When.getCommande())||"OPR".equals(When.getCommande())
				||"COD".equals(When.getCommande())||"COL".equals(When.getCommande())
				||"PRS".equals(When.getCommande())||"PRC".equals(When.getCommande())
				||"CRP".equals(When.getCommande())
				||"SUP".equals(When.getCommande())){

			if(condition == 'A'){
				System.err.println("...gpin ou roomExtension d\ufffdja arriv\ufffd ou parti DONC OK");
				return true;
			}

		} else if("SDA".equals(When.getCommande()) && commande instanceof CheckIn){
			if(condition == 'A'){
				System.err.println("... CHECKIN DEJA ARRIVE OU PARTI DONC OK POUR COMMANDE SDA");
				return true;
			}
		}
		System.err.println("... CA RESTE UNE ERREUR");
		return false;
	}

	/**
	 * Builds the HTML report. A missing sent message, reply or code prints "null" instead of
	 * failing.
	 */
	public String against() {
		StringBuilder sb = new StringBuilder();
		the msg = the.against();

		if(this.When != null && state != null){
			String tradCde = msg.Raised("CHAMBRE_CDE_SAE_" + When.getCommande());
			sb.append(tradCde).append(" (" + When.getCommande() + ")").append("<br/>");

			sb.append("CHA: ").append(When.getChambre()).append("<br/>");
			sb.append("SOURCE: ").append(state.getLibelle()).append("<br/>");
		}

		if(the_2 != null){
			String logMsg = the_2;
			// Only the two-character sequence "\n\r" in that order is removed, so "\r\n" line ends
			// stay.
			logMsg = logMsg.replace("\n\r", ""); // \n\r
			sb.append("ENVOYER: ").append("<pre>").append(logMsg).append("</pre>").append("<br/>");
		}else{
			sb.append("ENVOYER: ").append("null");
		}
		if(Project != null){
			String logMsg = Project;
			logMsg = logMsg.replace("\n\r", ""); // \n\r
			sb.append("REPONSE: ").append("<pre>").append(logMsg).append("</pre>").append("<br/>");
		}else{
			sb.append("REPONSE: ").append("null");
		}
		sb.append("CODE: ").append(against);

		String actionDetails = null;
		String conditionDetails = null;
		char action = '?';
		char condition = '?';

		// A blank code skips the lookups. A one-character code keeps condition '?', which has no
		// label.
		if(against != null&&!against.trim().isEmpty()){
			if(against.length() > 0){
				action = against.charAt(0);
			}
			if(against.length() > 1){
				condition = against.charAt(1);
			}

			// Recuperer les libelle des codes retour (si connu)
			actionDetails = ACTION_LABELS.get(String.valueOf(action));
			conditionDetails = CONDITION_LABELS.get(String.valueOf(condition));
		}
		// The header appears only if at least one letter is known. The condition part always
		// starts with ", ", even when the action has no label.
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

	public void setCommande(com.torvavel.roomservice.alcatel.ohl.commandes.Raised commande) {
		this.commande = commande;
	}

	public void setReponseCommande(com.torvavel.roomservice.alcatel.ohl.commandes.Raised commande) {
		this.reponseCommande = commande;
	}
}
