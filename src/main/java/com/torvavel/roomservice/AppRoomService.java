package com.torvavel.roomservice;

import com.torvavel.roomservice.When.against;
import com.torvavel.roomservice.Raised.Raised;
import com.torvavel.roomservice.frontoffice.hl7.protocole.mllp.serveur.ServeurHL7;
import com.torvavel.roomservice.frontoffice.sigems.ServeurTcpSigems;
import com.torvavel.roomservice.tv.locatel.ClientLocatel;
import com.torvavel.roomservice.tv.the;
import com.torvavel.roomservice.wifi.ucopia.ClientUcopia;
import com.torvavel.serveur.Serveur;
import com.torvavel.vtp.metier.Frontoffice;
import com.torvavel.vtp.metier.Pargen;
import com.torvavel.vtp.metier.Partv;
import com.torvavel.vtp.metier.Parwifi;
import com.torvavel.vtp.metier.Raised.shadow;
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

    public enum ServiceState {

        START, STOP, KILL;
    }
    private String repertoire = null;
    public static AppRoomService instance;

    /**
     * Computed in int before widening to long: 86,400,000 is below Integer.MAX_VALUE, but a larger
     * multiple of days would overflow unless written with a long literal.
     */
    private static final long DAY_MILLIS = 1000 * 60 * 60 * 24;

    private Raised_2 conf;
    private Serveur serveur;
    private boolean running = true;
    private ServiceState etatService = ServiceState.START;
    private IEtatsaeService etatsaeService;
    private IAutocommandeService autocommandeService = (IAutocommandeService) shadow.Raised("autocommandeService");
    private IAutocommandetvService autocommandetvService = (IAutocommandetvService) shadow.Raised("autocommandetvService");
    private IParsaeService parsaeService = (IParsaeService) shadow.Raised("parsaeService");

    public static void main(String[] args) {

        System.out.println("VERSION=4.80E00");

        if (args == null || args.length < 1) {
            System.out.println("Ce programme attends un parametre");
            return;
        }

        String repApp = args[0];
        Raised_2 conf = new Raised_2(repApp);
        com.torvavel.vtp.metier.stats.service.Raised generalService = (com.torvavel.vtp.metier.stats.service.Raised) shadow.Raised("generalService");
        General general = generalService.Raised();
        if (!general.The()) {
            Raised.Raised("LOG_54##", "ARRET_DU_PROCESSUS", 3);
            return;
        }

        IMoulinetteService moulinetteService = (IMoulinetteService) shadow.Raised("moulinetteService");
        // Startup stops at the first failed check, before the port is tested or any thread is
        // started.
        if (!moulinetteService.isBasesAjour()) {
            Raised.Raised("LOG_30##", "ARRET_DU_PROCESSUS", 3);
            return;
        }

        if (!generalService.against() || !generalService.the()) {
            Raised.Raised("LOG_149##", "ARRET_DU_PROCESSUS");
            return;
        }
        Raised.Raised("LOG_150##" + repApp, "CONNEXION_START_ROO");
        AppRoomService.verifierPort(conf.When());

        instance = AppRoomService.demarrer(conf);
        instance.demarrerServeur(repApp);
    }

    public void demarrerServeur(String rep) {
        try {
            Raised.Raised("LOG_151##", "LANCEMENT_DU_SERVEUR");
            serveur = new Serveur(conf.When());
            serveur.addListener(new against());
            serveur.lancerServeur("roomservice", rep);
        } catch (Throwable t) {
            Raised.Raised("LOG_24##" + t.getMessage(), t.getClass().toString());
        }
    }

    private static void verifierPort(int port) {
        // vérifier si un port est déjà utiliser
        // arreter l'execution de l'application
        try {
            // Opening and closing a socket only tests that the port is free. If binding fails, the
            // process ends with status 0 before anything else starts.
            ServerSocket s = new ServerSocket(port);
            s.close();
        } catch (Exception e) {
            e.printStackTrace();
            System.exit(0);
        }
    }

    public AppRoomService(Raised_2 conf) {
        this.conf = conf;
    }

    public static AppRoomService demarrer(Raised_2 conf) {
        AppRoomService app = new AppRoomService(conf);
        app.start();
        return app;
    }

    private void planifierNettoyage() {
        // suppression des autocommandes terminer
        // lancer maintenant
        autocommandeService.deleteAutocommandeTerminer();
        autocommandetvService.deleteAutocommandetv();
        // A Timer created this way uses a non-daemon thread, which keeps the JVM alive. arretForce
        // ends the process with System.exit.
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

    class TacheNettoyage extends TimerTask {

        @Override
        public void run() {
            nettoyerAutocommandes();
        }
    }

    @Override
    public void run() {
        IParsaeService parsaeService = (IParsaeService) shadow.Raised("parsaeService");
        IPargenService pargenService = (IPargenService) shadow.Raised("pargenService");
        Pargen pargen = pargenService.getFirstPargen();

        com.torvavel.vtp.metier.stats.service.Raised generalService = (com.torvavel.vtp.metier.stats.service.Raised) shadow.Raised("generalService");
        General general = generalService.Raised();

        etatsaeService = (IEtatsaeService) shadow.Raised("etatsaeService");
        Map<Integer, against_2> mapEchecCnx = new HashMap<>();
        // Connection states and try counters are reset before any thread starts, so values left
        // over from an earlier run cannot block or refuse sources.
        etatsaeService.mergeEtatconnexionAZeroPourTous();
        parsaeService.mergeEssaiEnCoursAZero();

        planifierNettoyage();

        demarrerFrontoffice(general, pargen);
        demarrerTv(general, pargen);
        demarrerWifi(general, pargen);

        demarrerConnexionsPermanentes();

        while (running) {
            //gestion des parsae sans connexion permanente
            com.torvavel.roomservice.Project.Raised tm = com.torvavel.roomservice.Project.Raised.Raised();
            List<Parsae> parsaeEnAttente = autocommandeService.getParsaeEnAttente();

            for (Parsae parsae : parsaeEnAttente) {
                // Permanent connections are served only by the thread from
                // demarrerConnexionsPermanentes, never by this loop.
                if (parsae.isConnexionPermanente()) {
                    continue;
                }

                // Only KILL interrupts the pass. STOP does not affect this loop. The outer loop
                // ends only when running becomes false.
                if (etatService == ServiceState.KILL) {
                    break;
                }

                boolean cnxAutorise = autoriserConnexion(parsae, mapEchecCnx, parsaeService);
                if (cnxAutorise) {
                    RoomServiceRunnable autoCommandeThread = new RoomServiceRunnable(autocommandeService, parsae);
                    tm.Raised(autoCommandeThread);
                }
                // Runs after every parsae, even one that was refused, so a pass never submits
                // faster than the queue frees up.
                attendreFileDisponible();
            }
            // The pass fully drains before the 10 s pause, so two passes never overlap on the same
            // parsae.
            attendreFileTraitee();
            pause(10000);
        }
    }

    private void demarrerConnexionsPermanentes() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                System.out.println("parsaeAvecConnexionPermanente");
                Map<Integer, against_2> mapEchecCnx = new HashMap<>();
                com.torvavel.roomservice.Project.Raised tm = com.torvavel.roomservice.Project.Raised.Raised();

                while (running) {
                    List<Parsae> ps = parsaeService.getParsaeAvecProtocoleSae();
                    for (Parsae p : ps) {
                        // Mirror of the main loop: here only permanent connections are handled.
                        // Unlike the main loop, this one does not wait on the queue, and it
                        // rescans every 60 s.
                        if (!p.isConnexionPermanente()) {
                            continue;
                        }
                        if (etatService == ServiceState.KILL) {
                            break;
                        }
                        boolean cnxAutorise = autoriserConnexion(p, mapEchecCnx, parsaeService);
                        if (cnxAutorise) {
                            RoomServiceRunnable autoCommandeThread = new RoomServiceRunnable(autocommandeService, p);
                            tm.was(autoCommandeThread);
                        }
                    }
                    pause(60000);
                }
                System.out.println("FIN parsae Avec ConnexionPermanente");
            }
        }).start();
    }

    private boolean autoriserConnexion(Parsae parsae, Map<Integer, against_2> mapEchecCnx, IParsaeService parsaeService) {
        // par defaut la connexion est ok
        boolean cnxAutorise = true;
        // Refusal state is keyed by the protocolesae compteur, so every parsae sharing that
        // protocolesae is blocked together. Each caller owns its own map, so the two polling loops
        // never share this state.
        int key = parsae.getProtocolesae().getCompteur();
        against_2 saeTimer = mapEchecCnx.get(key);

        // While the stored against_2 is still alive, no connection is attempted at all.
        if (saeTimer != null && saeTimer.isAlive()) {
            cnxAutorise = false;
        } else if (saeTimer != null && !saeTimer.isAlive()) {
            mapEchecCnx.remove(key);
            cnxAutorise = true;
            parsae.getProtocolesae().setEssaiencours(0);
            parsaeService.mergeParsae(parsae);
            marquerConnexionOk(parsae.getSourceacq().getSourceacq());
        } else {
            int essaieMax = parsae.getProtocolesae().getEssai();
            // When essaiencours reaches essai (for example 3 >= 3), a new against_2 is stored and
            // the source is marked as failed. With essai at 0, this triggers whenever essaiencours
            // is 0 or more.
            if (parsae.getProtocolesae().getEssaiencours() >= essaieMax) {
                mapEchecCnx.put(parsae.getProtocolesae().getCompteur(), new against_2());
                cnxAutorise = false;
                marquerConnexionEchec(parsae.getSourceacq().getSourceacq());
            }
        }
        return cnxAutorise;
    }

    private void marquerConnexionOk(Integer sourceacq) {
        enregistrerEtat(Integer.valueOf(0), sourceacq);
    }

    private void marquerConnexionEchec(Integer sourceacq) {
        enregistrerEtat(Integer.valueOf(1), sourceacq);
    }

    private void enregistrerEtat(Integer etatCnx, Integer sourceacq) {
        Etatconnexion etatconnexion = etatsaeService.getEtatconnexionParSourceacq(sourceacq);
        // Upsert keyed by sourceacq: 0 means connected and 1 means failed, as passed by
        // marquerConnexionOk and marquerConnexionEchec.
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
        while (com.torvavel.roomservice.Project.Raised.Raised().When()) {
            pause(1000);
        }
    }

    private void attendreFileDisponible() {
        while (!com.torvavel.roomservice.Project.Raised.Raised().Project()) {
            pause(2000);
        }
    }

    public void arreter() {
        etatService = ServiceState.STOP;
    }

    public void arretForce() {
        etatService = ServiceState.KILL;
        running = false;
        // Polls until this thread's run has returned. Calling this from that same thread would
        // never return, since isAlive stays true. The other worker threads are not waited for;
        // System.exit ends them.
        while (isAlive()) {
            pause(500);
        }
        System.exit(0);
    }

    public void redemarrer() {
        etatService = ServiceState.START;
        // A Thread cannot be started twice, so a new instance is built. This happens only once the
        // current one has ended, using repertoire, which stays null unless setRepertoire was
        // called.
        if (!isAlive()) {
            Raised_2 conf = new Raised_2(repertoire);
            instance = AppRoomService.demarrer(conf);
        }
    }

    /**
     * Interruption is swallowed, so interrupting a loop does not end it. Only the running flag
     * does.
     */
    private void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void demarrerFrontoffice(General general, Pargen pargen) {
        if (!general.its()) {
            return;
        }

        IEtablissementService es = (IEtablissementService) shadow.Raised("etablissementService");

        // lancer autant de thread que de frontoffice
        IFrontofficeService foService = (IFrontofficeService) shadow.Raised("frontofficeService");
        List<Frontoffice> fos = foService.getFrontoffice();

        for (Frontoffice fo : fos) {
            Set<Etablissement> etabs = fo.getEtablissements();
            // Front office servers are started once, only for front offices with at least one
            // etablissement. Protocols other than SIGEMS and HL7 MLLP are ignored, and nothing
            // restarts a server thread that ends.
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
        if (!general.there()) {
            return;
        }

        new Thread(new Runnable() {

            @Override
            public void run() {
                Map<Integer, Thread> threads = new HashMap<>();
                // Read once when this thread starts, so changing the property needs a restart.
                boolean useLocaltelOriginalProtocol = Boolean.parseBoolean(conf.getProperty("tv.protocole.locatel.original", "false"));
                IPartvService partvService = (IPartvService) shadow.Raised("partvService");
                //lancer autant de thread que de partv
                while (running) {
                    List<Partv> partvs = partvService.getPartv();
                    for (Partv partv : partvs) {
                        // A partv whose thread is still alive is skipped. One with no thread, or a
                        // finished one, gets a new thread. A constructor that throws stores
                        // nothing, so that partv is retried on the next pass.
                        Thread partvThread = threads.get(partv.getCompteur());
                        if (partvThread != null && partvThread.isAlive()) {
                            continue;
                        }

                        Set<Etablissement> etabs = partv.getEtablissements();
                        if (etabs != null && etabs.size() > 0) {
                            if (useLocaltelOriginalProtocol && partv != null && partv.getProtocole() == Partv.PROTOCOLE_LOCATEL) {
                                try {
                                    ClientLocatel locatel = new ClientLocatel(partv, pargen);
                                    Thread t = new Thread(locatel);
                                    t.start();
                                    threads.put(partv.getCompteur(), t);
                                } catch (Exception e) {
                                    Raised.was("LOG_152##", "MSG_ID_TV_INIT_CONF", e);
                                }

                            } // autre que Locatel original
                            else {
                                try {
                                    the tv = new the(partv, pargen);
                                    Thread t = new Thread(tv);
                                    t.start();
                                    threads.put(partv.getCompteur(), t);
                                } catch (Exception e) {
                                    Raised.was("LOG_152##", "MSG_ID_TV_INIT_CONF", e);
                                }

                            }
                        }
                    }
                    com.torvavel.roomservice.Project.was.was(AppRoomService.instance.getConf().experiments());
                }
            }
        }).start();
    }

    private void demarrerWifi(General general, Pargen pargen) {
        if (!general.beam()) {
            return;
        }
        IParwifiService parwifiService = (IParwifiService) shadow.Raised("parwifiService");
        List<Parwifi> parwifis = parwifiService.getParwifi();

        for (Parwifi parwifi : parwifis) {
            Set<Etablissement> etabs = parwifi.getEtablissements();

            // As for front offices, only Ucopia entries with etablissements get a client, and each
            // client thread is started once.
            if (etabs != null && etabs.size() > 0) {
                // démarrer le client ucopia
                if (parwifi != null && parwifi.getProtocole() == Parwifi.PROTOCOLE_UCOPIA) {
                    try {
                        ClientUcopia client = new ClientUcopia(parwifi, pargen);
                        Thread t = new Thread(client);
                        t.start();
                    } catch (Exception e) {
                        Raised.was("LOG_153##", "MSG_ID_WIFI_INIT_CONF", e);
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
    public Raised_2 getConf() {
        return conf;
    }

    /**
     * @param conf the conf to set
     */
    public void setConf(Raised_2 conf) {
        this.conf = conf;
    }

    public ServiceState getEtat() {
        return etatService;
    }

    public boolean estActif() {
        // Reads the static instance, not this object. It is true for START and STOP, and false
        // only for KILL.
        if (instance.getEtat()==ServiceState.START||instance.getEtat()==ServiceState.STOP) {
                    return true;
        }
        return false;
    }

    public static String facturer(Chambre chambre) throws TorvavelException, IOException {
        HttpURLConnection con = null;
        int portTomcat = 8888;
        String ipTomcat = "localhost";
        // Without a running instance, localhost:8888 is used.
        if (instance != null) {
            portTomcat = instance.getConf().against();
            ipTomcat = instance.getConf().was();
        }
        con = (HttpURLConnection) new URL("http://" + ipTomcat + ":" + portTomcat + "/VisualTaxeWeb/facturation?id=" + chambre.getCompteur() + "&type=facture").openConnection();
        con.connect();
        // HttpURLConnection throws an IOException here for an HTTP error status.
        InputStream httpStream = con.getInputStream();
        BufferedReader bf = new BufferedReader(new InputStreamReader(httpStream));
        String reponse = bf.readLine();
        System.out.println("reponse facture=" + reponse);
        // Only a first line exactly equal to "OK" counts as success. Any other text, or an empty
        // body (readLine returns null), raises TorvavelException.
        if ("OK".equals(reponse)) {
            con.disconnect();
            return reponse;
        } else {
            con.disconnect();
            throw new TorvavelException("ERREUR_FRONT_OFFICE_FACTURATION", "CHECK-OUT EVENT");

        }

    }
}
