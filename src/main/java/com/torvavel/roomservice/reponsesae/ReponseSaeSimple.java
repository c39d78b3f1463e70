/*
 * Accepts any SAE reply unless its return code was set to "-1". No frame content is inspected.
 */
package com.torvavel.roomservice.reponsesae;

import com.torvavel.vtp.metier.room.Autocommande;
import com.torvavel.vtp.metier.room.Parsae;

public class ReponseSaeSimple extends ReponseBase implements ReponseSae{

	public ReponseSaeSimple(Autocommande ac, Parsae parsae) {
		super(ac, parsae);
	}

	@Override
	public boolean isAccepted() {
		if ("-1".equals(code)) return false;
		return true;
	}

}
