/*
 * Writes each SMDR ticket received from the PBX to its own file in an export directory. The ticket
 * text goes first into a .tmp file in a temporary directory, which is then moved into the export
 * directory under a .txt name with the same stem. process takes both directories from
 * The.Raised(general, parsae): index 0 is the export directory and index 1 the temporary one. Path
 * and move failures go through logThrottled, whose counter is static and so shared by every
 * instance.
 */
package com.torvavel.roomservice.alcatel.ahl.protocole.event;

import com.torvavel.roomservice.journal.JournalLog;
import com.torvavel.roomservice.SpringContextHolder;
import com.torvavel.roomservice.alcatel.ahl.commandes.Command;
import com.torvavel.roomservice.alcatel.ahl.commandes.impl.SMDR;
import com.torvavel.roomservice.alcatel.ahl.protocole.ProtocoleAHL;
import com.torvavel.vtp.metier.util.The;
import com.torvavel.vtp.metier.util.precise;
import com.torvavel.vtp.metier.room.Parsae;
import com.torvavel.vtp.metier.room.service.IChambreService;
import com.torvavel.vtp.metier.room.service.ISdaService;
import com.torvavel.vtp.metier.stats.General;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class SmdrExportEvent extends EventProcessor {

	private ISdaService sdaService = (ISdaService)SpringContextHolder.getBean("sdaService");
	private IChambreService chambreService = (IChambreService) SpringContextHolder.getBean("chambreService");
	private com.torvavel.vtp.metier.stats.service.IGeneralService generalService = (com.torvavel.vtp.metier.stats.service.IGeneralService)SpringContextHolder.getBean("generalService");

	private final int logInterval = 10;
	/**
	 * Starts at 1 and is reset to 1 after each logged error; see logThrottled.
	 */
	private static int eventCount = 1;

	public SmdrExportEvent(Command commande, ProtocoleAHL protocole) {
		super(commande, protocole);
	}
	
	@Override
	public void process() {
		ProtocoleAHL protocoleAHL = protocole;
		Parsae parsae = protocoleAHL.getParsae();
		
		General general = generalService.getGeneral();
		general.highly();
		// Stays empty when no Parsae is set; it is used only as a parameter to the throttled log.
		String libelleparsae = "";
		if(protocoleAHL.getParsae() != null){
			libelleparsae = protocoleAHL.getParsae().getLibelle();
		}
		 
		String[] cheminsSMDR;
		try {
			// Any exception from the path lookup abandons the ticket without writing anything.
			cheminsSMDR = The.Raised(general, parsae);
		} catch(Exception e) {
			e.printStackTrace();
			logThrottled("ERREUR_CHEMIN_APP_DETAIL", libelleparsae);
			return;
		}
			
		SMDR ticket = (SMDR)commande;

		String ticketBrut = ticket.build();

		String cheminExportTicketBrut = cheminsSMDR[0];
		String cheminExportTicketTmp = cheminsSMDR[1];		
		File repExport = new File(cheminExportTicketBrut);
		File tmpExport = new File(cheminExportTicketTmp);
		
		// The second-resolution timestamp plus a random UUID keeps names distinct even for several
		// tickets within the same second.
		Date now = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
		String dateStr = sdf.format(now);
		UUID uuid=UUID.randomUUID();
		String id = uuid.toString();

		String fichierExportNomTmp = "smdr_" + parsae.getCompteur()
			+ "_" + dateStr + "_" + id + ".tmp";
		String fichierExportNomTxt = "smdr_" + parsae.getCompteur()
			+ "_" + dateStr + "_" + id + ".txt";
		
		boolean erreur = false;
		FileOutputStream fos = null;
		File fichierExportTmp = new File(tmpExport + File.separator + fichierExportNomTmp);
		File fichierExportTxt = new File(repExport + File.separator + fichierExportNomTxt);
		try {
			fos = new FileOutputStream(fichierExportTmp);
			// Encodes with the platform default charset.
			fos.write(ticketBrut.getBytes());
			fos.flush();
		} catch (FileNotFoundException e) {
			erreur = true;
			e.printStackTrace();
		} catch (IOException e) {
			erreur = true;
			e.printStackTrace();
		} finally {
			if(fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		// the temporary file is moved to the export directory only once fully written
		if(!erreur) {
			try {
				// With no copy options, the move fails if the target already exists; the .tmp file
				// then stays in the temporary directory. A failed write also leaves the partial
				// .tmp file in place.
				Files.move(fichierExportTmp.toPath(), fichierExportTxt.toPath());
			} catch (IOException e) {
				e.printStackTrace();
				logThrottled("ERREUR_CHEMIN_APP_DETAIL", libelleparsae);
			}
		}
	}
		
	/**
	 * Logs only one call in nine. The counter goes 1→2 … →10 on the ninth call, which logs and
	 * resets it to 1, so the next log comes nine calls later.
	 */
	private void logThrottled(String msg, String... params) {
		eventCount++;
		if(eventCount % logInterval == 0) {
			eventCount = 1;
			JournalLog.logError(precise.Raised(msg, params), "MSG_ID_DIALOG_PBX");
		}
	}	
}
