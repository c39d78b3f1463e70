/*
 * Handles cancel-discharge events. The incoming message is read as an ADT_A01 structure, and its
 * PID and PV1 segments are wrapped in a PatientInfo, which is printed. The PatientInfo is then
 * handed to the inherited admettreAbonne, whose returned message becomes the reply.
 */
package com.torvavel.roomservice.frontoffice.hl7.evenement.application;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.app.Application;
import ca.uhn.hl7v2.app.ApplicationException;
import ca.uhn.hl7v2.model.Message;
import ca.uhn.hl7v2.model.v26.message.ADT_A01;
import ca.uhn.hl7v2.model.v26.segment.PID;
import ca.uhn.hl7v2.model.v26.segment.PV1;

import com.torvavel.roomservice.frontoffice.hl7.PatientInfo;
import com.torvavel.vtp.metier.Frontoffice;
import com.torvavel.vtp.metier.room.Etablissement;

/**
 * Provides a hook for handling ADT^A13 (cancel discharge) messages
 */
public class CancelDeparture extends ApplicationDefaut implements Application {
	
	public CancelDeparture(Etablissement etablissement) {
		super(etablissement);
	}

	public CancelDeparture(Frontoffice frontoffice) {
		super(frontoffice);
	}

	public boolean canProcess(Message in) {
		return true;
	}
	
	@Override
	public Message processMessage(Message in) throws ApplicationException, HL7Exception {
		System.out.println("--- ANNUALTION DEPART ---");
		// Any message not parsed into the ADT_A01 structure fails here with a ClassCastException,
		// since canProcess accepts everything.
		ADT_A01 a01 = (ADT_A01)in;
		PID pid = a01.getPID();
		PV1 pv1 = a01.getPV1();
		PatientInfo patient = new PatientInfo(pid, pv1);
		patient.print();
		return super.admettreAbonne(in, patient);
	}
	
}
