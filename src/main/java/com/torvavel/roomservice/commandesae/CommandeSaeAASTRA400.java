/*
 * Builds tab-separated text commands ending in CR from a format table keyed by command code.
 * parametresCommande fills the %s slots with values derived from the Autocommande, including a
 * cleaned room or guest name for SUN. The frame is kept in libelle, which getTrame returns to the
 * connection. executer rebuilds that frame and sends it. getReponseStp also reads the reply and
 * records the line state of the room in Etatsae.
 */
package com.torvavel.roomservice.commandesae;

import com.torvavel.roomservice.SpringContextHolder;
import com.torvavel.roomservice.journal.JournalLog;
import com.torvavel.roomservice.connexion.SaeConnection;
import com.torvavel.roomservice.reponsesae.ReponseSae;
import com.torvavel.roomservice.reponsesae.ReponseSaeAASTRA400;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.room.Autocommande;
import com.torvavel.vtp.metier.room.Chambre;
import com.torvavel.vtp.metier.room.Etatsae;
import com.torvavel.vtp.metier.room.Parsae;
import com.torvavel.vtp.metier.room.service.IChambreService;

import java.sql.Timestamp;
import java.text.Normalizer;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommandeSaeAASTRA400  extends AbstractCommande {
	
	/**
	 * Maps each command code to a format whose %s slots are filled, in order, by the array from
	 * parametresCommande. A code missing here makes construireTrame return null.
	 */
	public static Map<String, String> FORMATS = null;
	
	 static {
		 FORMATS=new HashMap<String, String>();
		 FORMATS.put("OPP", "h3\t%s\t1\r");
		 FORMATS.put("CLP", "h3\t%s\t0\r");
		 FORMATS.put("OPL", "h12\t%s\t1\t%s\r");
		 FORMATS.put("CLL", "h12\t%s\t0\r");
		 FORMATS.put("OPR", "h6\t%s\t1\t%s\r");
		 FORMATS.put("CLR", "h6\t%s\t0\r");
		 FORMATS.put("STP", "h7\t%s\r");
		 FORMATS.put("SUN", "h4\t%s\t%s\r");
	}

	public CommandeSaeAASTRA400(Autocommande action, Parsae parsae,SaeConnection service) throws TorvavelException {
		super(action.getCommande(),service,action, parsae);
		// The frame is built once here from the fields set by super, and rebuilt by executer
		// before every send.
		this.libelle = construireTrame();
		reponseCourante=new ReponseSaeAASTRA400(action,parsae);
		
	}

	public Object[] parametresCommande(Autocommande ac) {
		String poste = null;
		String posteAcceuil=parsae.getProtocolesae().getPosteaccueiltelnet();
		// A blank reception extension becomes an empty string, so OPL for room 101 yields
		// "h12\t101\t1\t\r".
		if(posteAcceuil==null||posteAcceuil.trim().isEmpty())posteAcceuil="";
		String heurerv = null;
		Object[] paraCde = null;
		// Branches on numeroCommande; a code that matches no branch returns null.
		if (numeroCommande.equals("OPP") || numeroCommande.equals("CLP") || numeroCommande.equals("STP")|| numeroCommande.equals("CLR") || numeroCommande.equals("CLL")) {
			poste = ac.getPoste();
			paraCde = new Object[] { poste};
		}
		else if (numeroCommande.equals("OPR")) {
			poste = ac.getPoste();
			// Colons are removed, so "07:30" becomes "0730" and OPR for room 101 gives
			// "h6\t101\t1\t0730\r".
			heurerv = ac.getHrreveil().replace(":", "");
			paraCde = new Object[] { poste, heurerv };
		}
		else if (numeroCommande.equals("OPL")) {
			poste = ac.getPoste();
			paraCde = new Object[] { poste, posteAcceuil };
		}
		else if (numeroCommande.equals("SUN")) {
			poste = ac.getPoste();
			IChambreService chambreService = (IChambreService) SpringContextHolder.getBean("chambreService");
			// A missing room leaves the name empty. With a subscriber, the name is the last name
			// plus the first name; otherwise it is the room's own name.
			Chambre chambre = chambreService.getChambreParId(ac.getIdchambre());
			String nomPoste="";
			if(chambre!=null){
				if(chambre.getAbonnes()!=null){
					String nom=chambre.getAbonnes().getNom();
					String prenom=chambre.getAbonnes().getPrenom();
					if(nom!=null)
						nomPoste=nom;
					if(prenom!=null&&!prenom.trim().isEmpty())
						nomPoste+=" "+prenom;
				}
				else
					nomPoste=chambre.getChambre();
				//supprimer les 1,2,3 etc eventuellement en début de chaine
				if(nomPoste!=null&&!nomPoste.trim().isEmpty()){
					Pattern pat = Pattern.compile("([^\\p{L}]+).*");
					Matcher mat = pat.matcher(nomPoste);
					// The leading run of non-letters is removed only when something remains, so
					// "12 Etoile" becomes "Etoile" while an all-digit "123" is kept.
					if (mat.matches()) {
						String aRetirer=mat.group(1);//les premiers caracteres non alphabetiques
						if(aRetirer!=null&&aRetirer.length()<nomPoste.length()){
							nomPoste=nomPoste.substring(aRetirer.length());
						}
					}
					// NFD splits accented letters into a base letter plus combining marks, and the
					// marks are then deleted, so "É" becomes "E". Characters with no such split,
					// such as "ß", become '?' in the loop below.
					nomPoste= Normalizer.normalize(nomPoste, Normalizer.Form.NFD)  
					.replaceAll("[\u0300-\u036F]", ""); //retire les accents
					//On ne garde que les caracteres ascii 32 compris entre 126 les autres seront remplaces par un "?"
					StringBuilder sbNom=new StringBuilder();
					for(char c:nomPoste.toCharArray()){
						int asci = (int) c;
						if(asci>=32&&asci<=126){
							sbNom.append(c);
						}
						else{
							sbNom.append('?');
						}
					}
					nomPoste=sbNom.toString();
					
					if(nomPoste.length()>17){
						nomPoste=nomPoste.substring(0, 17);
					}
					
					// After the cut to 17 characters, a name with no space gets a trailing space,
					// first losing 2 characters if it is 17 long. So "Etoile" becomes "Etoile ",
					// and a 17-letter name becomes 15 letters plus a space, 16 characters in all.
					if(nomPoste.indexOf(" ") == -1) {
						if(nomPoste.length()>=17) {
							nomPoste=nomPoste.substring(0,nomPoste.length() - 2);
						}
						nomPoste+=" ";
					}
					
					System.out.println("nomPoste = " +nomPoste+", taille="+nomPoste.length());
				}
				else 
					nomPoste="";
			}
			paraCde = new Object[] { poste, nomPoste };
		}
		return paraCde;
	}

	@Override
	public ReponseSae getReponse() {
		return reponseCourante;
	}

	@Override
	public Autocommande getAutocommande() {
		return autoCommande;
	}
	
	/**
	 * Runs the no-space rule alone on an 18-digit string: it is cut to 16 and a space is added,
	 * printing "[0123456789012345 ]". This skips the earlier cut to 17, so the result differs from
	 * parametresCommande.
	 */
	public static void main(String[] args){
		String nomPoste = "012345678901234567";
		if(nomPoste.indexOf(" ") == -1) {
			if(nomPoste.length()>=17) {
				nomPoste=nomPoste.substring(0,nomPoste.length() - 2);
			}
			nomPoste+=" ";
		}
		System.out.println("["+nomPoste+"]");
	}
	
	@Override
	public boolean isTerminee() throws Exception {
		return false;
	}
	
	private String construireTrame(){
		String format = FORMATS.get(autoCommande.getCommande());
		Object[] para = this.parametresCommande(autoCommande);
		if(format!=null)
			return String.format(format, para);
		
		return null;
	}
	
	private ReponseSae executer(){
		// Rebuilt at send time, so the room and subscriber data go into the frame as they are now,
		// not as they were at construction.
		this.libelle = construireTrame();
		return protocoleSae.send(this);
	}
	
	/**
	 * Operations with no format here return null without sending.
	 */
	@Override
	public ReponseSae getReponseCrp() {
		return null;
	}

	@Override
	public ReponseSae getReponseCll() {
		return executer();
	}

	@Override
	public ReponseSae getReponseClp() {
		return executer();
	}

	@Override
	public ReponseSae getReponseOpp() {
		return executer();
	}

	@Override
	public ReponseSae getReponseCod() {
		return null;
	}

	@Override
	public ReponseSae getReponseClr() {
		return executer();
	}

	@Override
	public ReponseSae getReponseCol() {
		return null;
	}

	@Override
	public ReponseSae getReponseOpl() {
		return executer();
	}

	@Override
	public ReponseSae getReponseEnCours() {
		return executer();
	}

	@Override
	public ReponseSae getReponsePrc() {
		return null;
	}

	@Override
	public ReponseSae getReponsePrs() {
		return null;
	}

	@Override
	public ReponseSae getReponsePrv() {
		return null;
	}

	@Override
	public ReponseSae getReponseSda() {
		return null;
	}

	@Override
	public ReponseSae getReponseSdl() {
		return null;
	}

	@Override
	public ReponseSae getReponseSun() {
		return executer();
	}

	@Override
	public ReponseSae getReponseVmr() {
		return null;
	}

	@Override
	public ReponseSae getReponseVms() {
		return null;
	}
	
	@Override
	public Integer getTimeout() {
		return null;
	}

	@Override
	public ReponseSae getReponseSup() {
		return null;
	}

	@Override
	public String getTrame() {
		return this.libelle;
	}
	
	@Override
	public ReponseSae getReponseStp() {
		// Sends as executer does. On an accepted reply, it maps the frame's last digit before CR
		// LF to the line state: "0" is LIBRE, "1" is OCCUPE and anything else is INCONNU. The
		// do-not-disturb state is always INCONNU.
		this.libelle = construireTrame();
		ReponseSae reponse = protocoleSae.send(this);
		 if(reponse.isAccepted()){
			 try{
				String trame=reponse.getTrameReponse();
				String etatposte="INCONNU";
				String etatdnd="INCONNU";
				
				if(trame.endsWith("0\r\n")){
					etatposte="LIBRE";
				}
				else if(trame.endsWith("1\r\n")){
					etatposte="OCCUPE";
				}
				else{
					etatposte="INCONNU";
				}
				
				Chambre chambre=chambreService.getChambreParId(this.getAutocommande().getIdchambre());
				Etatsae etatsae=etatsaeService.getEtatsaeParIdChambre(this.getAutocommande().getIdchambre());
				
				boolean ajouter=false;
				// If the room has no state row, one is created and saved; otherwise the existing
				// row is merged. Either way date1 gets the current time.
				if(etatsae==null){
					etatsae=new Etatsae(chambre);
					ajouter=true;
				}
				
				etatsae.setEtatposte(etatposte);
				etatsae.setEtatdnd(etatdnd);
				etatsae.setDate1(new Timestamp(new Date().getTime()));
				if(ajouter)
					etatsaeService.saveEtatsae(etatsae);
				else
					etatsaeService.mergeEtatsae(etatsae);
				
			 }
			 catch (Exception e) {
				 // Any failure while recording is logged and sets code -1 on reponseCourante; the
				 // reply from send is still returned.
				 e.printStackTrace();
				 JournalLog.logException("LOG_95##"+this.getReponse().getDescription()+"@@"+e.getMessage(),"SAE_CDE_ERREUR", e);
				 this.getReponse().setCode("-1");
			}
		 }
		return reponse;
	}

	
}
