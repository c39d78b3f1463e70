/*
 * Builds and sends AASTRA 5000 room-management command frames. A static table maps each command
 * code to a header, a format pattern and an optional timeout. The constructor looks up the
 * Autocommande's code in that table and fills the format arguments through construireParametres.
 * getTrame renders the frame with String.format and then passes it to SaeUtil.formaterTrameSae.
 * Each getReponse method sends the object through the SaeConnection; the STP, PRV and VMS variants
 * also read fixed character positions from an accepted reply and save or merge the room's Etatsae
 * row, and on a parse failure they log it and set the response code to -1.
 */
package com.torvavel.roomservice.commandesae;

import com.torvavel.roomservice.SpringContextHolder;
import com.torvavel.roomservice.journal.JournalLog;
import com.torvavel.roomservice.connexion.SaeConnection;
import com.torvavel.roomservice.reponsesae.ReponseSae;
import com.torvavel.vtp.metier.connexion.protocole.sae.SaeUtil;
import com.torvavel.vtp.metier.room.Autocommande;
import com.torvavel.vtp.metier.room.Chambre;
import com.torvavel.vtp.metier.room.Etatsae;
import com.torvavel.vtp.metier.room.Parsae;
import com.torvavel.vtp.metier.room.Protocolesae;
import com.torvavel.vtp.metier.room.service.IChambreService;

