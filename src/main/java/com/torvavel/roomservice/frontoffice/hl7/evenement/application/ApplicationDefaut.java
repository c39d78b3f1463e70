/*
 * Default business handling for HL7 patient events: admission, update, billing and room transfer
 * become calls to services fetched from the Spring context. Each handler returns an ACK built with
 * the inherited Evenement helpers. Lookup failures from getChambre and getAbonne are
 * TorvavelExceptions, which erreur turns into error ACKs, so handlers answer with an error rather
 * than throw. The service fields are resolved when an instance is built, so the Spring context
 * must be ready first. Every room and subscriber lookup is scoped to the establishment held here.
 */
package com.torvavel.roomservice.frontoffice.hl7.evenement.application;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.Message;
import ca.uhn.hl7v2.model.v26.message.ACK;

import com.torvavel.roomservice.AppRoomService;
import com.torvavel.roomservice.frontoffice.hl7.PatientInfo;
import com.torvavel.roomservice.frontoffice.hl7.evenement.Raised.Evenement;
import com.torvavel.vtp.metier.Frontoffice;
import com.torvavel.roomservice.SpringContextHolder;
import com.torvavel.vtp.metier.util.that;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.room.AbonnesRoom;
import com.torvavel.vtp.metier.room.Chambre;
import com.torvavel.vtp.metier.room.Etablissement;
import com.torvavel.vtp.metier.room.service.IAbonnesRoomService;
import com.torvavel.vtp.metier.room.service.IAutocommandeService;
import com.torvavel.vtp.metier.room.service.IChambreService;
import com.torvavel.vtp.metier.service.IFrontofficeService;
import com.torvavel.vtp.metier.stats.AutocommandeStats;
import com.torvavel.vtp.metier.stats.service.IAutocommandeStatsService;
import com.torvavel.vtp.metier.stats.service.INiveauxService;

import java.sql.Timestamp;
import java.util.Date;
import java.util.Map;

/**
 * Implementation par défaut de la couche métier utilisée dans le front offfice 
 * HL7
 * 
 */
public class ApplicationDefaut extends Evenement {
	/** L'établissement */
	protected Etablissement etablissement;

	/** Le frontoffice */
	protected Frontoffice frontoffice;

	/** Le service de front office */
	protected IFrontofficeService frontofficeService = (IFrontofficeService) SpringContextHolder
			.getBean("frontofficeService");

	/**
	 * Used both to find a room by its front-office location and to find the room or cabin of a
	 * subscriber.
	 */
	protected IChambreService chambreService = (IChambreService) SpringContextHolder.getBean(
			"chambreService");

	/** Le service de niveau */
	protected INiveauxService niveauxService = (INiveauxService) SpringContextHolder.getBean(
			"niveauxService");

	/** Le service des abonnés */
	protected IAbonnesRoomService abonnesRoomService = (IAbonnesRoomService) SpringContextHolder
			.getBean("abonnesRoomService");

	/**
	 * Paired with autocommandeService in modifierAbonne: a statistic is saved before the command
	 * is sent.
	 */
	protected IAutocommandeStatsService autocommandeStatsService = (IAutocommandeStatsService) SpringContextHolder
			.getBean("autocommandeStatsService");

	protected IAutocommandeService autocommandeService = (IAutocommandeService) SpringContextHolder
			.getBean("autocommandeService");

	/**
	 * Private, so no instance can be built without a front office or an establishment.
	 */
	@SuppressWarnings("unused")
	private ApplicationDefaut() {
	}

	/** Constructeur *
	 * @param frontoffice **/
	protected ApplicationDefaut(Frontoffice frontoffice) {
		this.frontoffice = frontoffice;
		// Takes the first establishment returned by the collection's iterator; an empty collection
		// throws NoSuchElementException.
		this.etablissement = frontoffice.getEtablissements().iterator().next();
	}
	
