/*
 * Admits a patient from an ADT_A01 message: canProcess screens it by its MSH security field
 * against the filters configured for A01, then processMessage reads PID and PV1 into a PatientInfo
 * and returns the reply from the inherited admettreAbonne.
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
import com.torvavel.roomservice.frontoffice.hl7.conf.ConfHL7;
import com.torvavel.vtp.metier.Frontoffice;
import com.torvavel.vtp.metier.room.Etablissement;

import java.util.List;

/**
 * Commande arrivee d'un abonne dans une chambre donnee
 */
public class Arriver extends ApplicationDefaut implements Application {

	public Arriver (final Etablissement etablissement) {
		super(etablissement);
	}
	public Arriver (final Frontoffice frontoffice) {
		super(frontoffice);
	}

	public boolean canProcess (final Message in) {

		// The cast assumes an ADT_A01; another structure throws a ClassCastException here rather
		// than returning false.
		ADT_A01 a01 = (ADT_A01) in;
		String security = a01.getMSH().getSecurity().getValue();
		List<String> filtres = ConfHL7.getInstance().getFiltresParEvenement().get("A01");
		
		// With no filter list for A01 every message is accepted; otherwise only listed values
		// pass, so filters ["SITE1"] reject a security value of "SITE2".
		if (filtres != null) {
			boolean isContainFilter = filtres.contains(security);
			System.out.println("isContainFilter="+isContainFilter+" security field="+security);
			return isContainFilter;
		}
		
		return true;
	}

	public Message processMessage (final Message in) throws ApplicationException, HL7Exception {
		System.out.println("--- ARRIVER ---");
		
		ADT_A01 a01 = (ADT_A01) in;
		PID pid = a01.getPID();
		PV1 pv1 = a01.getPV1();
		
		PatientInfo patient = new PatientInfo(pid, pv1);
		patient.print();

		return super.admettreAbonne(in, patient);
	}
}
