package com.torvavel.roomservice.reponsesae;

import com.torvavel.vtp.metier.room.Autocommande;
import com.torvavel.vtp.metier.room.Parsae;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReponseSaeAASTRA400 extends ReponseBase implements ReponseSae{
	
	public static void main(String[] args) {
		String code = null;
		String reponse = "h104e1\r\n";
		
		Pattern p = Pattern.compile(".*(e[0-9])\r\n");
		Matcher m = p.matcher(reponse);
		if (m.matches()) {
					code = m.group(1);
		}
		
		System.out.println("code=" + code);
	}


	public ReponseSaeAASTRA400(Autocommande ac, Parsae parsae) {
		super(ac, parsae);
	}
	
	/**
	 * la réponse est en erreur si elle se termine par "en",<br/>
	 * "n" étant un chiffre
	 */
	private boolean checkResponse(String reponse) {
		// matches() needs the whole reply to end in "e", one digit, then CRLF. Since "." stops at
		// line breaks, only a one-line reply can match.
		Pattern p = Pattern.compile(".*e[0-9]\r\n");
		Matcher m = p.matcher(reponse);
		if (m.matches()) {
			// Wraps the code isAccepted extracted, e.g. "e1" becomes "en erreur (code=e1)".
			code = "en erreur (code="+ code +")";
			return false;
		}
		
		code = "ok";
		return true;
	}
	
	
	@Override
	public boolean isAccepted() {
		String cde = super.autocommande.getCommande();
		String reponse = super.trameReponse;
		
		if (reponse == null) return false;
		
		if (reponse != null && !"-1".equals(code)) {
			Pattern p = Pattern.compile(".*(e[0-9])\r\n");
			Matcher m = p.matcher(reponse);
			if (m.matches()) {
				code = m.group(1);
			}
		}
		
		// le code réponse "4" est accepté pour l'open Room "OPP" et le close Room "CLP"
		if (cde.equals("OPP") || cde.equals("CLP")) { // OPP ou CLP
			// Checked before checkResponse, which would count e4 as an error.
			if (reponse.endsWith("e4\r\n")) {
				code = "ok";
				return true;
			}
			
			return checkResponse(reponse);
		} else {	
			if (cde.equals("CLL")) { // CLL
				// Le code retour de la commande CLL est 5
				if (reponse.endsWith("e5\r\n")) {
					code = "ok";
					return true;
				} 
				
				return checkResponse(reponse);
			} else {	// autres commandes
				return checkResponse(reponse);
			}
		}
	}
	

}
