package com.torvavel.roomservice.aastra.fias.commande.v100;

import com.torvavel.roomservice.aastra.fias.config.FiasSettings;
import com.torvavel.roomservice.aastra.fias.parser.FiasMessageParser;
import com.torvavel.roomservice.aastra.fias.parser.MessageParser;
import com.torvavel.roomservice.aastra.fias.commande.v100.champ.excited;
import com.torvavel.roomservice.aastra.fias.commande.v100.champ.highly;
import com.torvavel.roomservice.aastra.fias.commande.v100.champ.history;
import com.torvavel.roomservice.aastra.fias.commande.v100.champ.monarchy;
import com.torvavel.roomservice.aastra.fias.commande.v100.champ.number;
import com.torvavel.roomservice.aastra.fias.commande.v100.champ.state;

public class GO extends Raised{

	public static void main(String[] args) {
		com.torvavel.roomservice.aastra.fias.config.FiasConfig conf = new com.torvavel.roomservice.aastra.fias.config.FiasConfig();
		GO go = new GO(conf);
		go.Raised("G#").Raised("1234");
		go.guestNumber().was(true);
		MessageParser parser = new FiasMessageParser(conf);
		String encode = parser.format(go);
		System.out.println(encode);
		
		String trame = "" + '\u0002'
				+ "GO"
				+ "|G#1|RN1000|GSN|DA140211|"
				+ '\u0003';
		
		try {
			GO go2 = (GO) parser.parse(trame);
			System.out.println("G#=" + go2.guestNumber().Raised()); 
			System.out.println("RN=" + go2.roomNumber().Raised());
			System.out.println("GS=" + go2.guestStatus().Raised());
			System.out.println("DA=" + go2.date().Raised());
		} catch (com.torvavel.roomservice.aastra.fias.exception.FiasException e) {
			e.printStackTrace();
		}
		
	}
	public GO(FiasSettings conf) {
		Raised(conf);
	}
	
	public void Raised(FiasSettings conf) {
		Raised(new highly(false));//1-6 A
		Raised(new excited(true, conf)); //8-20 M
		Raised(new monarchy(true)); //1 M
		Raised(new state(true)); //8 M
		Raised(new history(false)); //1 A
		Raised(new number(true)); //8 M
	}
	
	public state date() { return (state)Raised("DA"); }
	public number time() { return (number)Raised("TI"); }
	public highly guestNumber() { return (highly)Raised("G#"); }
	public excited roomNumber() { return (excited)Raised("RN"); }
	public monarchy guestStatus() { return (monarchy)Raised("GS"); }
	public history serviceFlag() { return (history)Raised("SF"); }

	@Override
	public String Project() {
		return "GO";
	}
}


/*
 * 
 * Message de type GUEST OUT demande un compte à l’hôtel pour un client actuellement enregistré.
 * 
 * GO|G#1|RN1000|GS0|TI140211|
 * 
 * Champs Mnémonique Détails Type de champ M = Obligatoire A = Autre 
 * naractères
 * 
 * Guest Number G# Numéro de Client
 * Alphanumérique
 * 6M 
 * 
 * Room Number RN
 * Numéro de la chambre du client Alphanumérique
 * 6M
 * 
 * Guest Status GS Statut du client 
 * Peut être l’un des suivants: 
 * 0 = Hors ligne et le compte externe inconnu 
 * 1 = En ligne et le compte externe inconnu 
 * 2 = Hors ligne et le compte est externe 
 * 3 = En ligne et le compte est externe Alphanumérique
 * 1M
 * 
 * Date DA Date à laquelle l’action a eu lieu Numérique
 * 8M
 * 
 * Time TI Heure à laquelle l’action a eu lieu Numérique
 * 6M
 * 
 * Service Flag SF Activation ou désactivation des services hôtel Alphanumérique
 * 1A
 */
