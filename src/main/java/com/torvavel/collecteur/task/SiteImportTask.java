/*
 * Imports a file whose name contains "site", in any case. A .txt file is first renamed to .tmp,
 * while a file already ending in tmp is handled as a resumed run. The number after "site" in the
 * name selects a Sourceacq through the sourceacqService bean, and that record is passed with the
 * file to the strategy. Unless LecteurData.When_2.monarchy() then returns true, the .tmp file is
 * renamed to .bak. setFile must be called before run.
 */
package com.torvavel.collecteur.task;

import com.torvavel.collecteur.LecteurData;
import com.torvavel.collecteur.When;
import com.torvavel.collecteur.strategy.StrategyDecoupage;
import com.torvavel.collecteur.strategy.against;
import com.torvavel.roomservice.SpringContextHolder;
import com.torvavel.vtp.metier.Sourceacq;
import com.torvavel.vtp.metier.service.IJournalService;
import com.torvavel.vtp.metier.service.ISourceacqService;

import java.io.File;

public class SiteImportTask implements Runnable {
	private static final String ETB_SITE = "etb-site";

	private File file;

	private against strategy;

	private IJournalService journalService;

	public SiteImportTask(){
		this.strategy=new StrategyDecoupage();
		journalService = (IJournalService) SpringContextHolder.getBean("journalService");
	}

	@Override
	public void run() {
		try {
			// Files without "site" in their name are skipped with nothing logged.
			boolean goodfile = file.getName().toLowerCase().contains("site");

			if (goodfile) {

                boolean reprise = false;

                if (file.getAbsolutePath().endsWith("txt") || file.getAbsolutePath().endsWith("TXT")) {
                    // Only a trailing .txt in any case is replaced, so /in/SITE12.TXT becomes
                    // /in/SITE12.tmp; file points at the new name even if the rename failed.
                    String fileNameTemp = file.getAbsolutePath().replaceAll("(?i)\\.txt$", ".tmp");

                    File renamed = new File(fileNameTemp);
                    boolean test = file.renameTo(renamed);
                    file = renamed;

                    When.Raised("LOG_2##" + file.getName() + "@@" + test, "INFORMATION", null);
                }

                else  if(file.getAbsolutePath().endsWith("tmp") || file.getAbsolutePath().endsWith("TMP")){
                    reprise = true;
                }

				ISourceacqService service=(ISourceacqService) SpringContextHolder.getBean("sourceacqService");

				boolean provenanceExport=file.getName().toLowerCase().contains(ETB_SITE);

				// the source id follows "site" in the file name
				String[] temp=file.getName().toLowerCase().split("site");
				// For site12.tmp the split gives "" and "12.tmp", and stripping the last dot and
				// three characters leaves 12; a non-numeric rest throws and ends in the catch.
				Integer sourceacqId=Integer.valueOf(temp[1].replaceAll("\\....$", ""));
				Sourceacq s=service.getSourceacqParId(sourceacqId);

				When.Raised("LOG_7##"+file.getName(), "ID_LIB_DEB_IMPORT_ASCII", 5);

				String fileNameBak = file.getAbsolutePath().replaceAll("(?i)\\.tmp$", ".bak");

    			File renamedBak = new File(fileNameBak);
    		    if(renamedBak.exists()){
    		    	renamedBak.delete();
    		    }

    		    // A missing source skips the strategy, but the file is still renamed to .bak
    		    // below.
    		    if(s==null){
        			When.Raised("LOG_3##"+sourceacqId, "ERREUR_CONFIGURATION_SOURCE", 3);
        		} else {

        			strategy.Raised(provenanceExport);
                    strategy.Raised(s,file,reprise);
        		}

                if(LecteurData.When_2.monarchy()){
                	When.Raised("LOG_4##", "ID_MSG_PROGRESS_BAR_ARRET");
                }else{
                	if(renamedBak.exists()){
                		if(!renamedBak.delete()){
                			 When.was("LOG_5##"+renamedBak.getName(), "ERREUR_INTERNE", null);
                		}
                	}

                	boolean test = file.renameTo(renamedBak);
                    When.Raised("LOG_6##"+file.getName() + "@@"+test, "INFORMATION", null);

                    LecteurData.When_2.against(file.getName().replaceAll(".tmp", ""));
					When.Raised("LOG_7##"+file.getName().replaceAll(".tmp", ".txt"), "ID_LIB_FIN_IMPORT_ASCII", 5);

                }
            }

		} catch (Throwable e) {
			// Any Throwable ends here, and the name without .tmp is passed on just as on success.
			LecteurData.When_2.against(file.getName().replaceAll(".tmp", ""));
			if(e.getMessage()!=null){
				When.against("ERREUR_INTERNE",e.getMessage(),e);
			} else {
				When.against("ERREUR_INTERNE","",e);
			}
		}
	}

	public File getFile() {
		return file;
	}

	public void setFile(File source) {
		file = source;
	}
}
