/*
 * Runs a TCP server that accepts one client and exchanges STX/ETX-delimited frames with it,
 * encoded and decoded by FiasMessageParser using the settings in fiasContext. open() binds and
 * waits for the client, then starts a reader thread that splits incoming bytes into frames and
 * either answers them directly or queues them in responses. login() consumes that queue to
 * complete the LS, LD and LR handshake before sending its own `experiments` reply. Room open and
 * close frames come either from callers or from resynchro(), and each room's last sent state is
 * kept per TV post in chambreStates. close() sends an `of` frame and releases both sockets.
 */
package com.torvavel.roomservice.tv.eona.connexion;

import com.torvavel.roomservice.AppRoomService;
import com.torvavel.roomservice.SpringContextHolder;
import com.torvavel.roomservice.aastra.fias.config.FiasSettings;
import com.torvavel.roomservice.aastra.fias.commande.v100.GO;
import com.torvavel.roomservice.aastra.fias.commande.v100.LD;
import com.torvavel.roomservice.aastra.fias.commande.v100.LR;
import com.torvavel.roomservice.aastra.fias.commande.v100.LS;
import com.torvavel.roomservice.aastra.fias.commande.v100.Light;
import com.torvavel.roomservice.aastra.fias.commande.v100.When;
import com.torvavel.roomservice.aastra.fias.commande.v100.against;
import com.torvavel.roomservice.aastra.fias.commande.v100.experiments;
import com.torvavel.roomservice.aastra.fias.commande.v100.highly;
import com.torvavel.roomservice.aastra.fias.commande.v100.is;
import com.torvavel.roomservice.aastra.fias.commande.v100.of;
import com.torvavel.roomservice.aastra.fias.commande.v100.scale;
import com.torvavel.roomservice.aastra.fias.commande.v100.state;
import com.torvavel.roomservice.aastra.fias.commande.v100.the;
import com.torvavel.roomservice.aastra.fias.commande.v100.two;
import com.torvavel.vtp.metier.Partv;
import com.torvavel.vtp.metier.util.Messages;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.room.AbonnesRoom;
import com.torvavel.vtp.metier.room.Bouquet;
import com.torvavel.vtp.metier.room.Chambre;
import com.torvavel.vtp.metier.room.Etablissement;
import com.torvavel.vtp.metier.room.service.IAutocommandeService;
import com.torvavel.vtp.metier.room.service.IBouquetService;
import com.torvavel.vtp.metier.room.service.IChambreService;
import com.torvavel.vtp.metier.room.service.ICoutfixeService;
import com.torvavel.vtp.metier.room.service.IEtablissementService;
import com.torvavel.vtp.metier.room.service.ISdaService;
import com.torvavel.vtp.metier.room.service.ITicketRoomService;
import com.torvavel.vtp.metier.service.IPargenService;
import com.torvavel.vtp.metier.stats.General;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * Ecoute et dirige les connexions entrantes
 *
 */
public class TvConnection {

    // pour la récupération des données dans la base
    private Partv partv;
    /**
     * Its compteur selects which rooms resynchro() walks, so open() must have set it before an
     * `against` frame arrives.
     */
    private Etablissement etablissement; // etablissement par défaut de l'hotel
    private Socket socket;
    private ServerSocket serverSocket;
    private OutputStream output;
    private InputStream input;

    /**
     * Every service is fetched from the Spring context when the instance is created, so the
     * context must be running before the constructor is called.
     */
    private ISdaService sdaService = (ISdaService) SpringContextHolder.getBean("sdaService");
    private com.torvavel.vtp.metier.stats.service.IGeneralService generalService = (com.torvavel.vtp.metier.stats.service.IGeneralService) SpringContextHolder.getBean("generalService");
    private IChambreService chambreService = (IChambreService) SpringContextHolder.getBean("chambreService");
    private IEtablissementService etablissementService = (IEtablissementService) SpringContextHolder.getBean("etablissementService");
    private IAutocommandeService autocommandeService = (IAutocommandeService) SpringContextHolder.getBean("autocommandeService");
    private IPargenService pargenService = (IPargenService) SpringContextHolder.getBean("pargenService");
    private ICoutfixeService coutfixeService = (ICoutfixeService) SpringContextHolder.getBean("coutfixeService");
    private IBouquetService bouquetService = (IBouquetService) SpringContextHolder.getBean("bouquetService");
    private ITicketRoomService ticketRoomService = (ITicketRoomService) SpringContextHolder.getBean("ticketRoomService");
    private General general;
    private boolean laserMode = true;

