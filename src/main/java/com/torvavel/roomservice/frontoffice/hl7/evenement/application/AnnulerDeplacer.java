/*
 * Handles an ADT_A12 message by reading its PID and PV1 segments into a PatientInfo, printing it,
 * and returning the reply from the inherited deplacerAbonne.
 */
package com.torvavel.roomservice.frontoffice.hl7.evenement.application;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.app.Application;
import ca.uhn.hl7v2.app.ApplicationException;
import ca.uhn.hl7v2.model.Message;
import ca.uhn.hl7v2.model.v26.message.ADT_A12;
import ca.uhn.hl7v2.model.v26.segment.PID;
import ca.uhn.hl7v2.model.v26.segment.PV1;

import com.torvavel.roomservice.frontoffice.hl7.PatientInfo;
import com.torvavel.roomservice.frontoffice.hl7.protocole.mllp.serveur.ServeurHL7;
import com.torvavel.vtp.metier.Frontoffice;
import com.torvavel.vtp.metier.room.Etablissement;

/**
 * Commande annulation du deplacement du patient
 */
public class AnnulerDeplacer extends ApplicationDefaut implements Application {

	/**
	 * Set only by the ServeurHL7 constructor; the other two constructors leave it null.
	 */
	private ServeurHL7 serveur;
	
	public AnnulerDeplacer(final ServeurHL7 serveur) {
		super(serveur.getFrontoffice());
		this.serveur = serveur;
	}
	public AnnulerDeplacer(final Etablissement etablissement) {
		super(etablissement);
	}
	public AnnulerDeplacer(final Frontoffice frontoffice) {
		super(frontoffice);
	}
	
	@Override
	public boolean canProcess (final Message in) {
		return true;
	}

	public Message processMessage (final Message in) throws ApplicationException, HL7Exception {
		System.out.println("--- ANNULER DEPLACER ---");
		
		// canProcess accepts everything, so this cast is the only structure check: a non-ADT_A12
		// message fails here with a ClassCastException before any patient data is read.
		ADT_A12 adt = (ADT_A12) in;
		PID pid = adt.getPID();
		PV1 pv1 = adt.getPV1();
		
		PatientInfo patient = new PatientInfo(pid, pv1);
		patient.print();
		
		return super.deplacerAbonne(in, patient);
	}
}
