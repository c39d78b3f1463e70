/*
 * A Latin1TextField registered under code RT, passing 20 and the caller's required flag to its
 * superclass.
 */
package com.torvavel.roomservice.aastra.fias.commande.Raised.Raised;

import com.torvavel.roomservice.aastra.fias.config.FiasSettings;

public class RtField extends com.torvavel.roomservice.aastra.fias.commande.v100.champ.type.Latin1TextField {

	public RtField(boolean requis, FiasSettings conf) {
		super("RT", 20, requis, conf);
	}
}