    private final int defaultPort = 8048;
    /**
     * Set back to true by open() and to false by close(); isConnected() requires it, which is how
     * close() stops the reader loop.
     */
    private boolean connected = true;
    private boolean resynchroEnabled = true;
    private boolean keepAlive = true;

    private static final char STX = (char) 2;
    private static final char ETX = (char) 3;

    private boolean logEnabled = true;

    /**
     * Only the latest reader is referenced; startReader() interrupts a previous one that is still
     * alive before replacing it.
     */
    private Thread readerThread = null;
    private Thread unusedThread = null;

    private FiasSettings fiasContext = null;
    private com.torvavel.roomservice.aastra.fias.parser.FiasMessageParser frameCodec = null;
    /**
     * Filled by the reader thread through enqueue() and drained from index 0 by waitResponse() and
     * doLogin(), so it is read in arrival order despite its type. Stack inherits Vector's
     * synchronized methods, so these two threads can share it.
     */
    private Stack<is> responses = null;
    /**
     * While false, an incoming `experiments` frame is queued for doLogin(); once true, it is
     * answered with sendLoginAck() on the spot.
     */
    private boolean loggedIn = false;
    /**
     * Set only when a LinkStatus reply has been written successfully; open() clears it.
     */
    private Date lastLinkStatus = null;

    // taille du buffer de réception
    private final int BUFFER_SIZE = 24 * 1024;

    // trame en cours de réception, conservée entre deux lectures
    private StringBuilder pendingTrame = new StringBuilder();

    // configuration du socket client (celui connecté au serveur)
    private final int receiveBufferSize = BUFFER_SIZE;
    /**
     * Raised by the reader thread on EOF or an I/O error. It makes isConnected() false and cuts
     * waitResponse() short; open() clears it.
     */
    private boolean closing = false;
    /**
     * True only while resynchro() is running.
     */
    private boolean resynchronizing = false;
    /**
     * Set in resynchro()'s finally block, so it becomes true even when the resynchro failed with
     * an IOException; open() resets it.
     */
    private boolean resynchroDone = false;

    /**
     * Snapshot of the last frame sent for one TV post: whether it opened or closed the room, and
     * for which room compteur. closeChambre() reads it to skip closes that are redundant or that
     * belong to another room.
     */
    class ChambreState {

        private boolean active = true;
        private Integer compteur = null;

        /**
         * The room compteur is kept unless this is a close sent during resynchro. For example,
         * (chambre, false, true) leaves compteur null, while (chambre, false, false) and (chambre,
         * true, true) both keep chambre.getCompteur().
         */
        public ChambreState(Chambre chambre, boolean etat, boolean resynchro) {
            this.active = etat;
            if (!resynchro || etat) {
                compteur = chambre.getCompteur();
            }
        }

        public boolean isActive() {
            return active;
        }

        public Integer getCompteur() {
            return compteur;
        }
    }

    /**
     * Keyed by TV post rather than by room, so two rooms sharing one post overwrite each other's
     * state. The map is synchronized because the reader thread (through resynchro) and outside
     * callers both update it.
     */
    Map<String, ChambreState> chambreStates = Collections.synchronizedMap(new HashMap<String, ChambreState>());

    /**
     * The frame codec is built from the same fiasContext that later receives LR field
     * registrations, so fields learned at login apply to every frame parsed or formatted
     * afterwards. Journal logging follows the first Pargen's isTransparencePbx flag.
     */
    public TvConnection() {
        this.responses = new Stack<is>();
        fiasContext = com.torvavel.roomservice.tv.eona.config.Raised.experiments();
        frameCodec = new com.torvavel.roomservice.aastra.fias.parser.FiasMessageParser(fiasContext);
        general = generalService.getGeneral();
        logEnabled = pargenService.getFirstPargen().isTransparencePbx();
    }

    private void markClosing() {
        closing = true;
    }

    public FiasSettings getFiasContext() {
        return fiasContext;
    }

