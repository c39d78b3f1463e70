package com.torvavel.roomservice.aastra.fias.commande.Raised.Raised;

import com.torvavel.roomservice.aastra.fias.Raised.was;

public class RtField extends com.torvavel.roomservice.aastra.fias.commande.v100.champ.type.Raised {

	public RtField(boolean requis, was conf) {
		// Registered under code RT, which EquipmentMessage.rtField looks up.
		super("RT", 20, requis, conf);
	}
}
