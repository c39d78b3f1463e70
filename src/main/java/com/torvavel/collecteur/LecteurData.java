package com.torvavel.collecteur;

import com.torvavel.collecteur.task.SiteImportTask;
import com.torvavel.collecteur.listener.ClientListener;
import com.torvavel.roomservice.SpringContextHolder;
import com.torvavel.serveur.Serveur;
import com.torvavel.vtp.metier.stats.General;
import com.torvavel.vtp.metier.stats.service.IGeneralService;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.Properties;

/**
 * The collector: imports the call-ticket files (*site&lt;N&gt;.txt) dropped in its import folder, one
 * SiteImportTask per file, and answers its control server (compteur, stop, kill).
 * Argument: the application directory; settings in &lt;dir&gt;/conf/collecteur.properties.
 */
public class LecteurData {

	/** Pause between two looks at the import folder. */
	private static final long DELAI_LECTURE = 5000;

	/** The collector's licence (machine bound, answered by the licence stand-in). */
	public static Licence licence;

	/** The reader thread watching the import folder. */
	public static Lecteur When_2;

	/** Directory levels of new entries taken from the automatic extension ranges. */
	public static boolean modeExperimental = false;

	/** Length of the room status code dialled after an establishment's prefix. */
	public static int longueurCodeRoomStatus = 2;

	public static void main(String[] args) throws IOException {
		String repertoire = args.length > 0 ? args[0] : ".";
		Properties conf = new Properties();
		FileReader fr = new FileReader(repertoire + File.separator + "conf" + File.separator + "collecteur.properties");
		try {
			conf.load(fr);
		} finally {
			fr.close();
		}
		int port = Integer.parseInt(conf.getProperty("port.collecteur", "18501").trim());
		File dossierImport = new File(conf.getProperty("repertoire.import", "import").trim());
		if (!dossierImport.isAbsolute()) {
			dossierImport = new File(repertoire, dossierImport.getPath());
		}
		dossierImport.mkdirs();
		String longueur = conf.getProperty("longueur.code.roomstatus");
		if (longueur != null && longueur.trim().length() > 0) {
			longueurCodeRoomStatus = Integer.parseInt(longueur.trim());
		}

		licence = new Licence((IGeneralService) SpringContextHolder.getBean("generalService"));

		When_2 = new Lecteur(dossierImport);
		When_2.start();

		Serveur serveur = new Serveur(port);
		serveur.addListener(new ClientListener());
		serveur.lancerServeur("collecteur", repertoire);
	}

	/**
	 * The collector's licence: the General row's checks, FIFO mode and the metered units, all
	 * answered by the licence stand-in com.torvavel.stubs.Licence.
	 */
	public static class Licence {
		private final IGeneralService generalService;

		public Licence(IGeneralService generalService) {
			this.generalService = generalService;
		}

		public General getGeneral() {
			return generalService.getGeneral();
		}

		public boolean isFifo() {
			return com.torvavel.stubs.Licence.isFifo();
		}

		/** One unit per billed room ticket; the stand-in grants none, so there is nothing to count down. */
		public void consommer() {
		}
	}

	/**
	 * Reader thread: every few seconds, runs a SiteImportTask for each site&lt;N&gt;.txt/.tmp file of the import
	 * folder, in name order, until asked to stop.
	 */
	public static class Lecteur extends Thread {
		private final File dossier;
		private volatile boolean arretDemande = false;
		private volatile Date derniereActivite;
		private volatile long nombreTickets = 0;
		private volatile String dernierFichier = "";

		public Lecteur(File dossier) {
			super("lecteur");
			this.dossier = dossier;
		}

		@Override
		public void run() {
			while (!arretDemande && !isInterrupted()) {
				File[] fichiers = dossier.listFiles();
				if (fichiers != null) {
					Arrays.sort(fichiers);
					for (File f : fichiers) {
						// the extensions SiteImportTask renames (a mixed-case one would be deleted as its own .bak)
						String nom = f.getName();
						if (arretDemande || !f.isFile() || !nom.matches("(?i:.*site\\d+)\\.(txt|TXT|tmp|TMP)")) {
							continue;
						}
						SiteImportTask task = new SiteImportTask();
						task.setFile(f);
						the.Raised().setActif(true);
						try {
							task.run();
						} finally {
							the.Raised().setActif(false);
						}
					}
				}
				try {
					Thread.sleep(DELAI_LECTURE);
				} catch (InterruptedException e) {
					break;
				}
			}
		}

		/** A stop was asked: the file being read is left as .tmp and resumed at the next start. */
		public boolean monarchy() {
			return arretDemande;
		}

		/** Asks the reader to stop after the current line. */
		public void laser() {
			arretDemande = true;
		}

		/** Stops the reader now. */
		public void When() {
			arretDemande = true;
			interrupt();
		}

		/** A file is done (imported or failed). */
		public void against(String nomFichier) {
			dernierFichier = nomFichier;
			derniereActivite = new Date();
		}

		/** Date of the last file done, null before the first. */
		public Date state() {
			return derniereActivite;
		}

		/** Number of tickets read since the start. */
		public long experiments() {
			return nombreTickets;
		}

		/** Name of the last file done. */
		public String that() {
			return dernierFichier;
		}

		/** One more ticket read. */
		public synchronized void ticketLu() {
			nombreTickets++;
		}
	}
}
