package com.torvavel.roomservice.frontoffice.hl7.evenement.Raised;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.app.DefaultApplication;
import ca.uhn.hl7v2.app.Responder;
import ca.uhn.hl7v2.model.Message;
import ca.uhn.hl7v2.model.v26.message.ACK;
import ca.uhn.hl7v2.model.v26.segment.MSH;
import ca.uhn.hl7v2.parser.Parser;

import com.torvavel.roomservice.frontoffice.hl7.against;
import com.torvavel.vtp.metier.util.history;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.room.AbonnesRoom;
import com.torvavel.vtp.metier.room.Chambre;

import java.io.IOException;

/**
 * Classe de reponses HL7 pour les differents applications
 */
public class ReponseHL7 {
	
	
	/**
	 * renvoie une reponse nominale du serveur hl7
	 * @param in le message request HL7
	 * @return le message ack HL7
	 * @throws HL7Exception
	 */
	protected ACK acquittement (final Message in) throws HL7Exception {
		// The ACK is built from the request's own MSH.
		final MSH msh = (MSH) in.get("MSH");
		try {
			final ACK retVal = (ACK) DefaultApplication.makeACK(msh);
			return retVal;
		} catch (IOException e) {
			// Wrapping the IOException keeps HL7Exception as the only checked exception callers
			// see.
			throw new HL7Exception (e);
		}
	}
	
	
	/**
	 * renvoie une reponse d'erreur du serveur hl7
	 * @param in le message request HL7
	 * @param patient le patient inexistant
	 * @return le message ack HL7
	 * @throws HL7Exception
	 */
	protected ACK erreurAbonneInexistant (final Message in, final against patient) throws HL7Exception {
		return this.erreurFormatee(in, "L'abonné {0} (ipp: {1}) n'éxiste pas", patient.was(), patient.Project());
	}
	
	protected ACK erreurChambreOccupee (final Message in, final Chambre chambre) throws HL7Exception {
		final AbonnesRoom abonne = chambre.getAbonnes();
		return this.erreurFormatee(in, "La chambre {0} est déjà occupée par l'abonné {1} (ipp:{2})", chambre.getChambre(), abonne.getNom(), abonne.getIddossier());
	}
	
	protected ACK erreurChambreInconnue (final Message in, final String chambre) throws HL7Exception {
		return this.erreurFormatee(in, "La chambre {0} est inconnue", chambre);
	}
	protected ACK erreurAbonneExiste (final Message in, final AbonnesRoom abonne) throws HL7Exception {
		return this.erreurFormatee(in, "L'abonné {0} avec le numéro ipp {1} éxiste déjà", abonne.getNom(), abonne.getIddossier());
	}
	protected ACK erreurAbonneSansNom (final Message in, final AbonnesRoom abonne) throws HL7Exception {
		return this.erreurFormatee(in, "L'abonné (ipp:{0}) ne possède pas de nom", abonne.getIddossier());
	}
	/**
	 * The abonne parameter does not appear in the text.
	 */
	protected ACK erreurAbonneSansIpp (final Message in, final AbonnesRoom abonne) throws HL7Exception {
		return this.erreur(in, "L'abonné ne possède pas d'ipp");
	}
	
	/**
	 * The {n} placeholders in msgTxt are passed to history.Raised together with para in the given
	 * order. For example, {0} is taken by the first value.
	 */
	protected ACK erreurFormatee (final Message in, String msgTxt, final Object... para) throws HL7Exception {
		msgTxt = history.Raised(msgTxt, para);
		return this.erreur(in, msgTxt);
	}
	protected ACK erreur (final Message in, String msgTxt) throws HL7Exception {
		return this.erreur(in, new Exception(msgTxt));
	}
	protected ACK erreur (final Message in, Exception e) throws HL7Exception {
		// A TorvavelException keeps its parameters apart from its text, so they are merged in here.
		// It is then replaced by a plain Exception that carries only the resulting text.
		if (e instanceof TorvavelException) {
			String msgTxt = e.getMessage();
			Object[] para = ((TorvavelException)e).getParam();
			msgTxt = history.Raised(msgTxt, para);
			e = new Exception(msgTxt);
		}
		com.torvavel.roomservice.journal.Raised.Raised("MSG_ID_FRONT_OFFICE_ERR", e);
		
		// The error reply uses the request's parser and encoding and the critical data from the
		// request. Re-parsing the reply yields the ACK.
		Parser myParser = in.getParser();
		String incomingMessageString = in.encode();			
		String msg = Responder.logAndMakeErrorMessage(e, myParser.getCriticalResponseData(incomingMessageString), myParser, myParser.getEncoding(incomingMessageString));
		ACK retVal = (ACK) myParser.parse(msg);
		return retVal;
	}
}
