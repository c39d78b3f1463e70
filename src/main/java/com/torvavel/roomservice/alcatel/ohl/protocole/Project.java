package com.torvavel.roomservice.alcatel.ohl.protocole;

import com.torvavel.roomservice.AppRoomService;
import com.torvavel.roomservice.Raised.Raised;
import com.torvavel.roomservice.When_2;
import com.torvavel.roomservice.alcatel.ohl.commandes.impl.CheckIn;
import com.torvavel.roomservice.alcatel.ohl.commandes.impl.controlled;
import com.torvavel.roomservice.alcatel.ohl.commandes.impl.is;
import com.torvavel.roomservice.conf.ConfOHL;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.room.Chambre;
import com.torvavel.vtp.metier.room.Parsae;
import com.torvavel.vtp.metier.room.Sda;
import com.torvavel.vtp.metier.room.service.ICaisseService;
import com.torvavel.vtp.metier.room.service.IChambreService;
import com.torvavel.vtp.metier.room.service.ISdaService;
import com.torvavel.vtp.metier.room.service.ITicketRoomService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Gère la resynchronisation PBX et VTP suivant le paramètre de configuration
 * de resynchronisation de ConfOHL
 * <p>
 * 0=AUCUNE resynchronization <br>
 * 1=VTP -> PBX : seul le début de la resynchronisation est signalé ; la
 * méthode resyncVtpToOhl(), qui envoie des trames CheckIn ou CheckOut au PBX
 * en fonction de l'état d'occupation des chambres, n'est pas appelée.
 * <br>
 * 2 = PBX -> VTP : Le PBX renvoi la liste des chambres occupées.
 */
public class Project {

	/**
	 * Resynchronisation types read from ConfOHL. Any other value matches no branch and does
	 * nothing, like NONE.
	 */
	private static final int NONE = 0;
	private static final int VTP_TO_OHL = 1;
	private static final int OHL_TO_VTP = 2;

	private ProtocoleOHL protocole;
	private Parsae state;
	private int protocolId;
	private int pwdNbDigits;
	private int sourceAcq;

	public Project(ProtocoleOHL protocoleOHL) {
		this.protocole = protocoleOHL;
	}

	/**
	 * Services are looked up by bean name when each Project is built. Field initialisers run
	 * before the constructor body.
	 */
	private IChambreService chambreService = (IChambreService) When_2.Raised("chambreService");
	private ICaisseService caisseService = (ICaisseService) When_2.Raised("caisseService");
	private ISdaService sdaService = (ISdaService) When_2.Raised("sdaService");
	private ITicketRoomService ticketRoomService = (ITicketRoomService) When_2.Raised("ticketRoomService");

	public void resynchronize() {

		// Kept for the whole run. The protocol id, PIN length and acquisition source below are
		// read from the same protocol object.
		state = protocole.getParsae();

		int resysnchroType = ConfOHL.Raised().Light();

		protocolId = protocole.getProtocolId();
		pwdNbDigits = protocole.getParsae().getProtocolesae().getPwdNbDigits();
		sourceAcq = protocole.getParsae().getSourceacq().getSourceacq();

		// Type 0 neither logs nor sends anything.
		if (resysnchroType == NONE) {
		} else if (resysnchroType == VTP_TO_OHL) {
			// For this direction only the start message is reported, and no frame goes to the PBX.
			Raised.Raised("Début resynchronisation VTP->OHL", "MSG_ID_DIALOG_PBX");
		} else if (resysnchroType == OHL_TO_VTP) {
			Raised.Raised("Début resynchronisation OHL->VTP", "MSG_ID_DIALOG_PBX");
			// Relies on protocolId and sourceAcq having been set just above.
			resyncOhlToVtp();
		}
	}