	/** Constructeur *
	 * @param etablissement **/
	protected ApplicationDefaut(Etablissement etablissement) {
		// Leaves frontoffice null, and facturerAbonne passes that value on to the billing service.
		this.etablissement = etablissement;
	}
	/** Retourner la chambre *
	 * @throws TorvavelException **/
	protected Chambre getChambre(PatientInfo patient)
			throws TorvavelException {
		String fobatiment = patient.getBuilding();
		String foservice = patient.getDepartment();
		String fochambre = patient.getRoom();
		String folit = patient.getBed();

		// The room must match building, service, room and bed within this establishment. A miss
		// becomes a TorvavelException whose {0}..{4} are filled in later by erreur.
		Chambre chambre = chambreService
				.getChambreParEtabFobatimentFoServiceFochambreFolit(
						etablissement, fobatiment, foservice, fochambre,
						folit);
		if (chambre == null) {
			throw new TorvavelException(
					"La chambre {0}/{1}/{2}/{3} (bâtiment/service/chambre/lit) n'existe pas ou ne fait pas partie de l'établissement {4}",
					fobatiment, foservice, fochambre, folit,
					etablissement.getEtablissement());
		}
		return chambre;
	}

	/** Retourner l'abonne *
	 * @throws TorvavelException **/
	protected AbonnesRoom getAbonne(String iddossier) throws TorvavelException {
		// Subscribers are found by file number within the establishment's counter, so the same
		// number in another establishment is not matched.
		AbonnesRoom abonne = abonnesRoomService.getAbonnesRoomParIdDossier(
				iddossier, etablissement.getCompteur());
		if (abonne == null) {
			throw new TorvavelException(
					"L'abonné avec le numéro de dossier {0} n'existe pas dans l'établissement {1}",
					iddossier, etablissement.getEtablissement());
		}
		return abonne;
	}

	/** Modifier l'abonne */
	protected ACK modifierAbonne(Message in, PatientInfo patient)
			throws HL7Exception {
		String iddossier = patient.getPatientId();
		AbonnesRoom abonne;
		try {
			abonne = getAbonne(iddossier);
		} catch (TorvavelException e) {
			return erreur(in, e);
		}

		// initialiser l'abonné à partir du patient
		String nom = patient.getFamilyName();
		String prenom = patient.getGivenName();
		String sexe = patient.getSex();
		String genre = genre(sexe);

		// Computed before the setters below overwrite the stored values; moving them after the
		// setters would always yield false.
		boolean isNomModifier = aChange(abonne.getNom(), nom);
		boolean isPrenomModifier = aChange(abonne.getPrenom(), prenom);
		boolean isGenreModifier = aChange(abonne.getGenre(), genre);

		abonne.setNom(nom);
		abonne.setPrenom(prenom);
		abonne.setGenre(genre);

		// Saved even when nothing changed.
		abonnesRoomService.mergeAbonnesRoom(abonne);

		// May be null when the subscriber is in no room; it is passed to the services as returned.
		Chambre chambre = chambreService
				.getChambreOuCabineParIdAbonne(abonne.getCompteur());
		// An update that repeats the stored name, first name and gender sends no statistic and no
		// command.
		if (isNomModifier || isPrenomModifier || isGenreModifier) {
			autocommandeStatsService.saveAutocommandeStats(chambre,
					AutocommandeStats.Commandes.CDE_MAJ_FICHE_CHAMBRE);
			autocommandeService.cdeModifierAbonne(chambre);
		}

		return ack(in);
	}

	private boolean aChange(String ancienChamp, String nouveauChamp) {
		boolean modifier = false;
		// Empty and null old values count as equal: old "" and new null gives false, old "" and
		// new "X" gives true, and old "X" and new null gives true.
		ancienChamp = "".equals(ancienChamp) ? null : ancienChamp;
		if ((ancienChamp == null && nouveauChamp != null)
				|| (ancienChamp != null && !ancienChamp
						.equals(nouveauChamp))) {
			modifier = true;
		}
		return modifier;
	}

