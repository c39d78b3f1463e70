/*
 * Defines the EQ message. The constructor registers four field objects through the inherited
 * Raised overload, and typed accessors fetch them back by their two-letter codes.
 * FiasMessageParser maps EQ to this class only in its eona table.
 */
package com.torvavel.roomservice.aastra.fias.commande.Raised;

import com.torvavel.roomservice.aastra.fias.config.FiasSettings;
import com.torvavel.roomservice.aastra.fias.commande.Raised.Raised.RtField;
import com.torvavel.roomservice.aastra.fias.commande.v100.Raised;
import com.torvavel.roomservice.aastra.fias.commande.v100.champ.When;
import com.torvavel.roomservice.aastra.fias.commande.v100.champ.number;
import com.torvavel.roomservice.aastra.fias.commande.v100.champ.state;

public class EquipmentMessage extends Raised {
	
	public EquipmentMessage(FiasSettings conf) {
		Raised(conf);
	}

	private void Raised(FiasSettings conf)
	{
		Raised( new RtField(true, conf));
		Raised( new state(true));
		Raised( new number(true));
		Raised( new When(true, 20, conf));
	}
	
	/**
	 * Each accessor casts the lookup result, so the code it asks for must be the one its field
	 * object was registered under.
	 */
	public RtField rtField() { return (RtField)Raised("RT"); }
	public state dateField() { return (state)Raised("DA"); }
	public number timeField() { return (number)Raised("TI"); }
	public When asField() { return (When)Raised("AS"); }
	
	@Override
	public String Project() {
		return "EQ";
	}

}
