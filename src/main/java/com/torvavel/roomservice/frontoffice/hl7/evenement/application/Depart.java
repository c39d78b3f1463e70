/*
 * Handles an ADT_A03 message by reading its PID and PV1 into a PatientInfo, printing it, and
 * returning the reply from the inherited facturerAbonne.
 */
package com.torvavel.roomservice.frontoffice.hl7.evenement.application;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.app.Application;
import ca.uhn.hl7v2.app.ApplicationException;
import ca.uhn.hl7v2.model.Message;
import ca.uhn.hl7v2.model.v26.message.ADT_A03;
import ca.uhn.hl7v2.model.v26.segment.PID;
import ca.uhn.hl7v2.model.v26.segment.PV1;

import com.torvavel.roomservice.frontoffice.hl7.PatientInfo;
import com.torvavel.vtp.metier.Frontoffice;

/**
 * Commande sur le depart de l'abonne de son admission
 */
public class Depart extends ApplicationDefaut implements Application {

	public Depart(final Frontoffice frontoffice) {
		super(frontoffice);
	}

	@Override
	public boolean canProcess (final Message in) {
		return true;
	}

	public Message processMessage (final Message in) throws ApplicationException, HL7Exception {
		System.out.println("--- DEPART ---");
		
		// canProcess accepts every message, so this cast is the only structure check; a message
		// that is not an ADT_A03 throws a ClassCastException here.
		ADT_A03 adt = (ADT_A03) in;
		PID pid = adt.getPID();
		PV1 pv1 = adt.getPV1();
		
		PatientInfo patient = new PatientInfo(pid, pv1);
		patient.print();
		
		return super.facturerAbonne(in, patient);
	}
}
