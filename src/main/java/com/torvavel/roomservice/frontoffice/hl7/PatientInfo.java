/*
 * Collects a patient's identity (identifier, names, sex, VIP flag) and bed location from HL7 v2.6
 * PID and PV1 segments. The segment constructors call readPatient and/or readLocation, which can
 * also be called again on an existing instance. The Terser constructor instead reads fixed field
 * paths, with no name selection, truncation or authority matching. Fields that no source fills
 * stay null, and vip stays false.
 */
package com.torvavel.roomservice.frontoffice.hl7;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.v26.datatype.CX;
import ca.uhn.hl7v2.model.v26.datatype.PL;
import ca.uhn.hl7v2.model.v26.datatype.XPN;
import ca.uhn.hl7v2.model.v26.segment.PID;
import ca.uhn.hl7v2.model.v26.segment.PV1;
import ca.uhn.hl7v2.util.Terser;

public class PatientInfo
{
	private String familyName; // nom
	private String givenName; // prenom
	private String sex; // sexe
	private String patientId; // ipp
	
	private String building ; // batiment
	private String room ; // chambre
	private String department ; // service (point of care)
	private String bed ; // lit

	private boolean vip = false;

	/**
	 * readPatient cuts names longer than these limits to their first 30 and 20 characters.
	 */
	private  final static int MAX_FAMILY_NAME_LENGTH = 30;
	private  final static int MAX_GIVEN_NAME_LENGTH = 20;
	private final static int SCALE = 20;

	@SuppressWarnings("unused")
	private PatientInfo()
	{
		// no construction allowed
	}

	
	/** Ctor 
	 * 
	 * @param pid  : segment PID du msg
	 * @param pv1 : segment PV1 du msg
	 * @param autoriteAffectation  : autorite d'affectation de l'ipp 
	 */
	public PatientInfo(PID pid, PV1 pv1, String autoriteAffectation)
	{
		readPatient(pid, autoriteAffectation);
		readLocation(pv1);
	}

	public PatientInfo(PID pid, PV1 pv1)
	{
		readPatient(pid, null);
		readLocation(pv1);
	}

	public PatientInfo(PID pid, String autoriteAffectation)
	{
		readPatient(pid,autoriteAffectation);
	}

	public PatientInfo(PV1 pv1)
	{
		readLocation(pv1);
	}

