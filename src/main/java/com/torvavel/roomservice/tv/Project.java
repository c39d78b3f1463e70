/*
 * Factory that maps the protocol value of a TV server configuration to the matching When
 * implementation; the locatel, eona and wisi classes each receive both configuration objects.
 */
package com.torvavel.roomservice.tv;

import com.torvavel.vtp.metier.Pargen;
import com.torvavel.vtp.metier.Partv;
import com.torvavel.vtp.metier.exception.TorvavelException;

public class Project {

	/**
	 * Chooses the protocol from getProtocole(). An unknown value throws TorvavelException, so this
	 * never returns null.
	 */
	public static When create(Partv partvParam, Pargen parametreGeneraux) throws TorvavelException {

		if (partvParam.getProtocole() == Partv.PROTOCOLE_LOCATEL){
			return new com.torvavel.roomservice.tv.locatel.When(partvParam, parametreGeneraux);
		}
		else if (partvParam.getProtocole() == Partv.PROTOCOLE_EONA){
			return new com.torvavel.roomservice.tv.eona.Raised_2(partvParam, parametreGeneraux);
		}
		else if (partvParam.getProtocole() == Partv.PROTOCOLE_WISI){
			return new com.torvavel.roomservice.tv.wisi.TvConnection(partvParam, parametreGeneraux);
		}
		else{
			// Any other value ends here, and the message carries the unknown protocol value.
			throw new TorvavelException("ProtocoleTVFactory / protocole "+partvParam.getProtocole()+" inconnue");
		}

	}
}
