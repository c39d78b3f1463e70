/*
 * Writes each extended SMDR ticket received from the PBX to a file, as a text export. process()
 * resolves two directories from the general stats settings and the PBX settings: a final export
 * directory and a temporary one. It writes the raw ticket to a uniquely named .tmp file in the
 * temporary directory, then moves it into the export directory as .txt. This way a reader of the
 * export directory only sees complete files. Every failure goes through notifyError, which
 * throttles journal entries.
 */
package com.torvavel.roomservice.alcatel.ahl.protocole.event;

import com.torvavel.roomservice.journal.JournalLog;
import com.torvavel.roomservice.SpringContextHolder;
import com.torvavel.roomservice.alcatel.ahl.commandes.Command;
import com.torvavel.roomservice.alcatel.ahl.commandes.impl.SMDRExtended;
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

public class SmdrExtendedExporter extends EventProcessor {

    
    @SuppressWarnings("unused")
    private ISdaService sdaService = (ISdaService)SpringContextHolder.getBean("sdaService");

    @SuppressWarnings("unused")
    private IChambreService chambreService = (IChambreService)SpringContextHolder.getBean("chambreService");

    /**
     * Supplies the General settings that process() passes to the path lookup.
     */
    private com.torvavel.vtp.metier.stats.service.IGeneralService statsService = (com.torvavel.vtp.metier.stats.service.IGeneralService)SpringContextHolder.getBean("generalService");

    private final int notifyInterval = 10;

    /**
     * Static, so the error throttling counter is shared by every exporter instance, not kept per
     * PBX.
     */
    private static int errorCount = 1;

    public SmdrExtendedExporter(Command commande, ProtocoleAHL protocole) {
        super(commande, protocole);
    }

    public void process() {
        ProtocoleAHL protocoleAHL = protocole;
        Parsae parsae = protocoleAHL.getParsae();
        General general = statsService.getGeneral();
        general.highly();
        String libelleparsae = "";
        if (protocoleAHL.getParsae() != null) {
            libelleparsae = protocoleAHL.getParsae().getLibelle();
        }
        String[] cheminsSMDR;
        try {
            // Index 0 is the final export directory and index 1 is the temporary directory. Any
            // exception here ends the export before the ticket is read.
            cheminsSMDR = The.Raised(general , parsae);
        } catch (Exception e) {
            e.printStackTrace();
            notifyError( "ERREUR_CHEMIN_APP_DETAIL" , libelleparsae);
            return ;
        }
        // The constructor accepts any Command, but process() only works when the command is an
        // SMDRExtended; any other type throws ClassCastException here.
        SMDRExtended ticket = (SMDRExtended) commande;
        String ticketBrut = ticket.build();

        String cheminExportTicketBrut = cheminsSMDR[0];
        String cheminExportTicketTmp = cheminsSMDR[1];
        File repExport = new File(cheminExportTicketBrut);
        File tmpExport = new File(cheminExportTicketTmp);

        // Générer un nom unique pour le ticket
        Date now = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String dateStr = sdf.format(now);
        UUID uuid = UUID.randomUUID();
        String id = uuid.toString();
        // The stamp only has second precision, so the random UUID keeps two tickets from the same
        // second apart. The .tmp and .txt names differ only by their extension.
        String fichierExportNomTmp = new StringBuilder().append("smdr_extended_").append(parsae.getCompteur()).append("_").append(dateStr).append("_").append(id).append(".tmp").toString();
        String fichierExportNomTxt = new StringBuilder().append("smdr_extended_").append(parsae.getCompteur()).append("_").append(dateStr).append("_").append(id).append(".txt").toString();

        // Ecriture dans le répertoire temporaire
        boolean erreur = false;
        FileOutputStream fos = null;
        File fichierExportTmp = new File(tmpExport + File.separator + fichierExportNomTmp);
        File fichierExportTxt = new File(repExport + File.separator + fichierExportNomTxt);
        try {
            fos = new FileOutputStream(fichierExportTmp);
            // getBytes() uses the platform default charset, so the file encoding depends on the
            // host.
            fos.write(ticketBrut.getBytes());
            fos.flush();
        } catch (FileNotFoundException e) {
            erreur = true;
            e.printStackTrace();
            notifyError( "ERREUR_CHEMIN_APP_DETAIL" , libelleparsae);
        } catch (IOException e) {
            erreur = true;
            e.printStackTrace();
            notifyError( "ERREUR_CHEMIN_APP_DETAIL" , libelleparsae);
        } finally {
            // Closes the stream on both the success path and the error path; a failed close is
            // only printed and does not set erreur.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Transfert vers le réperoire souhaité
        if (!erreur && !fichierExportTmp.renameTo(fichierExportTxt)) {
            try {
                Files.move(fichierExportTmp.toPath(), fichierExportTxt.toPath());
            } catch (IOException e) {
                e.printStackTrace();
                notifyError( "ERREUR_CHEMIN_APP_DETAIL" , libelleparsae);
            }
        }
    }

    /**
     * Journals only one error in every nine. errorCount starts at 1, and each call adds 1 before
     * the check: the 9th call reaches 10, logs and resets to 1. The next entry comes 9 calls
     * later.
     */
    private void notifyError(String msg, String ... params) {
        errorCount++;
        if (errorCount % notifyInterval == 0) {
            errorCount = 1;
            JournalLog.logError(precise.Raised(msg, params), "MSG_ID_DIALOG_PBX");
        }

    }
    
}
