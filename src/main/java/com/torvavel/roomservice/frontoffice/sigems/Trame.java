/*
 * Encodes and decodes a fixed-width text frame of 120 characters: a carriage return, thirteen
 * fields laid out by Champ, and a line feed. One constructor parses a received string and fills
 * the fields only when isValid accepts it. Another builds the fields from a room, its subscriber,
 * and the account, level and Sda services. toTrame then pads or truncates each field to its Champ
 * width and joins them in order. Fields that were not filled stay null.
 */
package com.torvavel.roomservice.frontoffice.sigems;

import com.torvavel.vtp.metier.room.AbonnesRoom;
import com.torvavel.vtp.metier.room.Chambre;
import com.torvavel.vtp.metier.room.Sda;
import com.torvavel.vtp.metier.room.service.ISdaService;
import com.torvavel.vtp.metier.room.service.ITicketRoomService;
import com.torvavel.vtp.metier.stats.Niveau2;
import com.torvavel.vtp.metier.stats.service.INiveauxService;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class Trame {

	// 1-based position and length of each field in the 120-character frame
	private static enum Champ {
		/**
		 * The positions leave no gaps: idDossier covers characters 2 to 11, nom covers 12 to 31,
		 * and typeTransaction ends at 119, leaving 1 and 120 for the delimiters; the widths sum to
		 * 118.
		 */
		idDossier(2, 10),
		nom(12, 20),
		prenom( 32, 15),
		genre(47, 3),
		credit(50, 8),
		debit(58, 8),
		vide(66, 11),
		valeur(77, 8),
		sda(85, 8),
		code(93, 8),
		chambre(101, 8),
		service(109, 8),
		typeTransaction(117, 3);

		private int taille;
		private int pos;	

		Champ(int pos, int taille){
			this.pos=pos;
			this.taille=taille;
		}
	}
	/**
	 * Prefix and suffix written by toTrame; isValid checks the same two characters directly and
	 * does not read these fields.
	 */
	private String debutTrame="\r";
	private String idDossier=null;
	private String nom=null;
	private String prenom=null;
	private String genre=null;
	private String credit=null;
	private String debit=null;
	private String vide=null;
	private String valeur=null;
	private String sda=null;
	private String code=null;
	private String chambre=null;
	private String service=null;
	private String typeTransaction=null;
	private String finTrame="\n"; 
	/**
	 * Raw received text, set only by the parsing constructor or setTrame; toTrame does not use it.
	 */
	private String trame=null;
	
	public Trame(){
		
	}
	
	/**
	 * Example: a valid reply with DUPONT followed by fourteen spaces in characters 12 to 31 gives
	 * getNom() DUPONT, because each extracted value is trimmed.
	 */
	public Trame(String reponse) {
		trame=reponse;
		if (isValid()){
			idDossier = extract(Champ.idDossier);
			nom= extract(Champ.nom);
			prenom= extract(Champ.prenom);
			genre= extract(Champ.genre);
			credit= extract(Champ.credit);
			debit= extract(Champ.debit);
			vide= extract(Champ.vide);
			valeur= extract(Champ.valeur);
			sda= extract(Champ.sda);
			code= extract(Champ.code);
			chambre= extract(Champ.chambre);
			service= extract(Champ.service);
			typeTransaction= extract(Champ.typeTransaction);			
		   	
		}
	}
	
	/**
	 * Index 0 of detailsCompte is the balance written to valeur and index 1 is the debit; credit
	 * comes from the subscriber's deposit.
	 */
	public Trame(Chambre chambre, String typeTransaction, ITicketRoomService ticketRoomService, INiveauxService niveauxService, ISdaService sdaService){
		AbonnesRoom abonne= chambre.getAbonnes();
		double[] detailsCompte = ticketRoomService.getDetailsCompteAbonnesAvecTva(chambre.getSourceacq().getSourceacq(), chambre.getAbonnes().getCompteur());
		double solde=detailsCompte[0];
		double debitAmount=detailsCompte[1];
		Niveau2 niv2 = niveauxService.getNiveau2(chambre.getIdniv2());
		Sda sdaEntity = sdaService.getSdaParIdChambre(chambre.getCompteur());
		idDossier=abonne.getIddossier();
		nom=abonne.getNom();
		prenom=abonne.getPrenom();
		genre=genreLabel (abonne);
		credit=formatMontant(abonne.getAcompte()); 
		debit=formatMontant(debitAmount);
		vide="";	
		valeur=formatMontant(solde);
		
		// When the room has no Sda, both sda and code are written as blanks.
		if(sdaEntity != null){
			sda=sdaEntity.getSda();
			code=sdaEntity.getCode().toString();
		}else{
			sda="";
			code="";
		}
		this.chambre=chambre.getChambre();
		service=niv2.getLibelle();
		this.typeTransaction=typeTransaction;		
	}

	/**
	 * Checks only the length and the two delimiters; the field contents are not inspected.
	 */
	public boolean isValid() {
		if (trame==null){
			return false;
		}
		if (trame.length()!=120){
			return false;
		}
		if (trame.charAt(0)!='\r'){
			return false;
		}
		if (trame.charAt(119)!='\n'){
			return false;
		}
		return true;
	}	
	
	/**
	 * Maps codes 1, 2 and 3 to MR, MME and MLE; any other value, null included, gives an empty
	 * string, which toTrame writes as three spaces.
	 */
	private String genreLabel(AbonnesRoom abonne){
		if ("1".equals(abonne.getGenre())) {
			return "MR";
		}else if ("2".equals(abonne.getGenre())) {
			return "MME";
		}else if ("3".equals(abonne.getGenre())) {
			return "MLE";
		}
		return "";
	}
	
	/**
	 * Example: 1234.5 formats as 1 234,50 in a locale whose decimal separator is a comma, or as 1
	 * 234.50 where it is a dot; both become 1234.50 after the replacements, so the result always
	 * has two decimals, a dot and no grouping.
	 */
	private String formatMontant(double valeur){
		DecimalFormat format = new DecimalFormat();
		format.setMaximumFractionDigits(2);
		format.setMinimumFractionDigits(2);
		DecimalFormatSymbols dfs = new DecimalFormatSymbols();
		dfs.setGroupingSeparator((char)32);
		format.setDecimalFormatSymbols(dfs);
        String res=format.format(valeur);    
        res= res.replace(",", ".");
        res = res.replace(" ", "");
        return res;
	}

	public String toTrame() {
		StringBuilder sb = new StringBuilder();
		sb.append(debutTrame);
		sb.append(padRight(idDossier, Champ.idDossier.taille));
		sb.append(padRight(nom, Champ.nom.taille));
		sb.append(padRight(prenom, Champ.prenom.taille));
		sb.append(padRight(genre, Champ.genre.taille));
		// Amounts are right-aligned in their eight characters and text fields left-aligned; a
		// value longer than its width keeps its first characters, so 123456.78 becomes 123456.7.
		sb.append(padLeft(credit, Champ.credit.taille));
		sb.append(padLeft(debit, Champ.debit.taille));
		sb.append(padRight(vide, Champ.vide.taille));
		sb.append(padLeft(valeur, Champ.valeur.taille));
		sb.append(padRight(sda, Champ.sda.taille));
		sb.append(padRight(code, Champ.code.taille));
		sb.append(padRight(chambre, Champ.chambre.taille));
		sb.append(padRight(service, Champ.service.taille));
		sb.append(padRight(typeTransaction, Champ.typeTransaction.taille));
		sb.append(finTrame);
		return sb.toString();
	}
	
	/**
	 * A null value passes through unchanged.
	 */
	private String truncate(String valeur, int taille){
		if (valeur != null && valeur.length() > taille){
			return valeur.substring(0, taille);
		}
		return valeur;
	}
	
	private String padLeft(String valeur, int taille){
		valeur = truncate(valeur, taille);
		return String.format("%1$"+taille+"s", valeur);	
	}
	
	private String padRight(String valeur, int taille){
		valeur = truncate(valeur, taille);
		return String.format("%1$-"+taille+"s", valeur);	
	}
	
	/**
	 * Converts a 1-based position to the 0-based index that substring expects, then trims the
	 * padding; for example, nom at position 12 with width 20 reads indexes 11 to 30.
	 */
	private String extract(int pos, int taille){
		pos=pos-1;
		String valeur=trame.substring(pos, pos+taille);
		return valeur.trim();
	}
	
	/**
	 * Takes the position and width from a Champ; it is called only on a frame that isValid
	 * accepted, so every range lies inside the 120 characters.
	 */
	private String extract(Champ regle){
		int pos=regle.pos-1;
		String valeur =trame.substring(pos, pos+regle.taille);
		return valeur.trim();
	}

	
	/**
	 * Unlike extract, takes a 0-based position and does not trim.
	 */
	private String extractFrom(int pos, int taille, String trame){
		return trame.substring(pos, pos+taille);
	}
	
	
	public String getDebutTrame() {
		return debutTrame;
	}
	 
	public void setDebutTrame(String debut) {
		this.debutTrame = debut;
	}
	public String getIdDossier() {
		return idDossier;
	}
	public void setIdDossier(String idDossier) {
		this.idDossier = idDossier;
	}
	public String getNom() {
		return nom;
	}
	public void setNom(String nom) {
		this.nom = nom;
	}
	public String getPrenom() {
		return prenom;
	}
	public void setPrenom(String prenom) {
		this.prenom = prenom;
	}
	public String getGenre() {
		return genre;
	}
	public void setGenre(String genre) {
		this.genre = genre;
	}
	public String getCredit() {
		return credit;
	}
	public void setCredit(String credit) {
		this.credit = credit;
	}
	public String getDebit() {
		return debit;
	}
	public void setDebit(String debit) {
		this.debit = debit;
	}
	public String getVide() {
		return vide;
	}
	public void setVide(String vide) {
		this.vide = vide;
	}
	public String getValeur() {
		return valeur;
	}
	public void setValeur(String valeur) {
		this.valeur = valeur;
	}
	public String getSda() {
		return sda;
	}
	public void setSda(String sda) {
		this.sda = sda;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getChambre() {
		return chambre;
	}
	public void setChambre(String chambre) {
		this.chambre = chambre;
	}
	public String getService() {
		return service;
	}
	public void setService(String service) {
		this.service = service;
	}
	public String getTypeTransaction() {
		return typeTransaction;
	}
	public void setTypeTransaction(String typeTransaction) {
		this.typeTransaction = typeTransaction;
	}
	
	
	public String getFinTrame() {
		return finTrame;
	}

	public void setFinTrame(String fin) {
		this.finTrame = fin;
	}

	public String getTrame() {
		return trame;
	}

	public void setTrame(String trame) {
		this.trame = trame;
	}
}
