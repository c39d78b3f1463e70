/*
 * Reads the resynchronisation mode from the ConfOHL singleton and, when it selects PBX to VTP,
 * brings VTP room occupancy in line with what the PBX reports. resynchronize caches the Parsae,
 * parse mode, password digit count and acquisition source into fields before dispatching, and the
 * resync methods read those fields, so it must run before them. In PBX to VTP mode a RoomCommandZ
 * is sent, the room status frames held by the protocol session are read, and each reported room
 * known to VTP for this source is billed if already occupied, then checked in again with the PBX
 * data. Finally every room VTP holds as occupied for this source but the PBX did not report is
 * billed.
 */
package com.torvavel.roomservice.alcatel.ohl.protocole;

import com.torvavel.roomservice.AppRoomService;
import com.torvavel.roomservice.journal.JournalLog;
import com.torvavel.roomservice.SpringContextHolder;
import com.torvavel.roomservice.alcatel.ohl.commandes.impl.CheckIn;
import com.torvavel.roomservice.alcatel.ohl.commandes.impl.RoomCommandR;
import com.torvavel.roomservice.alcatel.ohl.commandes.impl.RoomCommandZ;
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
	 * Compared with ConfOHL's resynchronisation value; any value other than these three leads
	 * resynchronize to do nothing at all.
	 */
	private static final int NONE = 0;
	private static final int VTP_TO_OHL = 1;
	private static final int OHL_TO_VTP = 2;

	/**
	 * Gives access to the Parsae, parse mode, session and the channel used to send commands and
	 * get replies.
	 */
	private ProtocoleOHL protocole;
	/**
	 * These four fields are only assigned in resynchronize; until it runs they are null or zero.
	 */
	private Parsae state;
	private int protocolId;
	private int pwdNbDigits;
	private int sourceAcq;

	public Project(ProtocoleOHL protocoleOHL) {
		this.protocole = protocoleOHL;
	}

	/**
	 * Field initialisers run as part of construction, so the Spring context must already hold
	 * these beans when a Project is created.
	 */
	private IChambreService chambreService = (IChambreService) SpringContextHolder.getBean("chambreService");
	private ICaisseService caisseService = (ICaisseService) SpringContextHolder.getBean("caisseService");
	private ISdaService sdaService = (ISdaService) SpringContextHolder.getBean("sdaService");
	private ITicketRoomService ticketRoomService = (ITicketRoomService) SpringContextHolder.getBean("ticketRoomService");

	public void resynchronize() {

		state = protocole.getParsae();

		// Read on every call, so a changed setting applies at the next resynchronisation.
		int resysnchroType = ConfOHL.getInstance().getResynchronisation();

		protocolId = protocole.getParseMode();
		pwdNbDigits = protocole.getParsae().getProtocolesae().getPwdNbDigits();
		sourceAcq = protocole.getParsae().getSourceacq().getSourceacq();

		if (resysnchroType == NONE) {
		} else if (resysnchroType == VTP_TO_OHL) {
			JournalLog.log("Début resynchronisation VTP->OHL", "MSG_ID_DIALOG_PBX");
		} else if (resysnchroType == OHL_TO_VTP) {
			JournalLog.log("Début resynchronisation OHL->VTP", "MSG_ID_DIALOG_PBX");
			// The only mode in which resynchronize sends frames or changes VTP data.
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

					RoomCommandR reply = (RoomCommandR) com.torvavel.roomservice.alcatel.ohl.factory.CommandeFactory.createCommande(reponse,
							protocolId);

					if (chkin.handle(reply)) {
						// On ouvre aussi la chambre
						com.torvavel.roomservice.alcatel.ohl.commandes.impl.AddressedCommand allocation = new com.torvavel.roomservice.alcatel.ohl.commandes.impl.AddressedCommand(
								protocolId);
						allocation.posteField().setValeur(chambre.getPoste());
						allocation.sdaField().setValeur(sda.getSda());
						protocole.sendCommand(allocation);
					}

				} else // CheckOut
				{
					com.torvavel.roomservice.alcatel.ohl.commandes.impl.RoomCommandD chkout = new com.torvavel.roomservice.alcatel.ohl.commandes.impl.RoomCommandD(
							protocolId);
					chkout.extension().setValeur(chambre.getPoste());
					protocole.sendCommand(chkout);
				}
			}
		}
		System.out.println("+++ FIN RESYNCHRO VTP->OHL +++");
	}

	private void resyncOhlToVtp() {

		System.out.println("+++ DEBUT RESYNCHRO OHL->VTP +++");

		// The rooms reported by the PBX are later taken from
		// protocole.getSession().getReinitialisations(), so the reply string returned for this
		// request only serves as a null check.
		RoomCommandZ reinitialisationRequest = new RoomCommandZ(protocolId);

		// Taken before the request is sent; used at the end to find rooms occupied in VTP that the
		// PBX does not report.
		List<Chambre> chambresOccupeeVTP = chambreService.getChambresOccupeesParSource(sourceAcq);
		List<String> chambreOccupeeOHL = new ArrayList<String>();

		String reponse = protocole.sendCommand(reinitialisationRequest);
		// With no reply, return before any billing or check-in, so VTP is left unchanged.
		if (reponse == null) {
			System.err.println(
					"Resynchro OHL->VTP : Pas de réponse suite à la demande d'une requête de réinitialisation !!!");
			return;
		}

		List<com.torvavel.roomservice.alcatel.ohl.commandes.impl.RoomStatusCommand> chambresOccupees = protocole.getSession()
				.getReinitialisations();

		String roomExtension, barringCategory, password, language, ddiNumber, guestName, deposit, dnd, messageWaiting,
				problemCode, status, wakeUpTime, wakeUpAction;
		for (com.torvavel.roomservice.alcatel.ohl.commandes.impl.RoomStatusCommand chambreOccupee : chambresOccupees) {

			// The trimmed extension is both the lookup key and the entry compared with getPoste
			// below; the other fields are passed as received, untrimmed.
			roomExtension = chambreOccupee.extension().getValeurTrimee();
			chambreOccupeeOHL.add(roomExtension);

			barringCategory = chambreOccupee.slotG().getValeur();
			password = chambreOccupee.passwordField().getValeur();
			language = chambreOccupee.slotE().getValeur();
			ddiNumber = chambreOccupee.extensionCopy().getValeur();
			guestName = chambreOccupee.slotB().getValeur();
			deposit = chambreOccupee.slotH().getValeur();
			dnd = chambreOccupee.slotL().getValeur();
			messageWaiting = chambreOccupee.slotI().getValeur();
			problemCode = chambreOccupee.slotR().getValeur();
			status = chambreOccupee.slotQ().getValeur();
			wakeUpTime = chambreOccupee.slotJ().getValeur();
			wakeUpAction = chambreOccupee.slotK().getValeur();

			// A reported extension with no matching VTP room for this source is skipped, with
			// nothing billed or opened.
			Chambre chambre = chambreService.getChambreAvecOuSansAbonnesParPosteEtSourceAcq(roomExtension, sourceAcq);
			if (chambre != null) {
				// An already occupied room is billed first and then checked in again with the PBX
				// data; a billing failure is only printed and the check-in still goes ahead.
				if (chambre.getAbonnes() != null) {
					System.out.println("chambre déjà occupée on facture");
					try {
						AppRoomService.facturer(chambre);
					} catch (TorvavelException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				try {
					System.out.println("ouverture");
					// A check-in failure is printed and the loop moves on, so one bad room does
					// not stop the others.
					com.torvavel.roomservice.alcatel.ohl.protocole.event.CheckInEvent.checkIn(chambreService, caisseService,
							chambre, roomExtension, sourceAcq, messageWaiting, guestName, language, barringCategory,
							dnd, password, wakeUpAction, wakeUpTime, deposit, ddiNumber);
				} catch (TorvavelException e) {
					e.printStackTrace();
				}
			}
		}
		// Example: VTP has 101 and 102 occupied for this source and the PBX reports only 101; 101
		// was handled in the loop above, and 102 is billed here.
		for (Chambre chambreVTP : chambresOccupeeVTP) {
			// Exact String equality against the trimmed PBX extensions, so a poste that differs
			// only by spacing is treated as not reported and gets billed.
			if (!chambreOccupeeOHL.contains(chambreVTP.getPoste())) {
				// cette chambre n'est pas occupé coté PBX mais pour VTP de
				// facto elle doit l'être donc on la facture
				try {
					System.out.println("Facturation chambre " + chambreVTP.getChambre());
					// Each billing failure is printed and the remaining rooms are still processed.
					AppRoomService.facturer(chambreVTP);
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