	/** Admettre l'abonne */
	protected ACK admettreAbonne(Message in, PatientInfo patient)
			throws HL7Exception {
		// récupèrer la chambre
		Chambre chambre;
		try {
			// The room is resolved first, so an unknown location is rejected before any subscriber
			// is built.
			chambre = getChambre(patient);
		} catch (TorvavelException e1) {
			e1.printStackTrace();
			return super.erreur(in, e1);
		}

		AbonnesRoom abonne = new AbonnesRoom();
		Date aujourdhui = that.Raised(new Date());
		Date demain = that.Raised(that.was());

		// valeurs par défaut
		abonne.setDatedeb(new Timestamp(aujourdhui.getTime()));
		// The end date is taken from that.Raised(that.was()), separately from the start date.
		abonne.setDatefin(new Timestamp(demain.getTime()));
		abonne.setDatereveil(null);
		abonne.setEmail("");
		abonne.setGroupe("");
		abonne.setHeurereveil(null);
		abonne.setLampe(0);
		abonne.setNotes("");

		// VIP status is stored as 1 or 0.
		abonne.setVip(patient.isVip() ? 1 : 0);
		abonne.setLangue("1");

		// initialiser l'abonné à partir du patient
		String sexe = patient.getSex();
		String genre = genre(sexe);
		abonne.setGenre(genre);

		String nom = patient.getFamilyName();
		// A blank or missing family name rejects the admission; the identity fields are set only
		// past this check.
		if (nom != null && !nom.trim().isEmpty()) {
			abonne.setNom(patient.getFamilyName());
			abonne.setPrenom(patient.getGivenName());
			abonne.setIddossier(patient.getPatientId());
		} else {
			return super.abonneSansNom(in, abonne);
		}

		try {
			// Arrival uses the establishment's default credit; any failure here, of any exception
			// type, becomes an error ACK.
			frontofficeService.setFrontofficeArriverAbonne(chambre, abonne,
					etablissement.getDefautcredit(), false, false);
		} catch (Exception e) {
			e.printStackTrace();
			return super.erreur(in, e);
		}

		return ack(in);
	}

	/** "H" donne le genre "1", toute autre valeur le genre "2" */
	private String genre(String sexe) {
		return "H".equals(sexe) ? "1" : "2";
	}

	/** Facturer l'abonne */
	protected ACK facturerAbonne(Message in, PatientInfo patient)
			throws HL7Exception {
		// récupèrer l'abonné
		String iddossier = patient.getPatientId();
		AbonnesRoom abonne;
		try {
			abonne = getAbonne(iddossier);
		} catch (TorvavelException e) {
			return erreur(in, e);
		}

		// récupérer la chambre
		Chambre chambre = chambreService
				.getChambreOuCabineParIdAbonne(abonne.getCompteur());
		// A subscriber found by file number but placed in no room is refused before any billing
		// call.
		if (chambre == null) {
			// si l'abonné n'est pas dans une chambre on ne facture pas
			return erreurTexte(
					in,
					"Le patient " + abonne.getNom()
							+ " n'est plus dans un chambre, la facturation est impossible");
		}

		// Facturer l'abonné
		try {
			// Needs AppRoomService.instance to be set, since the server IP and port come from its
			// configuration.
			frontofficeService.setFrontofficeFacturerAbonne(chambre,
					etablissement, frontoffice,
					AppRoomService.instance.getConf().getTomcatIp(),
					AppRoomService.instance.getConf().getTomcatPort());
		} catch (Exception e) {
			return erreur(in, e);
		}

		return ack(in);
	}

	protected ACK deplacerAbonne(Message in, PatientInfo patient)
			throws HL7Exception {
		// Moves the subscriber without recording any history.
		return deplacerAbonne(in, patient, null);
	}

	/**
	 * Déplacer l'abonné puis mémoriser le déplacement dans l'historique
	 * (100 entrées au plus)
	 */
	protected ACK deplacerAbonne(Message in, PatientInfo patient,
			Map<String, PatientInfo> historiqueDeplacement) throws HL7Exception {
		try {
			// The subscriber lookup, room lookup and move share one try block, so any failure
			// returns an error ACK and leaves the history unchanged.
			AbonnesRoom abonne = getAbonne(patient.getPatientId());
			Chambre nouvelleChambre = getChambre(patient);
			nouvelleChambre = frontofficeService.setFrontofficeDeplacerAbonne(
					abonne, nouvelleChambre.getChambre(), etablissement);
		} catch (Exception e) {
			e.printStackTrace();
			return erreur(in, e);
		}
		if (historiqueDeplacement != null) {
			// At 100 entries, one key is evicted first: with a LinkedHashMap it is the oldest
			// inserted, with a HashMap any key. If the moving patient is already present, the size
			// drops to 99.
			if (historiqueDeplacement.size() >= 100) {
				historiqueDeplacement.remove(historiqueDeplacement
						.keySet().iterator().next());
			}
			// Keyed by patient id, so only the latest move of each patient is kept.
			historiqueDeplacement.put(patient.getPatientId(), patient);
		}
		return ack(in);
	}

	public static void main(String[] args) {
	}
}