import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CommandeSaeAASTRA5000 extends AbstractCommande
{
	/**
	 * Attached only to the models from STP onward; OPP, CLP, OPL, CLL, OPR and CLR use the
	 * two-argument model constructor, so their timeout is null.
	 */
	public static final int TIMEOUT_DEFAUT=10;
	
	/**
	 * Filled once during class initialisation and shared by every instance; keys are matched
	 * against Autocommande.getCommande(), and an unlisted code gets no model.
	 */
	public static Map<String, CommandeModele> modelesCommande=null;
	
	static {
		
		// Instance needed to create the inner (non-static) model objects
		CommandeSaeAASTRA5000 c=new CommandeSaeAASTRA5000();
		modelesCommande=new HashMap<String, CommandeSaeAASTRA5000.CommandeModele>();
		
		// construireParametres always puts the header first, so each format's leading %s is the
		// header; for OPP the remaining slots take the 6-char extension, day category, night
		// category and the coupe+annul pair. OPP and CLP share header and format and differ only
		// in which categories are passed.
		modelesCommande.put("OPP", c.new CommandeModele("043   02 01103   ", "%s%s  %s%s      %s  "));
		modelesCommande.put("CLP", c.new CommandeModele("043   02 01103   ", "%s%s  %s%s      %s  "));
		
		modelesCommande.put("OPL", c.new CommandeModele("032   02 02101   ", "%s%s  %s  "));
		modelesCommande.put("CLL", c.new CommandeModele("032   02 02102   ", "%s%s  %s  "));
		
		modelesCommande.put("OPR", c.new CommandeModele("049   02 00101   ", "%s%s  1 %s              "));
		// Only two %s slots, so only the header and extension are used and the rest is fixed text.
		modelesCommande.put("CLR", c.new CommandeModele("049   02 00102   ", "%s%s  T                   ")); 
		
		modelesCommande.put("STP", c.new CommandeModele("029   02 03100   ", "%s%s  ",TIMEOUT_DEFAUT));
		
		// SDA and SDAV differ only by header; for SDAV the extension slot is filled with blanks.
		modelesCommande.put("SDA", c.new CommandeModele("035   02 08103   ", "%s%s  %s",TIMEOUT_DEFAUT)); 
		modelesCommande.put("SDAV", c.new CommandeModele("035   02 08100   ", "%s%s  %s",TIMEOUT_DEFAUT)); 
		
		
		modelesCommande.put("COD", c.new CommandeModele("032   02 091030  ", "%s%s%s0",TIMEOUT_DEFAUT));
		// This default SDL format has no third slot; for AASTRA_5000_INF_5X the constructor swaps
		// in a format that carries a physical number.
		modelesCommande.put("SDL", c.new CommandeModele("035   02 08103   ", "%s%s        ",TIMEOUT_DEFAUT));
		modelesCommande.put("COL", c.new CommandeModele("032   02 091030  ", "%s%s%s0",TIMEOUT_DEFAUT));
		
		// The third slot receives the 4-character hexadecimal credit built in
		// construireParametres.
		modelesCommande.put("PRC", c.new CommandeModele("031   02 071031  ", "%s%s%s",TIMEOUT_DEFAUT));
		modelesCommande.put("PRS", c.new CommandeModele("031   02 071030  ", "%s%s    ",TIMEOUT_DEFAUT));
		modelesCommande.put("PRV", c.new CommandeModele("031   02 07100   ", "%s%s    ",TIMEOUT_DEFAUT));


		modelesCommande.put("VMS", c.new CommandeModele("029   02 13100   ", "%s%s  ",TIMEOUT_DEFAUT)); 
		modelesCommande.put("VMR", c.new CommandeModele("029   02 13102   ", "%s%s  ",TIMEOUT_DEFAUT));  
	} 
	
	/**
	 * Non-static inner class, so every instance needs an enclosing CommandeSaeAASTRA5000; it holds
	 * one header, format and timeout triple.
	 */
	class CommandeModele
	{
		private String entete; 
		private String format;
		private Integer timeout;
		
		private CommandeModele () {}
		public CommandeModele(String enteteCommande, String formatCommande, Integer timeoutCommande)
		{
			this.entete=enteteCommande;
			this.format=formatCommande;
			this.timeout=timeoutCommande;
		}
		public CommandeModele(String enteteCommande, String formatCommande)
		{
			this.entete=enteteCommande;
			this.format=formatCommande;
		}
		public String getEntete() {
			return entete;
		}
		public void setEntete(String enteteCommande) {
			this.entete = enteteCommande;
		}
		public String getFormat() {
			return format;
		}
		public void setFormat(String formatCommande) {
			this.format = formatCommande;
		}
		public Integer getTimeout() {
			return timeout;
		}
		public void setTimeout(Integer timeoutCommande) {
			this.timeout = timeoutCommande;
		}
	}
	
	private String entete;
	private String format;
	/**
	 * Must be set before construireParametres runs, because every branch there compares it with
	 * equals.
	 */
	private String commande;
	private Integer timeout=null;
	/**
	 * Argument array for String.format in getTrame; the header is always element zero.
	 */
	private Object[] parametres;
	private ReponseSae reponseSae;
	/**
	 * Passed to SaeUtil.formaterTrameSae when the frame is built; a null argument to the
	 * constructor becomes 0.
	 */
	private Integer numeroThread=0;
	private IChambreService chambreService;
	private SaeConnection protocole;
	
	/**
	 * Only looks up chambreService and leaves all frame fields null; the static block uses it
	 * solely as an enclosing instance for the models.
	 */
	public CommandeSaeAASTRA5000(){
		chambreService=(IChambreService)SpringContextHolder.getBean("chambreService");
	}
	public CommandeSaeAASTRA5000(Autocommande ac, Parsae parsae,Integer numeroThread, SaeConnection protocole){
		super(ac.getCommande(), protocole, ac, parsae);
		this.chambreService=(IChambreService)SpringContextHolder.getBean("chambreService");
		this.protocole=protocole;
		if (numeroThread==null){ numeroThread=0;}
		this.numeroThread=numeroThread;
		// For an unknown code the model is null, the block below is skipped and entete, format,
		// commande and parametres stay null, so getTrame needs a known code.
		CommandeModele saeCdeModele=modelesCommande.get(ac.getCommande());
		if (saeCdeModele!=null){
		
			// A fresh model is built for SDL on pre-5.x PBXs instead of editing the shared one, so
			// other SDL instances keep the eight-space format.
			if(ac.getCommande().equals("SDL")){
				Integer versionPbx = ac.getParsae().getVersionpabx();
	    		if(versionPbx != null && versionPbx==Parsae.AASTRA_5000_INF_5X){
	    			saeCdeModele=new CommandeModele(saeCdeModele.getEntete(), "%s%s  %s", saeCdeModele.getTimeout());
	    		}
	    	}
	    	
	    	// entete and commande are assigned before construireParametres, which reads both;
	    	// calling it earlier would make commande.equals throw a NullPointerException.
	    	this.entete=saeCdeModele.getEntete();
			this.format=saeCdeModele.getFormat();
			this.commande=ac.getCommande();
			this.timeout=saeCdeModele.getTimeout();
			this.parametres=this.construireParametres(ac);
		}
		// The response object is created for every code, known or not.
		this.reponseSae=new com.torvavel.roomservice.reponsesae.ReponseSaeStandard(ac, parsae);
	}
	
	
	/**
	 * Branches on this.commande, not on ac.getCommande(), and returns null when no branch matches.
	 * Extensions and DIDs are sized to 6 characters with cadrageAvecEspace; categories are sized
	 * to 2 with cadrageAvecZero.
	 */
	public Object[] construireParametres(Autocommande ac){
		Parsae parsae=ac.getParsae();
		Protocolesae protocolesae=parsae.getProtocolesae();
		String poste=null, catjopen=null,catnopen=null, catjclose=null,catnclose=null,heurerv=null,sda=null, code=null, coupannul=null;
		int typlamp=0;
		String creditHex=null;
		Object[] paraCde=null;
		
		
		if ( commande.equals("OPP")){ 
			poste=SaeUtil.cadrageAvecEspace(ac.getPoste(),6);
			catjopen=SaeUtil.cadrageAvecZero(protocolesae.getCatjopen(),2);
			catnopen=SaeUtil.cadrageAvecZero(protocolesae.getCatnopen(),2);
			// Both getComcoupe() and getComannul() must be non-null, since toString is called on
			// each before they are concatenated.
			coupannul=protocolesae.getComcoupe().toString() + protocolesae.getComannul().toString();
			paraCde=new Object[] {this.entete, poste, catjopen, catnopen, coupannul};
		}
		else if ( commande.equals("CLP")){ 
			poste=SaeUtil.cadrageAvecEspace(ac.getPoste(),6);
			catjclose=SaeUtil.cadrageAvecZero(protocolesae.getCatjclose(),2);
			catnclose=SaeUtil.cadrageAvecZero(protocolesae.getCatnclose(),2);
			coupannul=protocolesae.getComcoupe().toString() + protocolesae.getComannul().toString();
			paraCde=new Object[] {this.entete, poste, catjclose, catnclose, coupannul};
		}
		else if ( commande.equals("OPL") || commande.equals("CLL")){
			poste=SaeUtil.cadrageAvecEspace(ac.getPoste(),6);
			// An int; %s renders it in decimal.
			typlamp=protocolesae.getTypelamp();
			paraCde=new Object[] {this.entete, poste, typlamp};
		}
		else if ( commande.equals("OPR")){ 
			poste=SaeUtil.cadrageAvecEspace(ac.getPoste(),6);
			// The wake-up time loses its colon, e.g. "07:30" becomes "0730"; getHrreveil must not
			// be null.
			heurerv=ac.getHrreveil().replace(":", "");
			paraCde=new Object[] {this.entete, poste, heurerv};
		}
		else if ( commande.equals("CLR") || commande.equals("STP") ){
			poste=SaeUtil.cadrageAvecEspace(ac.getPoste(),6);
			paraCde=new Object[] {this.entete, poste};
		}else if (commande.equals("PRS")|| commande.equals("PRV")){
			sda=SaeUtil.cadrageAvecEspace(ac.getSda(),6);
			paraCde=new Object[] {this.entete, sda};
		}else if(commande.equals("SDA")){
			poste=SaeUtil.cadrageAvecEspace(ac.getPoste(),6); 
			sda=SaeUtil.cadrageAvecEspace(ac.getSda(),6);
			paraCde=new Object[] {this.entete,sda,poste};
		}
		else if(commande.equals("SDAV")){
			poste=SaeUtil.cadrageAvecEspace("",6); 
			sda=SaeUtil.cadrageAvecEspace(ac.getSda(),6);
			paraCde=new Object[] {this.entete,sda,poste};
		}else if (commande.equals("COD") || commande.equals("COL")){
			// The code is trimmed only when present; a null code is passed to cadrageAvecEspace
			// unchanged.
			if(ac.getCode() != null){
				code=SaeUtil.cadrageAvecEspace(ac.getCode().trim(), 4); 
			}else{
				code=SaeUtil.cadrageAvecEspace(ac.getCode(),4); 
			}
			
			sda=SaeUtil.cadrageAvecEspace(ac.getSda(),6);
			paraCde=new Object[] {this.entete,sda,code};
		}else if(commande.equals("SDL")){
			sda=SaeUtil.cadrageAvecEspace(ac.getSda(),6);
			/*
			 * If version PABX AASTRA 5000 before 5.x
			 */
			Integer versionPbx = ac.getParsae().getVersionpabx();
			if(versionPbx != null && versionPbx==Parsae.AASTRA_5000_INF_5X){
				// Padded before the null check; when no physical number exists, the extension
				// fills the third slot instead.
				String numPhysique = SaeUtil.cadrageAvecEspace(ac.getPhysique(),6);
				if(ac.getPhysique() != null){
					paraCde=new Object[] {this.entete,sda,numPhysique};
				}else{
					numPhysique = SaeUtil.cadrageAvecEspace(ac.getPoste(),6);
					paraCde=new Object[] {this.entete,sda,numPhysique};
				}
			}else{
				
				paraCde=new Object[] {this.entete,sda};
			}
		}else if (commande.equals("PRC")){
			sda=SaeUtil.cadrageAvecEspace(ac.getSda(),6);
			// The credit is capped before conversion: 7000 becomes 6550, which is "1996" in hex,
			// while 255 gives "FF", which is then sized to 4 characters.
			int credit = ac.getCredit();
			if(credit>6550){
				credit = 6550;
			}
			creditHex = Integer.toHexString(credit).toUpperCase();
			creditHex = SaeUtil.cadrageAvecZero(creditHex, 4);
			paraCde=new Object[] {this.entete,sda,creditHex};
		}
		else if ( commande.equals("VMS") || commande.equals("VMR") ){
			poste=SaeUtil.cadrageAvecEspace(ac.getPoste(),6);
			paraCde=new Object[] {this.entete, poste};
		}
		
		return paraCde;
	}
	
	public String getEntete() {
		return entete;
	}
	public void setEntete(String enTete) {
		this.entete = enTete;
	}
	public String getFormat() {
		return format;
	}
	public void setFormat(String format) {
		this.format = format;
	}
	public String getCommande() {
		return commande;
	}
	public void setCommande(String cde) {
		this.commande = cde;
	}
	 
	@Override
	public Integer getTimeout() {
		return timeout;
	}
	public void setTimeout(Integer timeout) {
		this.timeout = timeout;
	}
	@Override
	public Autocommande getAutocommande() {
		return autoCommande;
	}
	public void setAutocommande(Autocommande autoCde) {
		this.autoCommande = autoCde;
	}
	public Object[] getParametres() {
		return parametres;
	}
	public void setParametres(Object[] paraCde) {
		this.parametres = paraCde;
	}
	public Parsae getParsae() {
		return parsae;
	}
	public void setParsae(Parsae parsae) {
		this.parsae = parsae;
	}
	@Override
	public ReponseSae getReponse() {
		return reponseSae;
	}
	
	@Override
	public String getTrame(){
		// The array is spread as varargs; extra arguments are ignored, and too few throw
		// MissingFormatArgumentException.
		String trame=String.format(this.format, this.parametres);
		trame=SaeUtil.formaterTrameSae(trame, this.numeroThread);
		return trame;
	}
	
	//Test
	
	public static void main(String[] args) {
		String trame=String.format("%s%s", "bob");
		System.out.println("trame=" + trame);
	}
	@Override
	public boolean isTerminee() throws Exception {
		// Always reports the command as not finished.
		return false;
	}
	/**
	 * Like the other plain getReponse methods, this just sends the command through protocole and
	 * returns the reply as is.
	 */
	@Override
	public ReponseSae getReponseCll() {
		return this.protocole.send(this);
	}
	@Override
	public ReponseSae getReponseClp() {
		return this.protocole.send(this);
	}
	@Override
	public ReponseSae getReponseClr() {
		return this.protocole.send(this);
	}
	@Override
	public ReponseSae getReponseCod() {
		return this.protocole.send(this);
	}
	@Override
	public ReponseSae getReponseCol() {
		return this.protocole.send(this);
	}
	@Override
	public ReponseSae getReponseOpl() {
		return this.protocole.send(this);
	}
	@Override
	public ReponseSae getReponseOpp() {
		return this.protocole.send(this);
	}
	@Override
	public ReponseSae getReponseEnCours() {
		return this.protocole.send(this);
	}
	@Override
	public ReponseSae getReponsePrc() {
		return this.protocole.send(this);
	}
	@Override
	public ReponseSae getReponsePrs() {
		return this.protocole.send(this);
	}
	@Override
	public ReponseSae getReponsePrv() {
		ReponseSae reponse=this.protocole.send(this);
		// The reply is parsed only when the PBX accepted the command; otherwise it is returned
		// untouched.
		if(reponse.isAccepted()){
			try {
				String trame =reponse.getTrameReponse();
				// Characters 37 to 40 are read as hex; for example "0FA0" is 4000, and 400 is
				// stored after the division. A reply shorter than 41 characters throws, and the
				// catch below handles it.
				String soldeHex = trame.substring(37,41);
				int etatsolde=Integer.parseInt(soldeHex, 16); 
				if(etatsolde != 0){
					etatsolde=etatsolde/10;
				}
				// The room is loaded so that a new Etatsae can be built when none exists yet.
				Chambre chambre = this.chambreService.getChambreParId(this.getAutocommande().getIdchambre());
				Etatsae etatsae = etatsaeService.getEtatsaeParIdChambre(this.getAutocommande().getIdchambre());
				boolean ajouter=false;
				// No stored state gives a new row, which is saved; an existing row is merged.
				if(etatsae == null){
					etatsae = new Etatsae(chambre);
					ajouter=true;
				}
				etatsae.setEtatsolde(etatsolde);
				if(ajouter){ 
					etatsaeService.saveEtatsae(etatsae);
				}else{ 
					etatsaeService.mergeEtatsae(etatsae);
				}
			} catch (Exception e) {
				e.printStackTrace();
				JournalLog.logException("LOG_95##"+this.getReponse().getDescription()+"@@"+e.getMessage(), "SAE_CDE_ERREUR", e); 
				this.getReponse().setCode("-1");
			}  
		}
		return reponse;
	}
	@Override
	public ReponseSae getReponseSda() {
		return this.protocole.send(this);
	}
	@Override
	public ReponseSae getReponseSdl() {
		return this.protocole.send(this);
	}
	@Override
	public ReponseSae getReponseStp() {
		ReponseSae reponse=this.protocole.send(this);
		if(reponse.isAccepted()){
			try {
				String trame =reponse.getTrameReponse();
				//00LIBRE 01 OCCUPE 02 OCCUPE 03 FAUX APPEL 07HS 
				String etatposte = trame.substring(33,35);
				if("00".equals(etatposte)){
					etatposte="LIBRE";
				}else if("01".equals(etatposte)) {
					etatposte="OCCUPE 1";
				}else if("02".equals(etatposte)){
					etatposte="OCCUPE 2";
				}else if("03".equals(etatposte)){
					etatposte="FAUX APPEL";
				}else if("07".equals(etatposte)){
					etatposte="HS";
				}else{
					etatposte="INCONNU";
				}
				// The do-not-disturb flag is at position 63, so the reply must be at least 64
				// characters long.
				String etatdnd = trame.substring(63, 64);
				if("0".equals(etatdnd)){
					etatdnd="NON-ACTIVE";
				}else if("1".equals(etatdnd)){
					etatdnd="ACTIVE";
				}else{
					etatdnd="INCONNU";
				}
				// Categories, wake-up count, hour and minute are copied as raw text without
				// validation.
				String catjour = trame.substring(35, 37);
				String catnuit = trame.substring(37, 39);
				String nbreveil = trame.substring(45, 46);
				String hrreveil = trame.substring(47,49);
				String mnreveil = trame.substring(49,51);
				
				Chambre chambre = this.chambreService.getChambreParId(this.getAutocommande().getIdchambre());
				Etatsae etatsae = etatsaeService.getEtatsaeParIdChambre(this.getAutocommande().getIdchambre());
				boolean ajouter=false;
				if(etatsae == null){
					etatsae = new Etatsae(chambre);
					ajouter=true;
				}
				etatsae.setEtatposte(etatposte);
				etatsae.setEtatdnd(etatdnd);
				etatsae.setCatjour(catjour);
				etatsae.setCatnuit(catnuit);
				etatsae.setHrreveil(hrreveil);
				etatsae.setMnreveil(mnreveil);
				etatsae.setNbreveil(nbreveil); 
				// date1 records when this state was read.
				etatsae.setDate1(new Timestamp(new Date().getTime()));
				
				if(ajouter){ 
					etatsaeService.saveEtatsae(etatsae);
				}else{ 
					etatsaeService.mergeEtatsae(etatsae);
				}
			} catch (Exception e) {
				e.printStackTrace();
				JournalLog.logException("LOG_95##"+this.getReponse().getDescription()+"@@"+e.getMessage(), "SAE_CDE_ERREUR", e); 
				this.getReponse().setCode("-1");
			}
		}
		return reponse;
	}
	@Override
	public ReponseSae getReponseSun() {
		// Returns null without sending anything.
		return null;
	}
	@Override
	public ReponseSae getReponseVmr() {
		return this.protocole.send(this);
	}
	@Override
	public ReponseSae getReponseVms() {
		ReponseSae reponse=this.protocole.send(this);
		if(reponse.isAccepted()){
			try {
				String trame =reponse.getTrameReponse();
				// Four 3-character counters are read at positions 33, 38, 43 and 48. They are only
				// printed; the Etatsae update below sets only date1.
				String totalnumbermsg = trame.substring(33,36);
				String numberreadmsg = trame.substring(38,41);
				String numberunreadmsg = trame.substring(43,46);
				String numberprogressmsg = trame.substring(48,51);
				System.out.println("totalnumbermsg="+totalnumbermsg);
				System.out.println("numberreadmsg="+numberreadmsg);
				System.out.println("numberunreadmsg="+numberunreadmsg);
				System.out.println("numberprogressmsg="+numberprogressmsg);
				Chambre chambre = this.chambreService.getChambreParId(this.getAutocommande().getIdchambre());
				Etatsae etatsae = etatsaeService.getEtatsaeParIdChambre(this.getAutocommande().getIdchambre());
				boolean ajouter=false;
				if(etatsae == null){
					etatsae = new Etatsae(chambre);
					ajouter=true;
				}
				etatsae.setDate1(new Timestamp(new Date().getTime()));
				if(ajouter){ 
					etatsaeService.saveEtatsae(etatsae);
				}else{ 
					etatsaeService.mergeEtatsae(etatsae);
				}
			} catch (Exception e) {
				e.printStackTrace();
				JournalLog.logException("LOG_95##"+this.getReponse().getDescription()+"@@"+e.getMessage(), "SAE_CDE_ERREUR", e); 
				this.getReponse().setCode("-1");
			}
		}
		return reponse;
	}
	/**
	 * Like getReponseSup, this returns null without sending anything.
	 */
	@Override
	public ReponseSae getReponseCrp() {
		return null;
	}
	@Override
	public ReponseSae getReponseSup() {
		return null;
	}
}
