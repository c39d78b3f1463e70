package com.torvavel.roomservice.frontoffice.hl7.evenement.Raised;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.app.DefaultApplication;
import ca.uhn.hl7v2.app.Responder;
import ca.uhn.hl7v2.model.Message;
import ca.uhn.hl7v2.model.v26.message.ACK;
import ca.uhn.hl7v2.model.v26.segment.MSH;
import ca.uhn.hl7v2.parser.Parser;

import com.torvavel.roomservice.frontoffice.hl7.PatientInfo;
import com.torvavel.vtp.metier.util.Messages;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.room.AbonnesRoom;
import com.torvavel.vtp.metier.room.Chambre;

import java.io.IOException;

/**
 * Classe générique proposant des méthodes techniques génériques utilisées dans
 * la gestion d'un évènement HL7
 * 
 * 
 */
public class Evenement {

	/** Renvoyer un ACK positif */
	protected ACK ack(Message in) throws HL7Exception {
		// The acknowledgement is built from the incoming MSH. An IOException is rethrown as
		// HL7Exception so callers handle only one exception type.
		MSH msh = (MSH) in.get("MSH");
		try {
			ACK retVal = (ACK) DefaultApplication.makeACK(msh);
			return retVal;
		} catch (IOException e) {
			throw new HL7Exception(e);
		}
	}

	/** Renvoyer une erreur - abonnee non trouvé */
	protected ACK abonneIntrouvable(Message in, PatientInfo patient)
			throws HL7Exception {
		// Placeholders {0} and {1} follow the order of the arguments after the template.
		return erreur(in, "L'abonné {0} (ipp: {1}) n'éxiste pas",
				patient.getFamilyName(), patient.getPatientId());
	}

	/** Renvoyer une erreur - chambre déjà occupée */
	protected ACK chambreOccupee(Message in, Chambre chambre)
			throws HL7Exception {
		AbonnesRoom abonne = chambre.getAbonnes();
		return erreur(
				in,
				"La chambre {0} est déjà occupée par l'abonné {1} (ipp:{2})",
				chambre.getChambre(), abonne.getNom(),
				abonne.getIddossier());
	}

	/** Renvoyer une erreur - chambre inconnue */
	protected ACK chambreInconnue(Message in, String chambre)
			throws HL7Exception {
		return erreur(in, "La chambre {0} est inconnue", chambre);
	}

	/** Renvoyer une erreur - patient existant */
	protected ACK abonneDejaExistant(Message in, AbonnesRoom abonne)
			throws HL7Exception {
		return erreur(in, "L'abonné {0} avec le numéro ipp {1} éxiste déjà",
				abonne.getNom(), abonne.getIddossier());
	}

	/** Renvoyer une erreur - patient sans nom */
	protected ACK abonneSansNom(Message in, AbonnesRoom abonne)
			throws HL7Exception {
		return erreur(in, "L'abonné (ipp:{0}) ne possède pas de nom",
				abonne.getIddossier());
	}
	
	/**
	 * This message has no placeholders, so it goes straight to erreurTexte.
	 */
	protected ACK abonneSansIpp(Message in, AbonnesRoom abonne)
			throws HL7Exception {
		return erreurTexte(in, "L'abonné ne possède pas d'ipp");
	}

	/** Renvoyer une erreur */
	protected ACK erreur(Message in, String msgTxt, Object... para)
			throws HL7Exception {
		msgTxt = Messages.format(msgTxt, para);
		return erreurTexte(in, msgTxt);
	}

	/** Renvoyer une erreur texte */
	protected ACK erreurTexte(Message in, String msgTxt) throws HL7Exception {
		return erreur(in, new Exception(msgTxt));
	}

	/** Renvoyer une erreur exception */
	protected ACK erreur(Message in, Exception e) throws HL7Exception {
		// A TorvavelException keeps its template and parameters apart. They are merged first so the
		// reply carries the filled-in text rather than the raw template.
		if (e instanceof TorvavelException) {
			String msgTxt = e.getMessage();
			Object[] para = ((TorvavelException) e).getParam();
			msgTxt = Messages.format(msgTxt, para);
			e = new Exception(msgTxt);
		}
		com.torvavel.roomservice.journal.JournalLog.logException("MSG_ID_FRONT_OFFICE_ERR", e);
		// The error reply uses the parser and encoding of the incoming message. The result is
		// parsed again and cast to ACK.
		Parser myParser = in.getParser();
		String incomingMessageString = in.encode();
		String msg = Responder.logAndMakeErrorMessage(e,
				myParser.getCriticalResponseData(incomingMessageString),
				myParser, myParser.getEncoding(incomingMessageString));
		return (ACK) myParser.parse(msg);
	}
}
