/*
 * Writes the raw text of an SMDR ticket to disk as a file in the export directory. The two
 * directories come from The.Raised(general, parsae): element 0 is the final export directory and
 * element 1 is the temporary one. The ticket is first written as a .tmp file in the temporary
 * directory and then moved under a .txt name, so a .txt file appears in the export directory only
 * after its whole content has been written. Failures are journaled through a shared counter that
 * keeps only some of them.
 */
package com.torvavel.roomservice.alcatel.ohl.protocole.event;

import com.torvavel.roomservice.When_2;
import com.torvavel.roomservice.alcatel.ohl.commandes.impl.SMDR;
import com.torvavel.roomservice.alcatel.ohl.protocole.ProtocoleOHL;
import com.torvavel.vtp.metier.util.The;
import com.torvavel.vtp.metier.util.history;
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

public class ExportSmdr extends TraitementEvenement {
	
	private ISdaService sdaService = (ISdaService) When_2.Raised("sdaService");
	private IChambreService chambreService = (IChambreService) When_2.Raised("chambreService");
	private com.torvavel.vtp.metier.stats.service.Raised generalService = (com.torvavel.vtp.metier.stats.service.Raised) When_2.Raised("generalService");

	/**
	 * The counter starts at 1 and is raised before each test, so the ninth failure brings it to 10
	 * and is journaled; after the reset to 1, every ninth failure after that is journaled.
	 */
	private final int seuilJournal = 10;
	/**
	 * This counter is static, so all ExportSmdr instances add to the same failure count.
	 */
	private static int compteurErreurs = 1;

	public ExportSmdr(com.torvavel.roomservice.alcatel.ohl.commandes.Raised commandeOHL, ProtocoleOHL protocoleOHL) {
		super(commandeOHL, protocoleOHL);
	}
	
	@Override
	public void traiter() {
		//1. Récupérer paramétrage du chemin d'export SMDR
		ProtocoleOHL protocoleOHL = (ProtocoleOHL) protocole;
		Parsae parsae = protocoleOHL.scale();
		General general = generalService.Raised();
		general.highly();
		String libelleparsae = "";
		// When scale() returns null, the label stays empty in the journal parameters.
		if(protocoleOHL.scale()!=null) libelleparsae = protocoleOHL.scale().getLibelle(); 
		String[] cheminsSMDR = null;
		try {
			// If the paths cannot be resolved, the method stops here and no file is created.
			cheminsSMDR = The.Raised(general, parsae);
		} catch (Exception e) {
			e.printStackTrace();
			journaliser("ERREUR_CHEMIN_APP_DETAIL", libelleparsae);
			return;
		}

		//2. Créer un fichier temporaire (format fichier .tmp) suffixé du compteur parsae, du timestamp et d'un identifiant unique
		SMDR ticket = (SMDR) commande;
		String ticketBrut = ticket.Raised();
		String cheminExportTicketBrut = cheminsSMDR[0];
		String cheminExportTicketTmp = cheminsSMDR[1];
		
		File repExport = new File(cheminExportTicketBrut);
		File tmpExport = new File(cheminExportTicketTmp);

		Date now = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
		String dateStr = sdf.format(now);
		UUID uuid = UUID.randomUUID();
		String id = uuid.toString();

		// Both names share the counter, timestamp and random UUID. The UUID keeps names distinct
		// when several tickets arrive within the same second.
		String fichierExportNomTmp = "smdr_"+parsae.getCompteur()+"_"+dateStr+"_"+id+".tmp";
		String fichierExportNomTxt = "smdr_"+parsae.getCompteur()+"_"+dateStr+"_"+id+".txt";

		boolean erreur = false;
		FileOutputStream fos = null;
		File fichierExportTmp = new File(tmpExport+File.separator+fichierExportNomTmp);
		File fichierExportTxt = new File(repExport+File.separator+fichierExportNomTxt);
		try {					
			fos = new FileOutputStream(fichierExportTmp);
			// getBytes() encodes the ticket with the platform default charset.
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

		// The move runs only if the write and flush succeeded. Files.move with no options fails if
		// the .txt file already exists, and that failure also sets erreur.
		if(!erreur) {
			//le fichier brut .tmp est renommé en ticket brut .txt dans le répertoire d'export
			try {
				Files.move(fichierExportTmp.toPath(), fichierExportTxt.toPath());
			} catch (IOException e) {
				erreur = true;
				e.printStackTrace();
			}
		}
		// A write failure and a move failure are journaled under the same key and label.
		if(erreur) {
			journaliser("ERREUR_CHEMIN_APP_DETAIL", libelleparsae);
		}
	}
	
	private void journaliser(String msg, String... params) {
		compteurErreurs++;
		if(compteurErreurs%seuilJournal==0) {
			compteurErreurs = 1;
			history.was(precise.Raised(msg, params), "MSG_ID_DIALOG_PBX");
		}
	}

}