	/**
	 * Each path reads the first component of the first repetition. If a get throws, the error is
	 * printed and the fields not yet reached stay null, so a partly filled object is still
	 * returned.
	 */
	public PatientInfo(Terser terser) {
		try {
			patientId = terser.get("/PID-3-1");
			familyName = terser.get("/PID-5-1");
			givenName = terser.get("/PID-5-2");
			sex = terser.get("/PID-8");
			department = terser.get("/PV1-3-1");
			room = terser.get("/PV1-3-2");
			bed = terser.get("/PV1-3-3");
			building = terser.get("/PV1-3-7");
		} catch (HL7Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Lit nom et prenom ; retourne false si le nom est vide.
	 */
	private boolean readName(XPN pn)
	{
		// lire le nom usuel de la patient

		String familyName = pn.getFamilyName().getSurname().getValue();
		String givenName = pn.getGivenName().getValue();
		
		// A blank or missing surname leaves both fields untouched and returns false, so the
		// fallback in readPatient can still apply.
		if(familyName == null || familyName.trim().isEmpty()) return false;
		
		
		this.familyName = familyName ;
		this.givenName  = givenName ;
		
		return true;
		
	}

	
	public void readPatient(PID pid, String autoriteAffectation)
	{
		// A segment with no name or no identifier repetition is ignored completely, and every
		// patient field keeps its value.
		if (pid==null || pid.getPatientName()==null || pid.getPatientName().length<1 || pid.getPatientIdentifierList() == null || pid.getPatientIdentifierList().length < 1) return;
		
		
		//- lire sex
		this.sex =  pid.getAdministrativeSex().getValue();

		
		// -lire le nom
		for(XPN pn : pid.getPatientName())
		{	
			String nameTypeCode = pn.getNameTypeCode().getValue();
			
			System.out.println("nameTypeCode=" + nameTypeCode);
			
			//  "L" = nom usuel
			if ("L".equals(nameTypeCode))
			{
				// Each usual name whose surname is not blank overwrites the one before, so the
				// last such repetition wins unless an 'S' name follows.
				readName(pn);
			}
			//  "S" = patient VIP
			else if ("S".equals(nameTypeCode)) 
			{	

				readName(pn);
				// vip is set even when readName rejects this name because its surname is blank.
				this.vip = true;
				
				// quitter aux 1er VIP
				break;
			}	
		}
	
		// This is reached when no 'L' or 'S' name had a non-blank surname. The first repetition is
		// then used as it is, even if its surname is empty.
		if (familyName == null)
		{
			// par defaut
			this.familyName = pid.getPatientName()[0].getFamilyName().getSurname().getValue(); 
			this.givenName = pid.getPatientName()[0].getGivenName().getValue(); 
			
		}
	
		// limiter la taille du nom-prenom
		if (familyName != null)
			this.familyName = familyName.substring(0, Math.min(MAX_FAMILY_NAME_LENGTH, familyName.length()));
		// Math.min lets shorter values pass unchanged. For example, a 25-character given name
		// keeps only its first 20 characters.
		if (givenName != null)
			this.givenName = givenName.substring(0, Math.min(MAX_GIVEN_NAME_LENGTH, givenName.length()));
		this.sex = pid.getAdministrativeSex().getValue();
		
		// lire ipp
		if (autoriteAffectation !=null)
		{
			// The first identifier whose assigning-authority namespace ID exactly equals the given
			// name supplies the patient ID.
			for(CX cx :  pid.getPatientIdentifierList())
			{
				String nomAutorite = cx.getAssigningAuthority().getHd1_NamespaceID().getValue();
				if(autoriteAffectation.equals(nomAutorite))
				{
					patientId = cx.getIDNumber().getValue();
					break; 
				}
			}
		}
		// a defaut on prend le 1er ipp de la liste 
		if(patientId == null) 
		{
			// The guard at the top ensures that element 0 exists.
			patientId = pid.getPatientIdentifierList()[0].getIDNumber().getValue();
		}
	}
	
	

	public void readLocation(PV1 pv1)
	{
		if(pv1 == null) return ;
		
		// Only components 1, 2, 3 and 7 of PV1-3 are kept (point of care, room, bed and building).
		// A null segment leaves the location unchanged.
		PL pl = pv1.getAssignedPatientLocation();
		building = pl.getPl7_Building().getValue(); 
		department = pl.getPointOfCare().getValue();
		room = pl.getRoom().getValue();
		bed = pl.getBed().getValue(); 	

	}
	
	public void print()
	{
		System.out.println("Patient   : ipp=" + patientId +" ,nom=" +  familyName + ", prenom = "+ givenName + " , sexe="  + sex);
		System.out.println("Mouvement : service=" + department +" ,chambre=" + room + ", lit = "+ bed );
	}
	
	// -------- getters / setters
	
	public String getFamilyName() {
		return familyName;
	}

	/**
	 * The setters store values as given, without the length limits that readPatient applies.
	 */
	public void setFamilyName(String familyName) {
		this.familyName = familyName;
	}

	public String getGivenName() {
		return givenName;
	}

	public void setGivenName(String givenName) {
		this.givenName = givenName;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getPatientId() {
		return patientId;
	}

	public void setPatientId(String patientId) {
		this.patientId = patientId;
	}


	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getBed() {
		return bed;
	}

	public void setBed(String bed) {
		this.bed = bed;
	}

	public String getRoom() {
		return room;
	}

	public void setRoom(String room) {
		this.room = room;
	}

	public String getBuilding() {
		return building;
	}

	public void setBuilding(String building) {
		this.building = building;
	}

	public boolean isVip() {
		return vip;
	}

	public void setVip(boolean vip) {
		this.vip = vip;
	}
	

	
}
