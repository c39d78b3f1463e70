/*
 * Handles correction events by branching on the structure field of MSH-9. An ADT_A01 structure
 * yields a PatientInfo with a null third argument, and the reply is whatever the inherited
 * modifierAbonne returns. An ADT_A02 structure only builds and prints a PatientInfo tagged "MED".
 * That case and every other structure pause for about one second and are answered through the
 * inherited ack.
 */
package com.torvavel.roomservice.frontoffice.hl7.evenement.application;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.app.Application;
import ca.uhn.hl7v2.app.ApplicationException;
import ca.uhn.hl7v2.model.Message;
import ca.uhn.hl7v2.model.v26.message.ADT_A01;
import ca.uhn.hl7v2.model.v26.message.ADT_A02;
import ca.uhn.hl7v2.model.v26.segment.MSH;
import ca.uhn.hl7v2.model.v26.segment.PID;
import ca.uhn.hl7v2.model.v26.segment.PV1;
import ca.uhn.hl7v2.util.Terser;

import com.torvavel.roomservice.frontoffice.hl7.PatientInfo;
import com.torvavel.vtp.metier.Frontoffice;
import com.torvavel.vtp.metier.room.Etablissement;

/**
 * Provides a hook for handling ADT^Z99 (correction) messages
 */
public class Correction extends ApplicationDefaut implements Application {

	
	public Correction(Etablissement etablissement) {
		super(etablissement);
	}

	public Correction(Frontoffice frontoffice) {
		super(frontoffice);
	}

	public boolean canProcess(Message in) {
		return true;
	}
	
	@Override
	public Message processMessage(Message in) throws ApplicationException, HL7Exception {
		System.out.println("--- CORRECTION ---");
		MSH msh = (MSH)in.get("MSH");
		// If the structure field is empty, the value may be null; the equals calls on the literals
		// then simply match no branch.
		String msgStructure = msh.getMessageType().getMessageStructure().getValue();
		System.out.println("msgStructure=" + msgStructure);
		if ("ADT_A01".equals(msgStructure)) {
			ADT_A01 a01 = (ADT_A01)in;
			PID pid = a01.getPID();
			PV1 pv1 = a01.getPV1();
			Terser terser = new Terser(a01);
			// Reads field 1 of the ZBE segment wherever it occurs in the message; the value is
			// only printed and is not passed on.
			String mouvementID = terser.get("/.ZBE-1");
			System.out.println("mouvementID=" + mouvementID);
			PatientInfo patient = new PatientInfo(pid, pv1, null);
			patient.print();
			return super.modifierAbonne(in, patient);
		}
		if ("ADT_A02".equals(msgStructure)) {
			ADT_A02 a02 = (ADT_A02)in;
			PID pid = a02.getPID();
			PV1 pv1 = a02.getPV1();
			PatientInfo patient = new PatientInfo(pid, pv1, "MED");
			patient.print();
		}
		boolean isA03 = "ADT_A03".equals(msgStructure);
		// Each message that reaches this point blocks the handling thread for about one second
		// before the acknowledgement is built.
		try {
			// An interrupt prints its trace and keeps the interrupt flag set; processing goes on to the
			// shared handling.
			Thread.sleep(1000);
		}
		catch (InterruptedException e) {
			e.printStackTrace();
			Thread.currentThread().interrupt();
		}
		return ack(in);
	}
	
}
