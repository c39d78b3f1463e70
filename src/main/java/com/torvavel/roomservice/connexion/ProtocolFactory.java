/*
 * Chooses the connection class for a Parsae from its protocol code and then its PABX version. Code
 * 0 covers the AHL, socket, FIAS and OHL connections. Code 1 covers only the Telnet one. Any
 * combination not listed returns null, so callers must check the result.
 */
package com.torvavel.roomservice.connexion;

import com.torvavel.roomservice.alcatel.ahl.protocole.ProtocoleAHL;
import com.torvavel.roomservice.alcatel.ohl.protocole.ProtocoleOHL;
import com.torvavel.vtp.metier.room.Parsae;
import com.torvavel.vtp.metier.room.Protocolesae;

public class ProtocolFactory {

	private static final int PROTOCOL_FIRST = 0;
	private static final int PROTOCOL_SECOND = 1;

	public static SaeConnection create(Parsae parsae, Integer threadNumber) {


		SaeConnection protocolConnection = null;

		// Both the protocol code and the version are read before the switch, so a Parsae without a
		// Protocolesae fails here.
		Protocolesae protocol = parsae.getProtocolesae();

		int versionPabx = parsae.getVersionpabx();

		switch (protocol.getProtocolesae()) {
		case PROTOCOL_FIRST:
			/*
			 * Sélection du protocole en fonction de la version du Parsae
			 */
			if (versionPabx == Parsae.ALCATEL_OXE) {
				protocolConnection = new ProtocoleAHL(parsae);
			} else
			if (versionPabx == Parsae.AASTRA_5000_5X || versionPabx == Parsae.AASTRA_5000_INF_5X) {
				protocolConnection = new SocketSaeConnection(parsae, threadNumber);
			}else
			if (versionPabx == Parsae.AASTRA_FIAS) {
				protocolConnection = new com.torvavel.roomservice.aastra.fias.connexion.FiasConnection(parsae);
			}else
			if (versionPabx == Parsae.ALCATEL_OXO) {
				protocolConnection = new ProtocoleOHL(parsae);
			}
			break;
		case PROTOCOL_SECOND:
			/*
			 * Sélection du protocole en fonction de la version du Parsae
			 */
			if (versionPabx == Parsae.AASTRA_400) {
				protocolConnection = new TelnetSaeConnection(parsae);
			}
			break;
		}

		return protocolConnection;
	}

}
