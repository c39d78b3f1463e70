/*
 * Handles transfer events. The message is read as an ADT_A02, and its PID and PV1 segments become
 * a PatientInfo, which is printed. The inherited deplacerAbonne then produces the reply.
 */
package com.torvavel.roomservice.frontoffice.hl7.evenement.application;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.app.Application;
import ca.uhn.hl7v2.app.ApplicationException;
import ca.uhn.hl7v2.model.Message;
import ca.uhn.hl7v2.model.v26.message.ADT_A02;
import ca.uhn.hl7v2.model.v26.segment.PID;
import ca.uhn.hl7v2.model.v26.segment.PV1;

import com.torvavel.roomservice.frontoffice.hl7.PatientInfo;
import com.torvavel.roomservice.frontoffice.hl7.protocole.mllp.serveur.ServeurHL7;
import com.torvavel.vtp.metier.Frontoffice;

/**
 * Provides a hook for handling ADT^A02 (transfer) messages
 */
public class Move extends ApplicationDefaut implements Application {
	
	/**
	 * Set only by the ServeurHL7 constructor; it stays null when the object is built from a
	 * Frontoffice, and processMessage never reads it.
	 */
	private ServeurHL7 serveur;
	
	public Move(ServeurHL7 serveur) {
		// The server's front office is passed up, so a null serveur fails here with a
		// NullPointerException.
		super(serveur.getFrontoffice());
		this.serveur = serveur;
	}

	public Move(Frontoffice frontoffice) {
		super(frontoffice);
	}

	public boolean canProcess(Message in) {
		return true;
	}
	
	@Override
	public Message processMessage(Message in) throws ApplicationException, HL7Exception {
		System.out.println("--- DEPLACER ---");
		ADT_A02 adt = (ADT_A02)in;
		PID pid = adt.getPID();
		PV1 pv1 = adt.getPV1();
		PatientInfo patient = new PatientInfo(pid, pv1);
		patient.print();
		return super.deplacerAbonne(in, patient);
	}
	
}