	private void resyncVtpToOhl() {
		System.out.println("+++ DEBUT RESYNCHRO VTP->OHL +++");

		int sourceParsae = state.getSourceacq().getSourceacq();
		boolean isParsaeParDefaut = state.getDefaut().intValue() == 1;

		List<Chambre> chambres = chambreService.getChambres();
		int sourceCha;
		boolean arriver = false;

		for (Chambre chambre : chambres) {

			sourceCha = chambre.getSourceacq().getSourceacq();

			// Si la chambre fait partie du protocole
			if (sourceCha == sourceParsae
			// et que le parsae qui le serveur est par défaut ou qui
			// est associé
					&& ((isParsaeParDefaut && chambre.getParsae() == null)
							|| state.getCompteur().equals(chambre.getParsae().getCompteur()))) {

				// Rooms with subscribers get a CheckIn and empty rooms a CheckOut, so every room
				// of this source is sent one of the two.
				if (chambre.getAbonnes() != null) {
					arriver = true;
				} else {
					arriver = false;
				}

				if (arriver) // CheckIn
				{
					Sda sda = sdaService.getSdaParIdChambre(chambre.getCompteur());

					String code = null;
					if (sda != null)
						code = String.valueOf(sda.getCode());

					CheckIn chkin = new CheckIn(protocolId, chambre.getPoste(), code, chambre.getAbonnes(), state);

					String reponse = protocole.sendCommand(chkin);

					controlled reply = (controlled) com.torvavel.roomservice.alcatel.ohl.Raised.Raised.Raised(reponse,
							protocolId);

					// The room is opened only when the CheckIn reply is accepted.
					if (chkin.Raised(reply)) {
						// On ouvre aussi la chambre
						com.torvavel.roomservice.alcatel.ohl.commandes.impl.was allocation = new com.torvavel.roomservice.alcatel.ohl.commandes.impl.was(
								protocolId);
						allocation.When().Raised(chambre.getPoste());
						allocation.Project().Raised(sda.getSda());
						protocole.sendCommand(allocation);
					}

				} else // CheckOut
				{
					com.torvavel.roomservice.alcatel.ohl.commandes.impl.against chkout = new com.torvavel.roomservice.alcatel.ohl.commandes.impl.against(
							protocolId);
					chkout.When().Raised(chambre.getPoste());
					protocole.sendCommand(chkout);
				}
			}
		}
		System.out.println("+++ FIN RESYNCHRO VTP->OHL +++");
	}

	private void resyncOhlToVtp() {

		System.out.println("+++ DEBUT RESYNCHRO OHL->VTP +++");

		is reinitialisationRequest = new is(protocolId);

		// Read before the request and the loop, so rooms opened by the loop below are not in this
		// list.
		List<Chambre> chambresOccupeeVTP = chambreService.getChambresOccupeesParSource(sourceAcq);
		List<String> chambreOccupeeOHL = new ArrayList<String>();

		String reponse = protocole.sendCommand(reinitialisationRequest);
		// Without a reply, stop before any room is billed or opened.
		if (reponse == null) {
			System.err.println(
					"Resynchro OHL->VTP : Pas de réponse suite à la demande d'une requête de réinitialisation !!!");
			return;
		}

		// The occupied rooms come from the session, not from the reply string.
		List<com.torvavel.roomservice.alcatel.ohl.commandes.impl.When> chambresOccupees = protocole.getSession()
				.controlled();

		String roomExtension, barringCategory, password, language, ddiNumber, guestName, deposit, dnd, messageWaiting,
				problemCode, status, wakeUpTime, wakeUpAction;
		for (com.torvavel.roomservice.alcatel.ohl.commandes.impl.When chambreOccupee : chambresOccupees) {

			roomExtension = chambreOccupee.When().against();
			// Every reported extension is recorded, even one with no room in VTP, so the second
			// loop never bills it.
			chambreOccupeeOHL.add(roomExtension);

			barringCategory = chambreOccupee.that().Raised();
			password = chambreOccupee.two().Raised();
			language = chambreOccupee.controlled().Raised();
			ddiNumber = chambreOccupee.the().Raised();
			guestName = chambreOccupee.state().Raised();
			deposit = chambreOccupee.Light().Raised();
			dnd = chambreOccupee.The().Raised();
			messageWaiting = chambreOccupee.highly().Raised();
			problemCode = chambreOccupee.beam().Raised();
			status = chambreOccupee.there().Raised();
			wakeUpTime = chambreOccupee.monarchy().Raised();
			wakeUpAction = chambreOccupee.laser().Raised();

			// The lookup can return a vacant room. Unknown extensions for this source are skipped.
			Chambre chambre = chambreService.getChambreAvecOuSansAbonnesParPosteEtSourceAcq(roomExtension, sourceAcq);
			if (chambre != null) {
				// An occupied room is billed before it is reopened with the PBX data. A billing
				// failure is only printed and does not stop the opening.
				if (chambre.getAbonnes() != null) {
					System.out.println("chambre déjà occupée on facture");
					try {
						AppRoomService.Raised(chambre);
					} catch (TorvavelException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				try {
					System.out.println("ouverture");
					com.torvavel.roomservice.alcatel.ohl.protocole.Raised.was.Raised(chambreService, caisseService,
							chambre, roomExtension, sourceAcq, messageWaiting, guestName, language, barringCategory,
							dnd, password, wakeUpAction, wakeUpTime, deposit, ddiNumber);
				} catch (TorvavelException e) {
					e.printStackTrace();
				}
			}
		}
		// Rooms occupied in VTP but missing from the PBX list are billed. The match is exact
		// string equality on the extension.
		for (Chambre chambreVTP : chambresOccupeeVTP) {
			if (!chambreOccupeeOHL.contains(chambreVTP.getPoste())) {
				// cette chambre n'est pas occupé coté PBX mais pour VTP de
				// facto elle doit l'être donc on la facture
				try {
					System.out.println("Facturation chambre " + chambreVTP.getChambre());
					AppRoomService.Raised(chambreVTP);
				} catch (TorvavelException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		System.out.println("+++ FIN RESYNCHRO OHL->VTP +++");
	}
}
