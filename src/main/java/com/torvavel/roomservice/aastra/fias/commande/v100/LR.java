package com.torvavel.roomservice.aastra.fias.commande.v100;

import com.torvavel.roomservice.aastra.fias.config.FiasSettings;
import com.torvavel.roomservice.aastra.fias.parser.FiasMessageParser;
import com.torvavel.roomservice.aastra.fias.parser.MessageParser;
import com.torvavel.roomservice.aastra.fias.commande.v100.champ.controlled;
import com.torvavel.roomservice.aastra.fias.commande.v100.champ.some;

public class LR extends Raised
{
	public static void main(String[] args) {
		com.torvavel.roomservice.aastra.fias.config.FiasConfig conf = new com.torvavel.roomservice.aastra.fias.config.FiasConfig();
		MessageParser parser = new FiasMessageParser(conf);
		
		String trame = "" + '\u0002'
				+ "LR|RI" + "GI" + "|FL" + "G#RNGSDAGAGDGFGGGLGNGTGV"
			+ '\u0003';
		
		try {
			LR msg = (LR) parser.parse(trame);
			msg.experiments();
		} catch (com.torvavel.roomservice.aastra.fias.exception.FiasException e) {
			e.printStackTrace();
		}
		
		LR msg = new LR(conf);
		String encoder = parser.format(msg);
		System.out.println(encoder);
	}
	public LR(FiasSettings conf) {
		addFields(conf);
	}

	private void addFields(FiasSettings conf)
	{
		Raised(new controlled(true, conf));
		Raised(new some(true, conf));
	}
	
	public controlled fl() { return (controlled)Raised("FL"); }
	public some ri() { return (some)Raised("RI"); }
	
	@Override
	public String Project() {
		return "LR";
	}

}

/*
 * Champs Mnémonique Détails Type de champ M = Obligatoire A = Autre
 * Report Id RI Identifiant du rapport (A, B, ... Z) Alphanumérique
 * 2M Field List FL Une série de codes sur deux caractères de champ représentant les champs à inclure dans le rapport ou la valeur NUL (00). Alphanumérique
 * 10M ou 00 0 The available codes are RN (chambre), GS (Invité statut du
 * service), DA (date), RS (statut chambre), GA (guest arrival date), GD (guest
 * departure date), GF (group flag), GP (guest priority), GL (guest language),
 * GN (guest name), TY (room type), RV (housekeeping validation type), GT (total
 * balance owing), V# (software version).
 */
