/*
 * Holds the outcome of one command sent to an SAE: the room command, its source, the frames sent
 * and received, the return code and any exception. getDescription renders it as <br/>-separated
 * lines for display, and getDetails renders it as a dashed plain-text block. Subclasses such as
 * ReponseSaeSimple read the code to decide acceptance.
 */
package com.torvavel.roomservice.reponsesae;

import com.torvavel.vtp.metier.util.MessageBundle;
import com.torvavel.vtp.metier.room.Autocommande;
import com.torvavel.vtp.metier.room.Parsae;

/**
 * Réponse d'une SAE
 *
 */
public class ReponseBase {
	
	/**
	 * Return code. The value "-1" makes ReponseSaeSimple reject the reply, and a null code prints
	 * as "null".
	 */
	protected String code;
	
	protected Autocommande autocommande;
	
	protected String trameReponse;	
	
	protected String trameEnvoyee;
	
	protected Exception exception;
	
	protected Parsae parsae;

	public ReponseBase() {}
	
	public ReponseBase(Autocommande ac, Parsae parsae) {
		this.autocommande = ac;
		this.parsae = parsae;
	}
	
	public String getDescription() {
		StringBuilder builder = new StringBuilder();
		
		MessageBundle msg = MessageBundle.getInstance();
		
		// The command, room and source lines appear only when both the command and the source are
		// set. For example, command OPP is labelled with the message for key CHAMBRE_CDE_SAE_OPP.
		if (autocommande != null && parsae != null) {
			String tradCde = msg.getMessage("CHAMBRE_CDE_SAE_"+ autocommande.getCommande());
			builder.append(tradCde + " (" + autocommande.getCommande() + ")").append("<br/>");
			builder.append("CHA: "+ autocommande.getChambre()).append("<br/>");
			builder.append("SOURCE: "+ parsae.getLibelle()).append("<br/>");
		}
		
		if (trameEnvoyee != null) {
			// Only the exact sequence "\n\r" is removed, so a frame ending in "\r\n" keeps it.
			builder.append("ENVOYER: " + trameEnvoyee.replace("\n\r", "")).append("<br/>");
		}
		
		builder.append("REPONSE: " + (trameReponse != null ? trameReponse.replace("\n\r", "") : null)).append("<br/>");
		
		builder.append("CODE: " + code);
		
		return builder.toString();
	}
	
	public String getCode() {
		return code;
	}
	
	public void setCode(String code) {
		this.code = code;
	}
	
	/**
	 * Needs a command set, since autocommande is read here without a null check.
	 */
	public String getDetails() {
		StringBuilder info = new StringBuilder();
		
		info.append("---------------------------------------\n");
		info.append("Commande : "+ autocommande.getCommande() +"\n");
		info.append("Chambre : "+ autocommande.getChambre() +"\n");
		info.append("Envoie : "+  trameEnvoyee +"\n");
		info.append("Reponse : "+ trameReponse +"\n");
		info.append("Code retour : "+ code +"\n");
		info.append("---------------------------------------\n");
		
		return info.toString();
	}

	public void setException(Exception exception) {
		this.exception = exception;
	}

	public Exception getException() {
		return exception;
	}

	public String getTrameReponse() {
		return trameReponse;
	}

	public void setTrameReponse(String trameReponse) {
		this.trameReponse = trameReponse;
	}

	public String getTrameEnvoyee() {
		return trameEnvoyee;
	}

	public void setTrameEnvoyee(String trameEnvoyee) {
		this.trameEnvoyee = trameEnvoyee;
	}
	
}
