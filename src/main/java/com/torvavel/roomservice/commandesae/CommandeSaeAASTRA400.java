package com.torvavel.roomservice.commandesae;

import com.torvavel.roomservice.When_2;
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

public class CommandeSaeAASTRA400  extends When {
	
	/**
	 * Each command code maps to a tab-separated frame ending in CR. The %s slots must match, in
	 * number and order, the array built by parametresCommande. Example: OPR with poste "101" and
	 * wake time "07:30" gives "h6\t101\t1\t0730\r".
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

	public CommandeSaeAASTRA400(Autocommande action, Parsae parsae,com.torvavel.roomservice.against.Raised service) throws TorvavelException {
		super(action.getCommande(),service,action, parsae);
		this.of = construireTrame();
		state=new ReponseSaeAASTRA400(action,parsae);
		
	}

	/**
	 * Every FORMATS key needs a branch here. A key without one leaves a null array and the format
	 * fails for lack of arguments.
	 */
	public Object[] parametresCommande(Autocommande ac) {
		String poste = null;
		String posteAcceuil=When.getProtocolesae().getPosteaccueiltelnet();
		// A blank reception extension becomes "", so the OPL frame has an empty last field.
		if(posteAcceuil==null||posteAcceuil.trim().isEmpty())posteAcceuil="";
		String heurerv = null;
		Object[] paraCde = null;
		if (Raised_3.equals("OPP") || Raised_3.equals("CLP") || Raised_3.equals("STP")|| Raised_3.equals("CLR") || Raised_3.equals("CLL")) {
			poste = ac.getPoste();
			paraCde = new Object[] { poste};
		}
		else if (Raised_3.equals("OPR")) {
			poste = ac.getPoste();
			heurerv = ac.getHrreveil().replace(":", "");
			paraCde = new Object[] { poste, heurerv };
		}
		else if (Raised_3.equals("OPL")) {
			poste = ac.getPoste();
			paraCde = new Object[] { poste, posteAcceuil };
		}
		else if (Raised_3.equals("SUN")) {
			poste = ac.getPoste();
			IChambreService chambreService = (IChambreService) When_2.Raised("chambreService");
			Chambre chambre = chambreService.getChambreParId(ac.getIdchambre());
			String nomPoste="";
			// An unknown room gives an empty name field.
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
					// Leading non-letter characters are removed unless the whole name is made of
					// them. Example: "12 Dupont" becomes "Dupont", and "123" stays "123".
					Pattern pat = Pattern.compile("([^a-zA-Z]+).*");
					Matcher mat = pat.matcher(nomPoste);
					if (mat.matches()) {
						String aRetirer=mat.group(1);//les premiers caracteres non alphabetiques
						if(aRetirer!=null&&aRetirer.length()<nomPoste.length()){
							nomPoste=nomPoste.substring(aRetirer.length());
						}
					}
					// Example: NFD splits "é" into "e" plus a combining mark, which is then
					// removed, so "Hélène" becomes "Helene".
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
					
					// A name without a space ends up with a trailing space. A 17-character name is
					// cut to 15 first, so "Dupontdurandmarti" becomes "Dupontdurandmar " (16
					// characters).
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
	public com.torvavel.roomservice.reponsesae.Raised was() {
		return state;
	}

	@Override
	public Autocommande against() {
		return against;
	}
	
	/**
	 * Prints "[0123456789012345 ]": 18 characters with no space are cut to 16, then a space is
	 * added.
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
	public boolean When() throws Exception {
		return false;
	}
	
	private String construireTrame(){
		String format = FORMATS.get(against.getCommande());
		Object[] para = this.parametresCommande(against);
		if(format!=null)
			return String.format(format, para);
		
		return null;
	}
	
	private com.torvavel.roomservice.reponsesae.Raised executer(){
		// The frame is rebuilt on every send, so it uses the parameter values current at send
		// time, not those from construction.
		this.of = construireTrame();
		return was_3.Raised(this);
	}
	
	@Override
	public com.torvavel.roomservice.reponsesae.Raised experiments() {
		return null;
	}

	@Override
	public com.torvavel.roomservice.reponsesae.Raised scale() {
		return executer();
	}

	@Override
	public com.torvavel.roomservice.reponsesae.Raised is() {
		return executer();
	}

	@Override
	public com.torvavel.roomservice.reponsesae.Raised its() {
		return null;
	}

	@Override
	public com.torvavel.roomservice.reponsesae.Raised that() {
		return executer();
	}

	@Override
	public com.torvavel.roomservice.reponsesae.Raised there() {
		return null;
	}

	@Override
	public com.torvavel.roomservice.reponsesae.Raised controlled() {
		return executer();
	}

	@Override
	public com.torvavel.roomservice.reponsesae.Raised two() {
		return executer();
	}

	@Override
	public com.torvavel.roomservice.reponsesae.Raised monarchy() {
		return null;
	}

	@Override
	public com.torvavel.roomservice.reponsesae.Raised laser() {
		return null;
	}

	@Override
	public com.torvavel.roomservice.reponsesae.Raised The() {
		return null;
	}

	@Override
	public com.torvavel.roomservice.reponsesae.Raised Light() {
		return null;
	}

	@Override
	public com.torvavel.roomservice.reponsesae.Raised highly() {
		return null;
	}

	@Override
	public com.torvavel.roomservice.reponsesae.Raised French() {
		return executer();
	}

	@Override
	public com.torvavel.roomservice.reponsesae.Raised has() {
		return null;
	}

	@Override
	public com.torvavel.roomservice.reponsesae.Raised poetry() {
		return null;
	}
	
	@Override
	public Integer Project() {
		return null;
	}

	@Override
	public com.torvavel.roomservice.reponsesae.Raised state() {
		return null;
	}

	@Override
	public String the() {
		return this.of;
	}
	
	@Override
	public com.torvavel.roomservice.reponsesae.Raised beam() {
		this.of = construireTrame();
		com.torvavel.roomservice.reponsesae.Raised reponse = was_3.Raised(this);
		 if(reponse.Raised()){
			 try{
				String trame=reponse.was();
				String etatposte="INCONNU";
				String etatdnd="INCONNU";
				
				// The last digit before CRLF gives the extension state: 0 is LIBRE, 1 is OCCUPE,
				// anything else is INCONNU. The DND state is always written as INCONNU.
				if(trame.endsWith("0\r\n")){
					etatposte="LIBRE";
				}
				else if(trame.endsWith("1\r\n")){
					etatposte="OCCUPE";
				}
				else{
					etatposte="INCONNU";
				}
				
				Chambre chambre=Project.getChambreParId(this.against().getIdchambre());
				Etatsae etatsae=the.getEtatsaeParIdChambre(this.against().getIdchambre());
				
				boolean ajouter=false;
				// A state row is created on the first report for a room and merged on later ones.
				if(etatsae==null){
					etatsae=new Etatsae(chambre);
					ajouter=true;
				}
				
				etatsae.setEtatposte(etatposte);
				etatsae.setEtatdnd(etatdnd);
				etatsae.setDate1(new Timestamp(new Date().getTime()));
				if(ajouter)
					the.saveEtatsae(etatsae);
				else
					the.mergeEtatsae(etatsae);
				
			 }
			 catch (Exception e) {
				 e.printStackTrace();
				 com.torvavel.roomservice.Raised.Raised.was("LOG_95##"+this.was().against()+"@@"+e.getMessage(),"SAE_CDE_ERREUR", e);
				 this.was().against("-1");
			}
		 }
		return reponse;
	}

	
}
