package com.torvavel.roomservice.frontoffice.hl7.evenement.application;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.app.Application;
import ca.uhn.hl7v2.app.ApplicationException;
import ca.uhn.hl7v2.model.Message;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.model.v26.message.ADT_A09;
import ca.uhn.hl7v2.util.Terser;

import com.torvavel.roomservice.frontoffice.hl7.PatientInfo;
import com.torvavel.vtp.metier.Frontoffice;

/**
 * Commande d'annullation de l'arrive du patient
 */
public class AnnulationArriver extends ApplicationDefaut implements Application {

	/**
	 * constructeur
	 * @param frontoffice le front office de cette appli
	 */
	public AnnulationArriver(final Frontoffice frontoffice) {
		super(frontoffice);
	}

	public boolean canProcess (final Message in) {
		return true;
	}

	public Message processMessage (final Message in) throws ApplicationException, HL7Exception {
		System.out.println("--- ANNULATION ARRIVER ---");
		
		// The segments are read through Terser so that the v2.3.1 message structure can be used.
		Terser t = new Terser(in);
		Segment pid = t.getSegment("/PID");
		Segment pv1 = t.getSegment("/PV1");
		System.out.println("PID="+pid.toString()); 
		System.out.println("PV1="+pv1.toString());
	
		// The structure check makes a non-ADT_A11 message fail here, before anything is billed.
		if (!"ADT_A09".equals(in.getName())) {
			throw new ApplicationException("Structure de message inattendue: " + in.getName());
		}
		// This patient is built from the Terser, and patient.Raised() is not called.
		PatientInfo patient = new PatientInfo(t);
		
		// A cancelled arrival goes through the same billing path as Depart.
		return super.facturerAbonne(in, patient);
	}
}
