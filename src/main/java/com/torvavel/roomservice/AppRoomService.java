/*
 * Starts the room service process and keeps its connection workers running. main runs a series of
 * checks on the General settings and the database, exits if the service port cannot be bound, then
 * starts an AppRoomService thread and a Serveur on that port with a ClientListener. The thread's
 * run resets the stored connection state, schedules a daily cleanup, starts the front-office, TV
 * and Wi-Fi clients, then repeatedly hands pending Parsae entries to RoomServiceThreads. A second
 * background loop does the same for entries with a permanent connection. Both loops go through
 * autoriserConnexion, which holds back a protocol after repeated failures and records a per-source
 * connection state. The volatile running and etatService fields are the stop signals these loops
 * read, and facturer is a static helper that asks a local web application to bill a room.
 */
package com.torvavel.roomservice;

import com.torvavel.roomservice.listener.ClientListener;
import com.torvavel.roomservice.journal.JournalLog;
import com.torvavel.roomservice.frontoffice.hl7.protocole.mllp.serveur.ServeurHL7;
import com.torvavel.roomservice.frontoffice.sigems.ServeurTcpSigems;
import com.torvavel.roomservice.tv.locatel.ClientLocatel;
import com.torvavel.roomservice.tv.TvRunner;
import com.torvavel.roomservice.wifi.ucopia.ClientUcopia;
import com.torvavel.serveur.Serveur;
import com.torvavel.vtp.metier.Frontoffice;
import com.torvavel.vtp.metier.Pargen;
import com.torvavel.vtp.metier.Partv;
import com.torvavel.vtp.metier.Parwifi;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.room.Chambre;
import com.torvavel.vtp.metier.room.Etablissement;
import com.torvavel.vtp.metier.room.Etatconnexion;
import com.torvavel.vtp.metier.room.Parsae;
import com.torvavel.vtp.metier.room.service.IAutocommandeService;
import com.torvavel.vtp.metier.room.service.IAutocommandetvService;
import com.torvavel.vtp.metier.room.service.IEtablissementService;
import com.torvavel.vtp.metier.room.service.IEtatsaeService;
import com.torvavel.vtp.metier.room.service.IParsaeService;
import com.torvavel.vtp.metier.service.IFrontofficeService;
import com.torvavel.vtp.metier.service.IMoulinetteService;
import com.torvavel.vtp.metier.service.IPargenService;
import com.torvavel.vtp.metier.service.IPartvService;
import com.torvavel.vtp.metier.service.IParwifiService;
import com.torvavel.vtp.metier.stats.General;
import com.torvavel.vtp.metier.stats.service.IGeneralService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class AppRoomService extends Thread {

    /**
     * KILL makes both Parsae loops leave their current pass. estActif counts START and STOP as
     * active.
     */
    public enum ServiceState {

        START, STOP, KILL;
    }
    private String repertoire = null;
    /**
     * Set by main and by redemarrer. Read by facturer for the billing host and port, by the TV
     * loop for its delay, and by estActif.
     */
    public static AppRoomService instance;

    /**
     * 1000 * 60 * 60 * 24 = 86,400,000 ms, which still fits in an int before it is widened to
     * long.
     */
    private static final long DAY_MILLIS = 1000 * 60 * 60 * 24;

    private RoomServiceConfig conf;
    private Serveur serveur;
    /**
     * Volatile because the main loop, the permanent-connection thread and the TV thread read it
     * while arretForce writes it from another thread.
     */
    private volatile boolean running = true;
    private volatile ServiceState etatService = ServiceState.START;
    private IEtatsaeService etatsaeService;
    /**
     * These beans are fetched when the object is built, so SpringContextHolder must be ready
     * before any AppRoomService is constructed.
     */
    private IAutocommandeService autocommandeService = (IAutocommandeService) SpringContextHolder.getBean("autocommandeService");
    private IAutocommandetvService autocommandetvService = (IAutocommandetvService) SpringContextHolder.getBean("autocommandetvService");
    private IParsaeService parsaeService = (IParsaeService) SpringContextHolder.getBean("parsaeService");

    public static void main(String[] args) {

        System.out.println("VERSION=4.80E00");

        // With no directory argument, main prints a message and returns before any bean lookup or
        // logging.
        if (args == null || args.length < 1) {
            System.out.println("Ce programme attends un parametre");
            return;
        }

        String repApp = args[0];
        RoomServiceConfig conf = new RoomServiceConfig(repApp);
        IGeneralService generalService = (IGeneralService) SpringContextHolder.getBean("generalService");
        General general = generalService.getGeneral();
        // Each check logs its own code and returns before the port probe, so a failure here starts
        // neither the worker thread nor the server.
        if (!general.The()) {
            JournalLog.log("LOG_54##", "ARRET_DU_PROCESSUS", 3);
            return;
        }

        IMoulinetteService moulinetteService = (IMoulinetteService) SpringContextHolder.getBean("moulinetteService");
        if (!moulinetteService.isBasesAjour()) {
            JournalLog.log("LOG_30##", "ARRET_DU_PROCESSUS", 3);
            return;
        }

        if (!generalService.against() || !generalService.the()) {
            JournalLog.log("LOG_149##", "ARRET_DU_PROCESSUS");
            return;
        }
        JournalLog.log("LOG_150##" + repApp, "CONNEXION_START_ROO");
        // If the port cannot be bound at this moment, verifierPort ends the JVM, so demarrer runs
        // only after a successful probe.
        AppRoomService.verifierPort(conf.getRoomservicePort());

        // demarrer starts the worker thread first, and the server is then launched on the main
        // thread.
        instance = AppRoomService.demarrer(conf);
        instance.demarrerServeur(repApp);
    }

    public void demarrerServeur(String rep) {
        try {
            JournalLog.log("LOG_151##", "LANCEMENT_DU_SERVEUR");
            serveur = new Serveur(conf.getRoomservicePort());
            serveur.addListener(new ClientListener());
            serveur.lancerServeur("roomservice", rep);
        } catch (Throwable t) {
            // Every Throwable, Errors included, is logged with its message and class instead of
            // being propagated, so main ends normally while the worker thread keeps running.
            JournalLog.log("LOG_24##" + t.getMessage(), t.getClass().toString());
        }
    }

    private static void verifierPort(int port) {
        // vérifier si un port est déjà utiliser
        // arreter l'execution de l'application
        try {
            // Opening and closing a ServerSocket probes the port. Any exception, such as the port
            // being in use, prints the trace and exits with status 0.
            ServerSocket s = new ServerSocket(port);
            s.close();
        } catch (Exception e) {
            e.printStackTrace();
            System.exit(0);
        }
    }

    public AppRoomService(RoomServiceConfig conf) {
        this.conf = conf;
    }

    /**
     * start() runs run() on the new thread, and this returns at once with the started instance.
     */
    public static AppRoomService demarrer(RoomServiceConfig conf) {
        AppRoomService app = new AppRoomService(conf);
        app.start();
        return app;
    }

    /**
     * The two deletions run synchronously once. TacheNettoyage then runs first after 24 h and
     * every 24 h after that. The immediate pass calls deleteAutocommandetv, while the periodic
     * pass calls deleteAutocommandetvTerminerOuEnErreur.
     */
    private void planifierNettoyage() {
        // suppression des autocommandes terminer
        // lancer maintenant
        autocommandeService.deleteAutocommandeTerminer();
        autocommandetvService.deleteAutocommandetv();
        Timer t = new Timer();
        // toutes les 24h
        t.schedule(new TacheNettoyage(), DAY_MILLIS, DAY_MILLIS);
    }

    private void nettoyerAutocommandes() {
        System.out.println("supprimerAutocommandesTerminer");
        autocommandeService.deleteAutocommandeTerminer();

        // suppression des autocommandes en erreur
        autocommandetvService.deleteAutocommandetvTerminerOuEnErreur();
    }

    /**
     * Inner class, so each run reaches the enclosing instance's services through
     * nettoyerAutocommandes.
     */
    class TacheNettoyage extends TimerTask {

        @Override
        public void run() {
            nettoyerAutocommandes();
        }
    }

    @Override
    public void run() {
        // This local parsaeService shadows the field. Both come from the same bean name.
        IParsaeService parsaeService = (IParsaeService) SpringContextHolder.getBean("parsaeService");
        IPargenService pargenService = (IPargenService) SpringContextHolder.getBean("pargenService");
        Pargen pargen = pargenService.getFirstPargen();

        IGeneralService generalService = (IGeneralService) SpringContextHolder.getBean("generalService");
        General general = generalService.getGeneral();

        etatsaeService = (IEtatsaeService) SpringContextHolder.getBean("etatsaeService");
        // Failure map for this loop only. The permanent-connection thread keeps its own map, so
        // the two loops track back-off separately even for the same protocol counter.
        Map<Integer, TimerThread> mapEchecCnx = new HashMap<>();
        // Connection state and attempt counters are reset before any worker starts, so values
        // stored by an earlier run do not block or skew the first authorisations.
        etatsaeService.mergeEtatconnexionAZeroPourTous();
        parsaeService.mergeEssaiEnCoursAZero();

        planifierNettoyage();

        demarrerFrontoffice(general, pargen);
        demarrerTv(general, pargen);
        demarrerWifi(general, pargen);

        demarrerConnexionsPermanentes();

        // Each pass fetches the pending entries, skips permanent ones, authorises and starts a
        // worker per entry, and waits for thread capacity after each one. It then waits until no
        // worker is alive and sleeps 10 s before polling again.
        while (running) {
            //gestion des parsae sans connexion permanente
            com.torvavel.roomservice.thread.RoomServiceThreads tm = com.torvavel.roomservice.thread.RoomServiceThreads.getInstance();
            List<Parsae> parsaeEnAttente = autocommandeService.getParsaeEnAttente();

            for (Parsae parsae : parsaeEnAttente) {
                if (parsae.isConnexionPermanente()) {
                    continue;
                }

                // break only leaves the for loop. The while loop stops only when running is false,
                // which is why arretForce sets both fields.
                if (etatService == ServiceState.KILL) {
                    break;
                }

                boolean cnxAutorise = autoriserConnexion(parsae, mapEchecCnx, parsaeService);
                if (cnxAutorise) {
                    RoomServiceRunnable autoCommandeThread = new RoomServiceRunnable(autocommandeService, parsae);
                    tm.start(autoCommandeThread);
                }
                // This wait happens even when the connection was refused, so every entry is
                // throttled by thread capacity.
                attendreFileDisponible();
            }
            attendreFileTraitee();
            pause(10000);
        }
    }

    /**
     * Polls every 60 s on its own thread and starts workers with startBackground. Unlike the main
     * loop, it never waits for the started workers to finish.
     */
    private void demarrerConnexionsPermanentes() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                System.out.println("parsaeAvecConnexionPermanente");
                Map<Integer, TimerThread> mapEchecCnx = new HashMap<>();
                com.torvavel.roomservice.thread.RoomServiceThreads tm = com.torvavel.roomservice.thread.RoomServiceThreads.getInstance();

                while (running) {
                    List<Parsae> ps = parsaeService.getParsaeAvecProtocoleSae();
                    for (Parsae p : ps) {
                        if (!p.isConnexionPermanente()) {
                            continue;
                        }
                        if (etatService == ServiceState.KILL) {
                            break;
                        }
                        boolean cnxAutorise = autoriserConnexion(p, mapEchecCnx, parsaeService);
                        if (cnxAutorise) {
                            RoomServiceRunnable autoCommandeThread = new RoomServiceRunnable(autocommandeService, p);
                            tm.startBackground(autoCommandeThread);
                        }
                    }
                    pause(60000);
                }
                System.out.println("FIN parsae Avec ConnexionPermanente");
            }
        }).start();
    }

    /**
     * Back-off is keyed by the protocol's compteur. Example with essai 3 and essaiencours 3 and no
     * timer: a TimerThread is stored, the call returns false and the source is marked 1. Calls
     * made while that timer is alive return false without writing anything. The first call after
     * it ends removes it, resets essaiencours to 0, saves the Parsae, marks the source 0 and
     * returns true. With no timer and essaiencours below essai, the call returns true and writes
     * nothing.
     */
    private boolean autoriserConnexion(Parsae parsae, Map<Integer, TimerThread> mapEchecCnx, IParsaeService parsaeService) {
        // par defaut la connexion est ok
        boolean cnxAutorise = true;
        int key = parsae.getProtocolesae().getCompteur();
        TimerThread saeTimer = mapEchecCnx.get(key);

        // While the stored TimerThread is still alive, no connection is attempted at all.
        if (saeTimer != null && saeTimer.isAlive()) {
            cnxAutorise = false;
        } else if (saeTimer != null && !saeTimer.isAlive()) {
            mapEchecCnx.remove(key);
            cnxAutorise = true;
            parsae.getProtocolesae().setEssaiencours(0);
            parsaeService.mergeParsae(parsae);
            // The state is set back to 0 when the back-off ends, before the new attempt has run.
            marquerConnexionOk(parsae.getSourceacq().getSourceacq());
        } else {
            int essaieMax = parsae.getProtocolesae().getEssai();
            // When essaiencours reaches essai (for example 3 >= 3), a new TimerThread is stored and
            // the source is marked as failed. With essai at 0, this triggers whenever essaiencours
            // is 0 or more.
            if (parsae.getProtocolesae().getEssaiencours() >= essaieMax) {
                mapEchecCnx.put(parsae.getProtocolesae().getCompteur(), new TimerThread());
                cnxAutorise = false;
                marquerConnexionEchec(parsae.getSourceacq().getSourceacq());
            }
        }
        return cnxAutorise;
    }

    private void marquerConnexionOk(Integer sourceacq) {
        // Stored state 0 is written when a back-off period ends.
        enregistrerEtat(Integer.valueOf(0), sourceacq);
    }

    private void marquerConnexionEchec(Integer sourceacq) {
        // Stored state 1 is written when a protocol enters back-off.
        enregistrerEtat(Integer.valueOf(1), sourceacq);
    }

    /**
     * Updates the existing Etatconnexion for this source, or saves a new one when the lookup
     * returns null.
     */
    private void enregistrerEtat(Integer etatCnx, Integer sourceacq) {
        Etatconnexion etatconnexion = etatsaeService.getEtatconnexionParSourceacq(sourceacq);
        if (etatconnexion != null) {
            etatconnexion.setEtatconnexion(etatCnx);
            etatsaeService.mergeEtatconnexion(etatconnexion);
        } else {
            etatconnexion = new Etatconnexion();
            etatconnexion.setSourceacq(sourceacq);
            etatconnexion.setEtatconnexion(etatCnx);
            etatsaeService.saveEtatconnexion(etatconnexion);
        }
    }

    private void attendreFileTraitee() {
        // Polls every second until RoomServiceThreads reports no live worker, so a slow worker
        // delays the next pass of the main loop.
        while (com.torvavel.roomservice.thread.RoomServiceThreads.getInstance().hasAliveThread()) {
            pause(1000);
        }
    }

    private void attendreFileDisponible() {
        // Polls every 2 s until RoomServiceThreads accepts another worker.
        while (!com.torvavel.roomservice.thread.RoomServiceThreads.getInstance().canStart()) {
            pause(2000);
        }
    }

    public void arreter() {
        // Only the state changes. Neither loop tests for STOP, and estActif still reports the
        // service as active.
        etatService = ServiceState.STOP;
    }

    /**
     * Loops break at their next entry, and the while loops end once running is false. This method
     * then waits in 500 ms steps until run returns, which can include the thread drain and the 10
     * s pause. It must be called from another thread, because isAlive would stay true for the
     * calling thread itself.
     */
    public void arretForce() {
        etatService = ServiceState.KILL;
        running = false;
        while (isAlive()) {
            pause(500);
        }
        System.exit(0);
    }

    /**
     * A new instance is created only after run has returned, and the static field is replaced. The
     * replacement is built from repertoire, which is set only through setRepertoire.
     */
    public void redemarrer() {
        etatService = ServiceState.START;
        if (!isAlive()) {
            RoomServiceConfig conf = new RoomServiceConfig(repertoire);
            instance = AppRoomService.demarrer(conf);
        }
    }

    /**
     * An interrupt is printed and swallowed. The sleep ends early and the caller's loop carries
     * on.
     */
    private void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void demarrerFrontoffice(General general, Pargen pargen) {
        // Runs once from run. One thread is started per front office that has at least one
        // establishment, and protocols other than SIGEMS and HL7 MLLP are ignored. The started
        // threads are not tracked or restarted.
        if (!general.its()) {
            return;
        }

        IEtablissementService es = (IEtablissementService) SpringContextHolder.getBean("etablissementService");

        // lancer autant de thread que de frontoffice
        IFrontofficeService foService = (IFrontofficeService) SpringContextHolder.getBean("frontofficeService");
        List<Frontoffice> fos = foService.getFrontoffice();

        for (Frontoffice fo : fos) {
            Set<Etablissement> etabs = fo.getEtablissements();
            if (etabs != null && etabs.size() > 0) {
                if (fo.getProtocole() == Frontoffice.PROTOCOLE_SIGEMS) {
                    ServeurTcpSigems svSigems = new ServeurTcpSigems(fo, pargen);
                    Thread t = new Thread(svSigems);
                    t.start();
                } else if (fo.getProtocole() == Frontoffice.PROTOCOLE_HL7_MLLP) {
                    ServeurHL7 svfo = new ServeurHL7(fo);
                    Thread t = new Thread(svfo);
                    t.start();
                }
            }
        }

    }

    public void demarrerTv(General general, Pargen pargen) {
        // Unlike the front-office and Wi-Fi startup, this loop re-reads the Partv list every
        // cycle. It starts a client for any Partv whose recorded thread is missing or dead, keyed
        // by compteur, then waits for the delay configured on the static instance.
        if (!general.there()) {
            return;
        }

        new Thread(new Runnable() {

            @Override
            public void run() {
                Map<Integer, Thread> threads = new HashMap<>();
                // Read once when the thread starts, so a change to this property takes effect only
                // in a new process.
                boolean useLocaltelOriginalProtocol = Boolean.parseBoolean(conf.getProperty("tv.protocole.locatel.original", "false"));
                IPartvService partvService = (IPartvService) SpringContextHolder.getBean("partvService");
                //lancer autant de thread que de partv
                while (running) {
                    List<Partv> partvs = partvService.getPartv();
                    for (Partv partv : partvs) {
                        Thread partvThread = threads.get(partv.getCompteur());
                        if (partvThread != null && partvThread.isAlive()) {
                            continue;
                        }

                        Set<Etablissement> etabs = partv.getEtablissements();
                        if (etabs != null && etabs.size() > 0) {
                            // A Locatel Partv uses ClientLocatel only when the property is true.
                            // Every other case, Locatel with the property false included, gets a
                            // TvRunner.
                            if (useLocaltelOriginalProtocol && partv != null && partv.getProtocole() == Partv.PROTOCOLE_LOCATEL) {
                                try {
                                    ClientLocatel locatel = new ClientLocatel(partv, pargen);
                                    Thread t = new Thread(locatel);
                                    t.start();
                                    threads.put(partv.getCompteur(), t);
                                } catch (Exception e) {
                                    // When construction fails nothing is stored in the map, so the
                                    // same Partv is tried again on the next cycle.
                                    JournalLog.logException("LOG_152##", "MSG_ID_TV_INIT_CONF", e);
                                }

                            } // autre que Locatel original
                            else {
                                try {
                                    TvRunner tv = new TvRunner(partv, pargen);
                                    Thread t = new Thread(tv);
                                    t.start();
                                    threads.put(partv.getCompteur(), t);
                                } catch (Exception e) {
                                    JournalLog.logException("LOG_152##", "MSG_ID_TV_INIT_CONF", e);
                                }

                            }
                        }
                    }
                    com.torvavel.roomservice.thread.Delay.waitFor(AppRoomService.instance.getConf().getReconnectDelayMs());
                }
            }
        }).start();
    }

    private void demarrerWifi(General general, Pargen pargen) {
        // Runs once. Only UCOPIA entries that have establishments get a client thread, and those
        // threads are not tracked.
        if (!general.beam()) {
            return;
        }
        IParwifiService parwifiService = (IParwifiService) SpringContextHolder.getBean("parwifiService");
        List<Parwifi> parwifis = parwifiService.getParwifi();

        for (Parwifi parwifi : parwifis) {
            Set<Etablissement> etabs = parwifi.getEtablissements();

            if (etabs != null && etabs.size() > 0) {
                // démarrer le client ucopia
                if (parwifi != null && parwifi.getProtocole() == Parwifi.PROTOCOLE_UCOPIA) {
                    try {
                        ClientUcopia client = new ClientUcopia(parwifi, pargen);
                        Thread t = new Thread(client);
                        t.start();
                    } catch (Exception e) {
                        JournalLog.logException("LOG_153##", "MSG_ID_WIFI_INIT_CONF", e);
                    }
                }
            }
        }

    }

    /**
     * @return the repertoire
     */
    public String getRepertoire() {
        return repertoire;
    }

    /**
     * @param repApp the repertoire to set
     */
    public void setRepertoire(String repApp) {
        this.repertoire = repApp;
    }

    /**
     * @return the conf
     */
    public RoomServiceConfig getConf() {
        return conf;
    }

    /**
     * @param conf the conf to set
     */
    public void setConf(RoomServiceConfig conf) {
        this.conf = conf;
    }

    public ServiceState getEtat() {
        return etatService;
    }

    public boolean estActif() {
        // Reads the static instance, not this object, so the answer reflects whichever instance
        // was started last.
        if (instance.getEtat()==ServiceState.START||instance.getEtat()==ServiceState.STOP) {
                    return true;
        }
        return false;
    }

    public static String facturer(Chambre chambre) throws TorvavelException, IOException {
        HttpURLConnection con = null;
        // These defaults apply only when no instance has been started. Otherwise the host and port
        // come from its configuration.
        int portTomcat = 8888;
        String ipTomcat = "localhost";
        if (instance != null) {
            portTomcat = instance.getConf().getTomcatPort();
            ipTomcat = instance.getConf().getTomcatIp();
        }
        // The request carries the room's compteur as id with type=facture. HttpURLConnection
        // defaults to GET, and getInputStream throws IOException on an error status, which
        // propagates to the caller.
        con = (HttpURLConnection) new URL("http://" + ipTomcat + ":" + portTomcat + "/VisualTaxeWeb/facturation?id=" + chambre.getCompteur() + "&type=facture").openConnection();
        con.connect();
        String reponse;
        try (InputStream httpStream = con.getInputStream()) {
            BufferedReader bf = new BufferedReader(new InputStreamReader(httpStream));
            // Only the first line of the body is read. The stream is closed by the try block and
            // the connection is dropped in finally.
            reponse = bf.readLine();
        } finally {
            con.disconnect();
        }
        System.out.println("reponse facture=" + reponse);
        // Only a first line exactly equal to "OK" counts as success. Any other text, or an empty
        // body (readLine returns null), raises TorvavelException.
        if ("OK".equals(reponse)) {
            return reponse;
        } else {
            throw new TorvavelException("ERREUR_FRONT_OFFICE_FACTURATION", "CHECK-OUT EVENT");

        }

    }
}
