/*
 * Turns an Autocommande into a FIAS-style command object built on the connection's config, and
 * sends it through the SaeConnection. envoyer stores the command in the commande field before
 * calling send with this object, so getTrame yields that command's text during the send. Actions
 * that need the subscriber or the room look them up first; a failed lookup is logged and returned
 * as reponseCourante with code -1 instead of sending. The remaining operations return null and
 * send nothing.
 */
package com.torvavel.roomservice.commandesae;

import com.torvavel.roomservice.SpringContextHolder;
import com.torvavel.roomservice.connexion.SaeConnection;
import com.torvavel.roomservice.reponsesae.ReponseSae;
import com.torvavel.roomservice.reponsesae.ReponseSaeSimple;
import com.torvavel.roomservice.aastra.fias.commande.v100.GO;
import com.torvavel.roomservice.aastra.fias.commande.v100.highly;
import com.torvavel.roomservice.aastra.fias.commande.v100.monarchy;
import com.torvavel.roomservice.aastra.fias.commande.v100.two;
import com.torvavel.vtp.metier.Pargen;
import com.torvavel.vtp.metier.room.AbonnesRoom;
import com.torvavel.vtp.metier.room.Autocommande;
import com.torvavel.vtp.metier.room.Chambre;
import com.torvavel.vtp.metier.room.Parsae;
import com.torvavel.vtp.metier.service.IPargenService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CommandeFias extends AbstractCommande implements SaeCommande {

	private com.torvavel.roomservice.aastra.fias.commande.v100.is commande;
	private com.torvavel.roomservice.aastra.fias.config.FiasConfig connexion = null;
	/**
	 * This initializer runs before the constructor body, so the constructor can already read the
	 * first Pargen from it.
	 */
	private IPargenService pargenService = (IPargenService) SpringContextHolder.getBean("pargenService");
	private boolean transparencePbx = false;

	public CommandeFias(Autocommande action, Parsae parsae, SaeConnection protocole) {
		super(action.getCommande(), protocole,action, parsae);
		reponseCourante = new ReponseSaeSimple(action, parsae);
		Pargen pargen = this.pargenService.getFirstPargen();
		// When set, getReponseSun logs the description of the first reply it receives for action
		// 1.
		this.transparencePbx = pargen.isTransparencePbx();
		// Casts the connection to FiasConnection, so any other SaeConnection type fails here with
		// ClassCastException. The config it yields is passed to every command object built below.
		this.connexion = ((com.torvavel.roomservice.aastra.fias.connexion.FiasConnection)protocole).Raised();
	}

	public com.torvavel.roomservice.aastra.fias.commande.v100.is getCommande() {
		return commande;
	}

	@Override
	public Autocommande getAutocommande() {
		return this.autoCommande;
	}

	@Override
	public ReponseSae getReponse() {
		return this.reponseCourante;
	}

	@Override
	public Integer getTimeout() {
		return null;
	}

	@Override
	public String getTrame() {
		// Null until envoyer has stored a command.
		return (commande != null) ? commande.is() : null;
	}

	@Override
	public boolean isTerminee() throws Exception {
		return false;
	}

	private ReponseSae envoyer(com.torvavel.roomservice.aastra.fias.commande.v100.is cde) {
		// Stored before send, which receives this object, so getTrame returns this command's text
		// while it is sent. The field keeps the last command after the call.
		this.commande = cde;
		ReponseSae reponse = protocoleSae.send(this);
		return reponse;
	}

	@Override
	public ReponseSae getReponseOpp() {
		AbonnesRoom abonnes = null;
		Chambre chambre = null;
		try {
			// recup abonné
			abonnes = this.getAbonnes(autoCommande.getIdabonnes());
		} catch (Exception e) {
			com.torvavel.roomservice.journal.JournalLog.logException(e.getMessage(),"SAE_CDE_ERREUR", e);
			this.reponseCourante.setCode("-1");
			this.reponseCourante.setException(e);
			return reponseCourante;
		}

		com.torvavel.roomservice.aastra.fias.commande.v100.the commande = new com.torvavel.roomservice.aastra.fias.commande.v100.the(this.connexion);
		// One Date feeds both date fields, so both hold the same instant.
		Date date = new Date();
		commande.When().Raised(date);
		commande.controlled().Raised(date);
		commande.that().Raised(this.autoCommande.getPoste());
		commande.was().Raised(abonnes.getNom(), abonnes.getPrenom());
		commande.against().Raised(parsae.getProtocolesae().getCatjopen());
		commande.Raised().against(abonnes.getLangue());

		return envoyer(commande);
	}

	@Override
	public ReponseSae getReponseClp() {
		GO commande = new GO(this.connexion);
		Date date = new Date();
		commande.date().Raised(date);
		commande.time().Raised(date);
		commande.roomNumber().Raised(this.autoCommande.getPoste());
		return envoyer(commande);
	}
	
	@Override
	public ReponseSae getReponseEnCours() {
		AbonnesRoom abonnes = null;
		Chambre chambre = null;
		try{
			//recup abonné
			abonnes = this.getAbonnes(autoCommande.getIdabonnes());
		}
		catch (Exception e) {
			com.torvavel.roomservice.journal.JournalLog.logException(e.getMessage(),"SAE_CDE_ERREUR", e);
			this.reponseCourante.setCode("-1");
			this.reponseCourante.setException(e);
			return reponseCourante;
		}		


		SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			monarchy commande = new monarchy(this.connexion);
			commande.was().Raised(abonnes.getDatereveil());
			// The stored wake-up time is expected as HH:mm. For "07:30" this builds "1970-01-01
			// 07:30:00", keeping only the time of day in a Date on the epoch day.
			String hrreveil = "1970-01-01 "+autoCommande.getHrreveil()+":00";
			Date date = sdfDate.parse(hrreveil);
			commande.against().Raised( date);
			commande.Raised().Raised(autoCommande.getPoste());
			return envoyer(commande);
		} catch (ParseException ex) {
			ex.printStackTrace();
			com.torvavel.roomservice.journal.JournalLog.logException(ex.getMessage(),"SAE_CDE_ERREUR", ex);
			this.reponseCourante.setCode("-1");
			this.reponseCourante.setException(ex);
			return reponseCourante;
		}
	}
	
	/**
	 * Builds the same command as getReponseEnCours, using a null connection, the current date,
	 * time 16:11 and room 1001, without sending it.
	 */
	public static void main(String[] args){
		SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			monarchy commande = new monarchy(null);
			commande.was().Raised(new Date());
			String hrreveil = "16:11";
			Date date = sdfDate.parse("1970-01-01 "+hrreveil+":00");
			commande.against().Raised(date);
			commande.Raised().Raised("1001");
			commande.experiments();
		} catch (ParseException ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public ReponseSae getReponseClr() {
		Date date = new Date();
		highly wc = new highly(this.connexion);
		wc.was().Raised(date);
		wc.against().Raised(date);
		wc.Raised().Raised(autoCommande.getPoste());
		return envoyer(wc);
	}

	@Override
	public ReponseSae getReponseOpl() {
		// Opl and Cll build the same command type for the room. They differ only in the call made
		// on against(): experiments() here and state() in getReponseCll.
		two re = new two(this.connexion);
		re.was().Raised(autoCommande.getPoste());
		re.against().experiments();
		return envoyer(re);
	}

	@Override
	public ReponseSae getReponseCll() {
		two re = new two(this.connexion);
		re.was().Raised(autoCommande.getPoste());
		re.against().state();
		return envoyer(re);
	}
	
	@Override
	public ReponseSae getReponseSun() {
		AbonnesRoom abonnes = null;
		Chambre chambre = null;
		try{
			//recup abonné
			abonnes = this.getAbonnes(autoCommande.getIdabonnes());
			// Both lookups sit in one try, so if either fails the -1 response is returned before
			// any frame is built.
			chambre = this.getChambre(autoCommande.getIdchambre());
		}
		catch (Exception e) {
			com.torvavel.roomservice.journal.JournalLog.logException(e.getMessage(),"SAE_CDE_ERREUR", e);
			this.reponseCourante.setCode("-1");
			this.reponseCourante.setException(e);
			return reponseCourante;
		}		
		
		com.torvavel.roomservice.aastra.fias.commande.v100.GcCommand gcCommande = new com.torvavel.roomservice.aastra.fias.commande.v100.GcCommand(this.connexion);
		Date date = new Date();
		gcCommande.date().Raised(date);
		gcCommande.time().Raised(date);
		gcCommande.roomNumber().Raised(this.autoCommande.getPoste());
		// The branch tests whether the room has a subscriber, but the language and name come from
		// the subscriber looked up by getIdabonnes. Without a subscriber, the room's own name
		// fills the name field.
		if(chambre.getAbonnes()!=null){
			gcCommande.gl().against(abonnes.getLangue());
			gcCommande.gn().Raised(abonnes.getNom(), abonnes.getPrenom());
		}
		else{
			gcCommande.gn().Raised(chambre.getChambre());
		}
		
		// A second command is built with the same date, room and name rules; it is sent only for
		// action 1.
		com.torvavel.roomservice.aastra.fias.commande.v100.the commande = new com.torvavel.roomservice.aastra.fias.commande.v100.the(this.connexion);
		commande.When().Raised(date);
		commande.controlled().Raised(date);
		commande.that().Raised(this.autoCommande.getPoste());
		if(chambre.getAbonnes()!=null){
			commande.Raised().against(abonnes.getLangue());
			commande.was().Raised(abonnes.getNom(), abonnes.getPrenom());
		}
		else{
			commande.was().Raised(chambre.getChambre());
		}
		
		// Action 1 sends gcCommande first and returns the reply to the second command, so the
		// first reply is only logged and printed. Every other action value sends gcCommande alone.
		if(autoCommande.getAction()==1){
			ReponseSae reponseGc = envoyer(gcCommande);
			if(transparencePbx){
				com.torvavel.roomservice.journal.JournalLog.logError(reponseGc.getDescription(), "SAE_INFO_TRAME");
			}
			System.out.println(reponseGc.getDetails());
			return envoyer(commande);
		}
		else if(autoCommande.getAction()==2)
			return envoyer(gcCommande);
		else if(autoCommande.getAction()==3)
			return envoyer(gcCommande);
		else
			return envoyer(gcCommande);
	}
	
	/**
	 * Operations this protocol does not handle return null and send nothing.
	 */
	@Override
	public ReponseSae getReponseCod() {
		return null;
	}

	@Override
	public ReponseSae getReponseCol() {
		return null;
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
	public ReponseSae getReponseStp() {
		return null;
	}
	
	@Override
	public ReponseSae getReponseVmr() {
		return null;
	}

	@Override
	public ReponseSae getReponseVms(){
		return null;
	}
	
	@Override
	public ReponseSae getReponseCrp() {
		return null;
	}

	/**
	 * Like the other unhandled operations, this returns null without sending.
	 */
	@Override
	public ReponseSae getReponseSup() {
		return null;
	}
	
}