    /**
     * Returns true once a client is connected and the reader thread is running, and false on any
     * exception, including a failed bind or an accept timeout. All per-session state is reset
     * first, so calling open() again starts a fresh session.
     */
    public boolean open(Partv tv, Etablissement etb) {
        try {

            resynchronizing = false;
            resynchroDone = false;
            chambreStates.clear();
            pendingTrame = new StringBuilder();

            // Releases the sockets of any previous session before binding the port again; a server
            // socket left open would make the new bind fail. If a client is still attached, it
            // also sends it an `of` frame.
            close();
            this.responses.clear();
            connected = true;
            this.lastLinkStatus = null;
            loggedIn = false;
            closing = false;

            this.partv = tv;
            int port = partv.getPort();
            this.etablissement = etb;

            serverSocket = new ServerSocket(port);
            // Set on the server socket before accept(), so the accepted client socket starts with
            // the same 24 KB receive buffer.
            serverSocket.setReceiveBufferSize(this.receiveBufferSize);
            // la détection d'un client s'interrompt si aucun ne se connecte avant le timeout défini ici
            serverSocket.setSoTimeout(fiasContext.getRetryCount());
            System.out.println("EONA SERVEUR EN ATTENTE DE CONNEXION CLIENT SUR PORT :"
                    + port
                    + " keepAlive="
                    + keepAlive
                    + ", timeoutConnexionClient="
                    + fiasContext.getRetryCount()
                    + ", timeoutSocketClient()="
                    + fiasContext.getKeepAliveInterval());

            if (logEnabled) {
                com.torvavel.roomservice.journal.JournalLog.log("LOG_77##", "MSG_ID_DIALOG_PBX");
            }

            // Blocks until one client connects or the server timeout from fiasContext.getRetryCount()
            // expires. That timeout throws, so open() returns false. Only this one client is
            // served until the next open().
            socket = serverSocket.accept();

            socket.setReceiveBufferSize(this.receiveBufferSize);

            System.out.println(">>>> CLIENT CONNECTE <<<<");

            // Reads on the client socket throw SocketTimeoutException after this many milliseconds
            // without data. The reader treats that as idle time, so the value sets how often it
            // rechecks isConnected().
            socket.setSoTimeout(fiasContext.getKeepAliveInterval());
            socket.setKeepAlive(keepAlive);

            output = socket.getOutputStream();
            input = socket.getInputStream();

            // The reader must be started before login(), because doLogin() only sees frames that
            // the reader has put into responses.
            startReader();

        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Synchronized with send() and the room methods, so the `of` frame is never interleaved with
     * another frame. Both the reader thread and open() call it, and it returns false only if
     * closing a socket throws.
     */
    public synchronized boolean close() {
        System.out.println("---------- DECONNEXION ----------------");
        try {

            // Cleared first so that isConnected() turns false and the reader loop exits on its
            // next check.
            connected = false;

            if (socket != null && !socket.isClosed()) {

                // The `of` frame has to go out while the output stream is still open, which is why
                // it comes before shutdownOutput().
                sendLogout();

                try {
                    socket.shutdownInput();
                    socket.shutdownOutput();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                socket.close();
                socket = null;
                System.out.println("\tFERMETURE SOCKET CLIENT");
            }

            if (serverSocket != null && !serverSocket.isClosed()) {
                serverSocket.close();
                serverSocket = null;
                System.out.println("\tFERMETURE SOCKET SERVEUR");
            }
            // The one-second pause runs on every call, including the close() at the start of each
            // open().
            com.torvavel.roomservice.thread.Delay.sleep(1000L);
        } catch (IOException ex) {
            ex.printStackTrace();
            return false;
        }

        if (logEnabled) {
            com.torvavel.roomservice.journal.JournalLog.log("LOG_78##", "MSG_ID_DIALOG_PBX");
        }
        return true;
    }

    /**
     * Synchronized so that frames written from the reader thread (acks, LinkStatus replies) and
     * from callers cannot mix bytes on the stream. Throws IOException if output is not yet set or
     * the write fails; spaces are replaced with &nbsp; only in the journal copy.
     */
    public synchronized void send(String trame, boolean logger) throws IOException {

        if (logger) {
            System.out.println(new Date().toLocaleString() + " : TRAME EMISE --> ["+trame+"]");
            com.torvavel.roomservice.journal.JournalLog.log("LOG_79##" + trame.replace(" ", "&nbsp;"), "MSG_ID_DIALOG_PBX");
        }
        // Encoded with the platform default charset, which matches how the reader decodes incoming
        // bytes.
        output.write(trame.getBytes());
        output.flush();
    }

    public boolean isDisconnected() {
        return !isConnected();
    }

    /**
     * When AppRoomService.instance is set, its state must also be START. Otherwise only the local
     * flags and the socket's input state decide.
     */
    private boolean isConnected() {
        if (socket == null) {
            System.out.println("socket == null");

            return false;
        }

        if (AppRoomService.instance != null) {

            // All four conditions must hold. For example, if the service state is START and
            // connected is true but closing was raised by the reader after EOF, the result is
            // false.
            if (AppRoomService.instance.getEtat() == AppRoomService.ServiceState.START&& connected && !socket.isInputShutdown() && !closing) {
                return true;
            } else {
                return false;
            }
        }
        // Without the application instance, the local flags and the socket's input state alone
        // decide.
        return connected && !socket.isInputShutdown() && !closing;
    }

    /**
     * Returns the handshake result and stores it in loggedIn, which changes how processResponses()
     * handles later `experiments` frames.
     */
    public boolean login() {
        System.out.println("--- LOGIN ---");
        loggedIn = doLogin();
        if (loggedIn) {
            com.torvavel.roomservice.journal.JournalLog.log("LOG_80##", "MSG_ID_DIALOG_PBX");
        }
        return loggedIn;
    }

    /**
     * The steps run in a fixed order: wait for LS, answer with LS, wait for LD, then drain LR
     * frames until an `experiments` frame arrives, and finally answer it. Any other frame at one
     * of these points, or a timeout, makes the login fail.
     */
    private boolean doLogin() {

        is rep = null;

        // attendre le LS du projetv
        System.out.println("En attente de LS...");
        // The first wait uses the timeout from fiasContext.getTimeout(), while the LD wait below is
        // fixed at 60 seconds.
        rep = waitResponse(fiasContext.getTimeout());
        if (rep instanceof LS) {
            System.out.println("... LS OK");
            // le projetv a envoyé un LS, on y réponds par un LS
            sendLinkStart();

            // en attente du LD
            System.out.println("En attente de LD...");
            // waitResponse() counts in tenths of a second, so 60 here means up to 600 polls of 100
            // ms.
            rep = waitResponse(60L);
            if (rep instanceof LD) {
                System.out.println("... LD OK");
                // le projetv a envoyé un LD
                LD ld = (LD) rep;
                // The LD's version is read only to be printed.
                String version = ld.version().Raised();
                ld.experiments();
                System.out.println("Version = " + version);

                // 10 times 10 gives 100 polls of 100 ms, roughly a 10-second window for the next
                // frame after LD.
                int cpt = 10;
                cpt *= 10;
                rep = null;

                // pendant le traitement du LD, le projetv peut envoyer un ou plusieurs LR
                // attendre un LA
                while (cpt != 0 && ((rep == null || rep instanceof LR))) {
                    rep = null;
                    try {
                        // An empty queue throws, and the empty catch turns that into rep == null,
                        // which keeps the loop polling.
                        rep = responses.remove(0);
                    } catch (Exception e) {
                    }

                    if (rep instanceof LR) {
                        fiasContext.registerFields((LR) rep);
                        // Each LR adds field definitions to fiasContext and restarts the 100-poll
                        // window. A steady stream of LR frames therefore extends the wait; for
                        // example, an LR at poll 90 allows 99 more polls.
                        cpt = 100;
                    }

                    com.torvavel.roomservice.thread.Delay.sleep(100L);
                    // The counter is decremented on every pass, so when it hits 0 the loop ends
                    // with rep still null or LR and the login fails.
                    if (--cpt <= 0) {
                        System.err.println("TIMEOUT LR !!!");
                    }
                }
                // L'échange se termine par un LA 
                if (rep instanceof experiments) {
                    // sendLoginAck() sends an `experiments` frame back, which completes the
                    // exchange.
                    sendLoginAck();
                    return true;
                } else {
                    System.err.println("Pas de r\ufffdponse LA, login impossible");
                    return false;
                }
            } else {
                System.err.println("Pas de r\ufffdponse LD, login impossible");
                return false;
            }
        } else {
            System.err.println("Pas de r\ufffdponse LS, login impossible");
            return false;
        }
    }

    /**
     * Runs on the reader thread when an `against` frame arrives, so no frames are read until it
     * returns. It is synchronized on the same monitor as openChambre() and closeChambre(), and the
     * lock is reentrant, so their calls from here do not block.
     */
    private synchronized void resynchro() {
        try {
            resynchronizing = true;

            System.out.println("--- DEBUT RESYNCHRO ---");
            // The frame marking the start carries the current date and time in both of its fields,
            // and the closing `was` frame below does the same with the end time.
            When ds = new When(fiasContext);
            Date start = new Date();
            ds.Raised().Raised(start);
            ds.was().Raised(start);

            String trame = frameCodec.format(ds);
            send(trame, logEnabled);

            // The half-second pause after each of the two frames spaces them from the room frames
            // that come next.
            com.torvavel.roomservice.thread.Delay.sleep(500L);

            if (resynchroEnabled) {
                try {
                    // Rooms are taken from the default establishment given to open(); if the
                    // lookup or any room throws, the remaining rooms are skipped, but the closing
                    // frame is still sent.
                    List<Chambre> chambres = chambreService.getChambresAvecTvParEtablissement(this.etablissement.getCompteur());
                    boolean arriver = false;// si l'abonnée est arriver ou pas t(arriver)
                    for (Chambre chambre : chambres) {

                        System.out.println(">>>>>> CHAMBRE=" + chambre.getChambre() + ", poste TV= " + chambre.getPostetv() + " chambre is abonne=" + (chambre.getAbonnes() != null));

                        // A room is opened only if it has a subscriber whose TV is enabled; every
                        // other room with a TV, with or without a subscriber, is closed.
                        if (chambre.getAbonnes() != null && chambre.getAbonnes().isTvActiver()) {
                            arriver = true;
                        } else {
                            arriver = false;
                        }

                        if (arriver) {
                            openChambre(chambre);

                        } else {
                            closeChambre(chambre);

                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    com.torvavel.roomservice.journal.JournalLog.logException("LOG_81##", "MSG_ID_DIALOG_PBX", e);
                }

            }

            // Sent even if room handling failed, so the sequence started above is always ended
            // unless send() itself throws.
            com.torvavel.roomservice.aastra.fias.commande.v100.was de = new com.torvavel.roomservice.aastra.fias.commande.v100.was(fiasContext);
            Date end = new Date();
            de.Raised().Raised(end);
            de.was().Raised(end);

            trame = frameCodec.format(de);
            send(trame, logEnabled);

            com.torvavel.roomservice.thread.Delay.sleep(500L);
        } catch (IOException ex) {
            System.err.println("Echec de la proc\ufffddure de resynchro");
            ex.printStackTrace();
        } finally {
            // Both flags are set here, so even when the IOException path is taken the caller sees
            // that resynchro is no longer running and that an attempt was made.
            resynchronizing = false;
            resynchroDone = true;
        }
        System.out.println("--- FIN RESYNCHRO ---");
    }

    /**
     * Builds and sends a `state` frame with three fixed values; an IOException is printed and not
     * passed on.
     */
    private void sendStateRequest() {
        state lc = new state(fiasContext);
        Date now = new Date();

        lc.Raised().Raised("4.80E");
        lc.was().Raised("TCP");
        lc.against().Raised("VTP");

        String trame = frameCodec.format(lc);
        try {
            send(trame, logEnabled);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends an `experiments` frame stamped with the current date and time. It is used to end the
     * login and to answer later `experiments` frames once logged in.
     */
    private void sendLoginAck() {
        experiments la = new experiments(fiasContext);
        Date now = new Date();
        la.Raised().Raised(now);
        la.was().Raised(now);

        String trame = frameCodec.format(la);
        try {
            send(trame, logEnabled);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends an `of` frame with the current date and time; close() calls it before shutting the
     * socket down.
     */
    private void sendLogout() {
        of le = new of(fiasContext);
        Date now = new Date();
        le.Raised().Raised(now);
        le.was().Raised(now);

        String trame = frameCodec.format(le);
        try {
            send(trame, logEnabled);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends the LS frame that answers the LS received during login, stamped with the current date
     * and time.
     */
    private void sendLinkStart() {
        LS ls = new LS(fiasContext);
        Date now = new Date();
        ls.date().Raised(now);
        ls.time().Raised(now);
        String trame = frameCodec.format(ls);
        try {
            send(trame, logEnabled);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Polls the shared queue every 100 ms and returns the first frame found, or null after the
     * timeout or once closing is raised. The frame is taken regardless of its type, so a frame
     * that arrives out of order is consumed here.
     */
    private is waitResponse(long timeoutEnSeconde) {
        System.out.println("En Attente de r\ufffdponse ! (max " + timeoutEnSeconde + "sec)");
        // The timeout is turned into a count of 100 ms polls: 5 seconds becomes 50 polls.
        timeoutEnSeconde *= 10;
        is rep = null;

        while (!closing && timeoutEnSeconde > 0 && rep == null) {
            try {
                // Same empty-queue handling as in doLogin(): the exception from an empty queue
                // leaves rep null.
                rep = responses.remove(0);
            } catch (Exception e) {
            }

            com.torvavel.roomservice.thread.Delay.sleep(100L);
            --timeoutEnSeconde;
            if (timeoutEnSeconde <= 0) {
                System.err.println(new Date().toLocaleString() + "(ERREUR) : timeout r\ufffdponse (" + timeoutEnSeconde + " sec.)");
                break;
            }
        }
        return rep;
    }

    /**
     * The reader loop ends on EOF, on an I/O error other than a timeout, or when isConnected()
     * turns false. It then calls close() itself, so a lost client always releases the sockets.
     */
    private void startReader() {
        if (readerThread != null && readerThread.isAlive()) {
            System.out.println("XXXXXXXXXXXXX THREAD LECTURE REPONSE EN COURS INERUPTION DEMANDER XXXXXXXXXXXXX");
            readerThread.interrupt();
        }
        readerThread = new Thread(new Runnable() {

            public void run() {
                System.out.println(new Date().toLocaleString() + " : Lancement du thread de lecture des r\ufffdponses du serveur");
                byte[] buffer = new byte[BUFFER_SIZE];
                int read = -1;
                // Rechecked only after a read timeout, because the inner loop keeps reading as
                // long as data arrives.
                while (isConnected()) {
                    try {
                        // Each chunk can hold part of a frame, one frame, or several frames;
                        // processResponses() reassembles them across calls.
                        while ((read = input.read(buffer)) != -1) {

                            // Decoded with the platform default charset, the same one send() uses
                            // to encode.
                            String msg = new String(buffer, 0, read);
                            System.out.println(new Date().toLocaleString() + " : TRAME RECUE <-- [" + msg + "]");

                            // les données reçues
                            processResponses(msg);

                        }
                    } catch (SocketTimeoutException e) {
                        // rien à signaler, il n'y a juste rien à lire
                        continue;
                    } catch (IOException e) {
                        e.printStackTrace();
                        com.torvavel.roomservice.journal.JournalLog.logException("MSG_ID_TV_DIALOG", e);
                        markClosing();
                        break;
                    }

                    // The inner loop leaves normally only when read returns -1, meaning the client
                    // closed its side of the stream.
                    if (read == -1) {
                        System.err.println("XXX ERREUR  READ == -1 PAS DE FLUX DE LECTURE EOF XXX");

                        if (logEnabled) {
                            com.torvavel.roomservice.journal.JournalLog.logError("LOG_122##", "MSG_ID_TV_DECNX_FLUX_LECTURE_CLIENT");
                        }

                        markClosing();
                        break;
                    }

                }
                // close() is synchronized, so this call waits for any send in progress on another
                // thread to finish.
                close();
                if (logEnabled) {
                    com.torvavel.roomservice.journal.JournalLog.logError(partv.getLibelle(), "MSG_ID_TV_DECNX_FLUX_LECTURE_CLIENT");
                }
                System.out.println(new Date().toLocaleString() + " : FIN du thread de lecture des r\ufffdponses du serveur TV EONA");
            }
        });

        readerThread.start();
    }

    /**
     * Scans characters one at a time and resumes from pendingTrame, so a frame split across reads
     * is finished on a later call. For example, reading STX "AB" keeps STX AB pending; a following
     * read of "C" ETX completes the frame and parses it. Frames are answered on the spot or queued
     * for doLogin(), depending on their type.
     */
    private void processResponses(String reponse) {
        StringBuilder trame = pendingTrame;

        for (char c : reponse.toCharArray()) {

            // An STX starts a new frame and drops anything gathered since the previous one. The
            // builder is kept between calls, so a frame split across reads is completed by the
            // next string passed in.
            if (c == STX) {
                trame = new StringBuilder();
                trame.append(c);
                continue;
            } else if (c == ETX) {
                trame.append(c);
                is message = null;
                try {
                    // A parse failure is printed, and message stays null, so the frame is treated
                    // as unknown below.
                    message = frameCodec.parse(trame.toString());
                } catch (com.torvavel.roomservice.aastra.fias.exception.FiasException ex) {
                    ex.printStackTrace();
                }
                // An unknown or unparsable frame is only logged; the connection stays open.
                if (message == null) {
                    String msg = "La commande [{0}] re\ufffdu est inconnue ou n'est pas g\ufffdr\ufffde";
                    msg = Messages.format(msg, trame.toString());
                    System.err.println(
                            new Date().toLocaleString() + "(AVERTISSEMENT) : "
                            + msg);
                    com.torvavel.roomservice.journal.JournalLog.log("LOG_82##" + trame.toString(), "MSG_ID_DIALOG_PBX", 3);
                } else if (message instanceof experiments) {
                    // Once logged in, each later `experiments` frame is answered directly and
                    // never queued.
                    if (loggedIn) {
                        sendLoginAck();
                    } else {
                        // première LA : elle sera traité quand doLogin le demandera
                        logReceived(message.is());
                        enqueue(message);
                    }
                } else if (message instanceof against) {
                    // Runs the whole resynchro on this reader thread before any further characters
                    // are processed.
                    resynchro();
                } else if (message instanceof LS) {
                    logReceived(message.is());
                    enqueue(message);
                } else if (message instanceof of) {
                    logReceived(message.is());
                    // An `of` frame from the client ends the session from this side too. close()
                    // clears connected, so the reader loop stops at its next check.
                    close();
                } else if (message instanceof Light
                        || message instanceof highly
                        || message instanceof two
                        || message instanceof scale) {
                    // juste des accusés de bonne réception, rien à faire
                } else if (message instanceof com.torvavel.roomservice.aastra.fias.commande.Raised.EquipmentMessage) {
                    com.torvavel.roomservice.aastra.fias.commande.Raised.EquipmentMessage eq = (com.torvavel.roomservice.aastra.fias.commande.Raised.EquipmentMessage) message;
                    // Only LinkStatus requests get a reply; other equipment requests are dropped
                    // without any log.
                    String requestType = eq.rtField().Raised();
                    if ("LinkStatus".equalsIgnoreCase(requestType)) {
                        com.torvavel.roomservice.aastra.fias.commande.Raised.EquipmentMessage eqRes = new com.torvavel.roomservice.aastra.fias.commande.Raised.EquipmentMessage(fiasContext);
                        eqRes.rtField().Raised("LinkStatus");
                        eqRes.asField().Raised("OK");
                        // The reply echoes the request's date and time instead of the local clock.
                        eqRes.dateField().Raised(eq.dateField().Raised());
                        eqRes.timeField().Raised(eq.timeField().Raised());
                        try {
                            send(frameCodec.format(eqRes), logEnabled);
                            // Updated only after the reply was written, so a failed send leaves
                            // the previous timestamp.
                            lastLinkStatus = new Date();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                    }
                } else {
                    logReceived(message.is());
                    enqueue(message);
                }
                // The builder is reset after each ETX, so the characters that follow are gathered
                // fresh until the next STX.
                trame = new StringBuilder();
            } else {
                // Characters outside a frame are gathered too, but the next STX discards them.
                trame.append(c);
            }
        }
        // Whatever follows the last ETX, which may be an incomplete frame, is kept for the next
        // call.
        pendingTrame = trame;
    }

    /**
     * Writes a received frame to the journal with spaces replaced by &nbsp;, the same way send()
     * does, but only when logging is enabled.
     */
    private void logReceived(String trame) {
        if (logEnabled) {
            if (trame != null) {
                String b = "TRAME RECUE &lt;-- [" + trame.replace(" ", "&nbsp;") + "]";
                com.torvavel.roomservice.journal.JournalLog.log("LOG_83##" + trame.replace(" ", "&nbsp;"), "MSG_ID_DIALOG_PBX");
            } else {
                System.err.println("Impossible de logger la trame re\ufffdue, la trame est NULL.");
            }
        }
    }

    /**
     * Called only from the reader thread; doLogin() and waitResponse() consume what it adds.
     */
    private void enqueue(is reponseRecu) {
        this.responses.add(reponseRecu);
    }

    /**
     * Single-argument forms pass resynchro = true; they are the ones resynchro() uses.
     */
    public void openChambre(Chambre chambre) throws TorvavelException {
        AbonnesRoom abonnes = chambre.getAbonnes();
        openChambre(abonnes, chambre, true);
    }

    public void closeChambre(Chambre chambre) throws TorvavelException {
        AbonnesRoom abonnes = chambre.getAbonnes();
        closeChambre(abonnes, chambre, true);
    }

    /**
     * Two-argument forms pass resynchro = false, for opening or closing a room outside a
     * resynchro.
     */
    public void openChambre(AbonnesRoom abonnes, Chambre chambre) throws TorvavelException {
        openChambre(abonnes, chambre, false);
    }

    public void closeChambre(AbonnesRoom abonnes, Chambre chambre) throws TorvavelException {
        closeChambre(abonnes, chambre, false);
    }

    /**
     * Builds a `the` frame from the room and its subscriber and sends it. abonnes must not be
     * null, since its name, first name, language and compteur are all read. It throws
     * TorvavelException when the write fails.
     */
    public synchronized void openChambre(AbonnesRoom abonnes, Chambre chambre, boolean resynchro) throws TorvavelException {
        the gi = new the(fiasContext);
        Date date = new Date();

        // The room's compteur is sent as text, and the TV post goes into its own field below;
        // chambreStates is keyed by that post.
        gi.two().Raised(String.valueOf(chambre.getCompteur()));
        gi.When().Raised(date);

        gi.Light().Raised("N"); // N : Normal, C: checkout, + plus.
        gi.controlled().Raised(date);
        gi.that().Raised(chambre.getPostetv());

        gi.was().Raised(abonnes.getNom(), abonnes.getPrenom());
        gi.Raised().against(abonnes.getLangue());

        if (resynchro) {
            // Only resynchro frames set this field, and it is set to an empty value.
            gi.highly().Raised("");
        }

        // droit de la TV
        Bouquet bouquet = bouquetService.getBouquetEnCoursParAbonnesId(abonnes.getCompteur());

        // The rights field is added only when the current bouquet has a non-blank droit; otherwise
        // the frame goes out without it.
        if (bouquet != null && bouquet.getDroit() != null && !bouquet.getDroit().trim().isEmpty()) {
            gi.scale().Raised(bouquet.getDroit());
        }

        String trame = frameCodec.format(gi);

        try {
            send(trame, logEnabled);
            // The state is recorded only after the frame is written. A failed send leaves the
            // previous state in place and is rethrown as TorvavelException.
            chambreStates.put(chambre.getPostetv(), new ChambreState(chambre, true, resynchro));
        } catch (IOException ex) {
            ex.printStackTrace();
            throw new TorvavelException(ex.getMessage());
        }
    }

    /**
     * Sends a GO frame for the room's TV post unless chambreStates shows the post is already
     * closed, or is open under a different room compteur. The frame is sent when the post has no
     * recorded state.
     */
    public synchronized void closeChambre(AbonnesRoom abonnes, Chambre chambre, boolean resynchro) throws TorvavelException {
        System.out.println("Fermeture chambre = " + chambre.getChambre() + ", poste TV = " + chambre.getPostetv());

        // For example, with post "12" recorded as open by compteur 5, a close for a room with
        // compteur 7 returns without sending, and a close for compteur 5 goes ahead. If post "12"
        // is recorded as closed, nothing is sent.
        ChambreState postetvEtat = chambreStates.get(chambre.getPostetv());

        // verifier POSTETV , ce tv ne doit pas être déja fermé ce n'est pas encore ouvert
        if (postetvEtat != null && postetvEtat.isActive() == false) {
            System.out.println("Fermeture impossible car d\ufffdj\ufffd effectu\ufffd sur ce postetv postetvEtat par G#=" + postetvEtat.getCompteur() + ", isActiver=" + postetvEtat.isActive());
            return;
        } else {
            // verifier G# 
            if (postetvEtat != null
                    && postetvEtat.isActive() == true
                    && !postetvEtat.getCompteur().equals(chambre.getCompteur())) {
                System.out.println("Fermeture impossible car une OUVERTURE \ufffd d\ufffdja \ufffdt\ufffd effectu\ufffd sur ce postetv par un autre abonne , G#=" + postetvEtat.getCompteur() + ", isActiver=" + postetvEtat.isActive() + ", chambre.getCompteur()=" + chambre.getCompteur());
                return;
            }
        }

        GO go = new GO(fiasContext);
        Date date = new Date();

        // The guest number is left out of resynchro closes, which matches ChambreState keeping no
        // compteur in that case.
        if (!resynchro) {
            go.guestNumber().Raised(String.valueOf(chambre.getCompteur()));
        }
        go.guestStatus().Raised("N"); // optionnel //N= Normal ; C= checkout ; + Add more room to existing group
        go.date().Raised(date);
        go.time().Raised(date);
        go.roomNumber().Raised(chambre.getPostetv());

        // As in openChambre(), the extra flag field is set to an empty value only during
        // resynchro.
        if (resynchro) {
            go.serviceFlag().Raised("");
        }

        String trame = frameCodec.format(go);
        try {
            send(trame, logEnabled);
            // The closed state is recorded only after a successful write, so a failed close can be
            // retried without being blocked by the guard above.
            chambreStates.put(chambre.getPostetv(), new ChambreState(chambre, false, resynchro));
        } catch (IOException ex) {
            ex.printStackTrace();
            throw new TorvavelException(ex.getMessage());
        }
    }

    /**
     * @return the reconnexion
     */
    public boolean isClosing() {
        // Returns the closing flag that the reader thread raises on EOF or an I/O error.
        return closing;
    }

    /**
     * @param reconnexion the reconnexion to set
     */
    public void setClosing(boolean reconnexion) {
        // Setting this to true makes isConnected() false, so the reader loop stops at its next
        // check and waitResponse() returns early; open() resets it to false.
        this.closing = reconnexion;
    }

    /**
     * @return the resynchronizing
     */
    public boolean isResynchronizing() {
        // True only while resynchro() is running on the reader thread.
        return resynchronizing;
    }

    /**
     * @return the resynchroDone
     */
    public boolean isResynchroDone() {
        // Stays true after the first resynchro attempt, successful or not, until the next open().
        return resynchroDone;
    }
}
