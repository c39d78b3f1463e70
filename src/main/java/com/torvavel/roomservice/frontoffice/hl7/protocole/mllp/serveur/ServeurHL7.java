/*
 * Runs an HL7 MLLP listener for one front office and routes incoming ADT messages to event
 * handlers. The constructor builds a 2.6 pipe parser without validation. When the front office has
 * at least one establishment, it also creates a SimpleServer on the front office port and
 * registers seven ADT triggers. start, called directly or through run, then opens the listener.
 * Move and AnnulerDeplacer receive this server rather than the front office, which gives them the
 * shared handlers map through getHandlers.
 */
package com.torvavel.roomservice.frontoffice.hl7.protocole.mllp.serveur;

import ca.uhn.hl7v2.app.SimpleServer;
import ca.uhn.hl7v2.llp.ExtendedMinLowerLayerProtocol;
import ca.uhn.hl7v2.parser.CanonicalModelClassFactory;
import ca.uhn.hl7v2.parser.PipeParser;
import ca.uhn.hl7v2.validation.impl.NoValidation;

import com.torvavel.roomservice.journal.JournalLog;
import com.torvavel.roomservice.frontoffice.hl7.PatientInfo;
import com.torvavel.roomservice.frontoffice.hl7.evenement.application.AnnulerDeplacer;
import com.torvavel.roomservice.frontoffice.hl7.evenement.application.AnnulationArriver;
import com.torvavel.roomservice.frontoffice.hl7.evenement.application.Correction;
import com.torvavel.roomservice.frontoffice.hl7.evenement.application.CancelDeparture;
import com.torvavel.roomservice.frontoffice.hl7.evenement.application.Move;
import com.torvavel.vtp.metier.Frontoffice;
import com.torvavel.vtp.metier.Pargen;
import com.torvavel.roomservice.SpringContextHolder;
import com.torvavel.vtp.metier.room.Etablissement;
import com.torvavel.vtp.metier.room.service.IChambreService;
import com.torvavel.vtp.metier.service.IFrontofficeService;
import com.torvavel.vtp.metier.stats.service.INiveauxService;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class ServeurHL7 implements Runnable {
	private int defaultPort = 1011;

	private PipeParser parser = null;
	private SimpleServer server = null;
	
	private Etablissement etablissement;

	private Frontoffice frontoffice;

	private Pargen pargen;

	public IChambreService chambreService = (IChambreService) SpringContextHolder.getBean("chambreService");
	public INiveauxService niveauxService = (INiveauxService) SpringContextHolder.getBean("niveauxService");
	public IFrontofficeService frontofficeService = (IFrontofficeService) SpringContextHolder.getBean("frontofficeService");
	
	/**
	 * Insertion-ordered map of PatientInfo keyed by string; the wrapper serializes single calls
	 * from several threads, but iterating over it still needs the map's own lock.
	 */
	private Map<String, PatientInfo> handlers = Collections
			.synchronizedMap(new LinkedHashMap<String, PatientInfo>());

	/**
	 * Starts a listener for front office 1.
	 */
	public static void main(String[] args) {
		 IFrontofficeService frontofficeService = (IFrontofficeService) SpringContextHolder.getBean("frontofficeService");
		 Frontoffice fo = frontofficeService.getFrontofficeParId(1);
		 ServeurHL7 serveur = new ServeurHL7(fo);
		 serveur.start();
	}

	public ServeurHL7(Frontoffice frontoffice) {
		this.frontoffice = frontoffice;
		
		final CanonicalModelClassFactory mcf = new CanonicalModelClassFactory("2.6");
		parser = new PipeParser(mcf);

		parser.setValidationContext(new NoValidation());

		try {
			Etablissement etablissement = null;
			// Only the first establishment of the collection is taken. An empty or null collection
			// leaves server null, so a later start fails with IllegalStateException.
			if (frontoffice.getEtablissements() != null && frontoffice.getEtablissements().size() > 0) {
				etablissement = frontoffice.getEtablissements().iterator().next();
			}
			if (etablissement == null) {
				JournalLog.log("LOG_102##" + frontoffice.getLibelle(),
						"MSG_ID_FRONT_OFFICE_CNX_SRV_ERR", 2);

			} else {
				int port = frontoffice.getPort();
				// The lower layer protocol reads and writes MLLP-framed messages on each accepted
				// connection, and the shared parser turns them into 2.6 model objects.
				server = new SimpleServer(port,
						new ExtendedMinLowerLayerProtocol(), parser);

				// register handler
				server.registerApplication("ADT", "A01", new com.torvavel.roomservice.frontoffice.hl7.evenement.application.Arriver(frontoffice));
				server.registerApplication("ADT", "A11", new AnnulationArriver(frontoffice));
				server.registerApplication("ADT", "A03", new com.torvavel.roomservice.frontoffice.hl7.evenement.application.Depart(frontoffice));
				server.registerApplication("ADT", "A13", new CancelDeparture(frontoffice));
				server.registerApplication("ADT", "A02", new Move(this));
				server.registerApplication("ADT", "A12", new AnnulerDeplacer(this));
				server.registerApplication("ADT", "Z99", new Correction(frontoffice));

				
				System.out.println("Serveur HL7 " + frontoffice.getLibelle() + " lancé sur le port : " + port);
			}
		} catch (Exception e) {
			e.printStackTrace();
			JournalLog.logException("LOG_103##" + frontoffice.getLibelle() + "@@"
					+ frontoffice.getPort(),
					"MSG_ID_FRONT_OFFICE_CNX_SRV_ERR", e);
		}
		
	}

	private void start() {
		// Covers the case where construction found no establishment or failed, so callers get a
		// clear message instead of a NullPointerException.
		if (server == null) {
			throw new IllegalStateException("Serveur HL7 " + frontoffice.getLibelle() + " non initialisé");
		}
		server.start();
	}

	@Override
	public void run() {
		start();

	}

	/**
	 * @return the frontoffice
	 */
	public Frontoffice getFrontoffice() {
		return frontoffice;
	}

	public Map<String, PatientInfo> getHandlers() {
		return handlers;
	}

}
