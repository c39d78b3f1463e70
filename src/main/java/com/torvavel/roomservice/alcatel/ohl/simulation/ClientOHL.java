/*
 * A Swing test client that opens a connection to an OHL server, sends frames typed one per line
 * and logs each reply. The combo picks a connection profile and fills the address and port fields.
 * Connexion builds a ProtocoleOHL on a worker thread, and Envoyer and Pas à Pas then send lines
 * only while the connected flag is set. Each non-comment line is framed with STX, an XOR checksum
 * and ETX, and the frame and the reply are both labelled through commandType. Clicking a line
 * parses it into a command and shows its fields in the table, and the static selected* fields
 * carry that selection to the handlers that write edited values back into the line.
 */
package com.torvavel.roomservice.alcatel.ohl.simulation;

import com.torvavel.roomservice.SpringContextHolder;
import com.torvavel.roomservice.alcatel.ohl.commandes.Commande;
import com.torvavel.roomservice.alcatel.ohl.commandes.impl.CheckIn;
import com.torvavel.roomservice.alcatel.ohl.commandes.impl.GuestTelephoneAccount;
import com.torvavel.roomservice.alcatel.ohl.commandes.impl.RoomCommandR;
import com.torvavel.roomservice.alcatel.ohl.commandes.impl.WakeUpCommand;
import com.torvavel.roomservice.alcatel.ohl.commandes.impl.RoomCommandZ;
import com.torvavel.roomservice.alcatel.ohl.commandes.impl.ControlCommand;
import com.torvavel.roomservice.alcatel.ohl.commandes.impl.DollarCommand;
import com.torvavel.roomservice.alcatel.ohl.protocole.ProtocoleOHL;
import com.torvavel.roomservice.alcatel.ohl.protocole.ErrorHolder;
import com.torvavel.roomservice.conf.ConfOHL;
import com.torvavel.roomservice.reponsesae.ReponseOHL;
import com.torvavel.vtp.metier.util.Project;
import com.torvavel.vtp.metier.room.Parsae;
import com.torvavel.vtp.metier.room.Protocolesae;
import com.torvavel.vtp.metier.room.service.IParsaeService;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.BadLocationException;

import org.apache.commons.beanutils.BeanUtils;

/**
 * Class permettant d'envoyer des commandes et des données à un Serveur OHL
 */
@SuppressWarnings("serial")
public class ClientOHL extends javax.swing.JFrame implements TableModelListener {

    /**
     * Can be overridden with the system property ohl.adresse. It seeds both the "AUTRES" combo
     * entry and the initial text of the address field.
     */
    private static String defaultAddress = System.getProperty("ohl.adresse", "10.9.224.235");
    /**
     * Seeds both the "AUTRES" combo entry and the initial text of the port field.
     */
    private static Integer defaultPort = 2561;

    private javax.swing.JButton stepButton;
    private javax.swing.JTable fieldsTable;
    /**
     * Replaced on each connection attempt. It stays null until the first ProtocoleOHL is
     * constructed, so the send paths dereference it only behind the connected check.
     */
    private ProtocoleOHL protocol = null;
    /**
     * onConnect sets this to true before the attempt begins, so a second click during the attempt
     * takes the "Already connected" branch. It is reset by an exception in onConnect, by the
     * onDisconnected callback, or by onDisconnect.
     */
    private boolean connected = false;
    private javax.swing.JTextField addressField;
    private javax.swing.JTextField portField;
    private DefaultListModel listModel;
    private javax.swing.JButton connectButton;
    private javax.swing.JButton disconnectButton;
    private javax.swing.JButton sendButton;
    private javax.swing.JButton ackButton;
    private javax.swing.JButton nackButton;
    private javax.swing.JList itemList;
    private javax.swing.JComboBox parsaeCombo;
    private javax.swing.JScrollPane frameScroll;
    private javax.swing.JScrollPane logScroll;
    private javax.swing.JTextArea inputArea;
    private javax.swing.JTextArea logArea;

    /**
     * Read once at construction and passed with every frame to CommandeFactory.createCommande, so
     * how frames are parsed here depends on this configuration value.
     */
    private int protocolVersion = ConfOHL.getInstance().getRoomExtensionLength();
    private static int caretOffset = 0;
    /**
     * Holds the clicked line with CR/LF removed and without framing. It is compared with the
     * current text at the same offsets to check that the line is still in place before it is
     * overwritten.
     */
    private static String selectedFrame = null;
    /**
     * Holds the command parsed from the last clicked line that parsed. Table edits are written
     * into this object through BeanUtils, and it is then asked to rebuild the frame.
     */
    private static Commande selectedCommand = null;
    private static Integer selectedLine = null;
    /**
     * Together with selectedEnd, this is the [start, end) range of the clicked line in inputArea.
     * The end comes from getLineEndOffset, so it includes the line terminator when there is one.
     */
    private static Integer selectedStart = null;
    private static Integer selectedEnd = null;

    /**
     * Field initializers run before the constructor body, so this service is already set when the
     * constructor calls initComponents to fill the combo.
     */
    private IParsaeService parsaeService = (IParsaeService) SpringContextHolder.getBean("parsaeService");

    /**
     * Main
     * 
     * @param args
     */
    public static void main(String args[]) {

        // If the look and feel class cannot be loaded, the exception is swallowed and the default
        // look is kept.
        try {
            UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
        } catch (Exception ex) {
            // look and feel indisponible : on garde celui par défaut
        }

        // The frame is created and shown on the event dispatch thread.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                new ClientOHL().setVisible(true);
            }
        });
    }

    /**
     * Constructeur de {@link ClientOHL}
     */
    public ClientOHL() {
        // This must run first, because the sizing and placement steps that follow act on the
        // components it adds.
        initComponents();

        // gestion de la fermeture de l'appli
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);

        // taille Frame
        int wFrame = 1250;
        int hFrame = 700;
        setSize(new Dimension(wFrame, hFrame));

        // centrage frame
        int wScreen = (int) Toolkit.getDefaultToolkit().getScreenSize().getWidth();
        int hScreen = (int) Toolkit.getDefaultToolkit().getScreenSize().getHeight();
        // Centres the fixed 1250x700 frame on the screen. For example, a 1920x1080 screen gives
        // (335, 190); a screen smaller than the frame gives negative coordinates.
        setLocation((wScreen - wFrame) / 2, (hScreen - hFrame) / 2);

        setResizable(false);
        setTitle(System.getProperty("os.name"));

        /*
         * Nettoyage ressources à la fermeture
         */
        Runtime.getRuntime().addShutdownHook(new Thread() {
            public void run() {
                // The hook also runs when EXIT_ON_CLOSE ends the JVM, so a still-open connection
                // is closed through onDisconnect.
                onExit();
            }
        });
    }

    /**
     * Action de déconnexion
     * 
     * @param evt {@link ActionEvent}
     */
    private void onDisconnect(ActionEvent evt) {
        // The connected check runs on the worker thread, while clearing the flag and closing the
        // protocol are queued onto the event dispatch thread. The evt argument is not read, which
        // is why onExit can pass null.
        Thread th = new Thread() {
            @Override
            public void run() {
                if (connected) {
                    SwingUtilities.invokeLater(new
                                               Runnable() {
                                                   @Override
                                                   public void run() {
                                                       connected = false;
                                                       protocol.close();
                                                       connectButton.setEnabled(!connected);
                                                   }
                                               });
                }
            }
        };
        th.start();
    }

    /**
     * Action de connexion
     * 
     * @param evt {@link ActionEvent}
     */
    private void onConnect(ActionEvent evt) {
        connectButton.setEnabled(false);
        Thread th = new Thread() {
            @Override
            public void run() {
                if (!connected) {
                    logArea.setText("Connexion en cours ...");
                    connected = true;
                    final String addr = addressField.getText();
                    final String port = portField.getText();

                    try {
                        // The selected profile comes through ParsaeComboModel.getSelectedItem.
                        ParsaeItem itemParsae = (ParsaeItem) parsaeCombo.getSelectedItem();
                        Parsae parsae = itemParsae.getParsae();
                        Protocolesae protocolesae = parsae.getProtocolesae();

                        // The typed address and port overwrite the values of the selected profile
                        // object in memory, so selecting that entry again later shows the edited
                        // values. A non-numeric port makes Integer.parseInt throw; the catch below
                        // then clears connected and shows the message.
                        protocolesae.setIpadresse(addr);
                        protocolesae.setIpport(Integer.parseInt(port));

                        // The ErrorHolder callback handles a connection that drops: it clears
                        // connected, re-enables Connexion, and appends the error message, or an
                        // empty one if getError() is null, together with the address and port.
                        protocol = new ProtocoleOHL(parsae, new ErrorHolder() {

                            @Override
                            public void onDisconnected() {
                                System.err.println("!!!!!!!!!!!!!!! DECONNEXION RECU !!!!!!!!!!!!!!!!");
                                connected = false;
                                connectButton.setEnabled(!connected);
                                String erreurMsg = "";
                                if (getError() != null) {
                                    erreurMsg = getError().getMessage();
                                }
                                String log = "!!! ERREUR !!! connexion (" + erreurMsg + ") , adresse=" + addr + ", port=" + port;
                                System.out.println(log);
                                log = logArea.getText() + "\r\n" + log;
                                logArea.setText(log);
                            }
                        });
                        // The connection is reported as established when the ProtocoleOHL object
                        // exists and isArrete() returns false; otherwise a refusal is appended to
                        // the log.
                        if (protocol != null && !protocol.isArrete()) {
                            String log = "Connect\ufffd, adresse=" + addr + ", port=" + port;
                            System.out.println(log);
                            logArea.setText(log);
                        }
                        else {
                            String log = "Connexion refus\ufffde, adresse=" + addr + ", port=" + port;
                            System.out.println(log);
                            log = logArea.getText() + "\r\n" + log;
                            logArea.setText(log);
                        }
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                        connected = false;
                        logArea.setText(ex.getMessage());
                    }

                    // Connexion becomes clickable again only when connected ended up false.
                    connectButton.setEnabled(!connected);
                }
                else {
                    connectButton.setEnabled(false);
                    System.out.println("Already connected !");
                }
            }
        };
        th.start();
    }

    /**
     * Numbers every logged send and reply in a single sequence: the first frame sent logs "(1) ->"
     * and its reply logs "(2) <-".
     */
    private int historyCount = 0;

    /**
     * Action d'envoi des trames
     * 
     * @param evt {@link ActionEvent}
     */
    private void onSend(ActionEvent evt) {

        // The batch runs on a worker thread so that blocking exchanges do not freeze the window.
        // Nothing happens while not connected.
        Thread th = new Thread() {
            @Override
            public void run() {
                if (connected) {
                    // Sending and editing are disabled for the whole batch and re-enabled after
                    // the loop, including when a line fails.
                    sendButton.setEnabled(false);
                    inputArea.setEnabled(false);
                    String commandes = inputArea.getText();
                    // The pattern is a character class, so every CR or LF ends a piece. A
                    // CRLF pair produces an empty piece, which the empty-line branch skips.
                    String[] cdes = commandes.split("[\r\n]");
                    // The input is cleared before sending, so every line of the copy taken above
                    // is processed even if some of them fail.
                    inputArea.setText("");
                    for (String commande : cdes) {

                        try {

                            commande = commande.replaceAll("[\r\n]", "");

                            // Lines starting with "#" are only echoed, with a timestamp on the
                            // console and as-is in the log; they are never sent.
                            if (commande.startsWith("#")) {
                                String commentaire = commande;
                                System.out.println(new Date().toLocaleString() + " : " + commentaire);
                                String logRep = logArea.getText() + "\r\n" + commentaire;
                                logArea.setText(logRep);
                            }
                            else if (commande == null || commande.trim().isEmpty()) {
                                // rien
                            }
                            else {
                                // For example, "ABC" becomes STX + "ABC" + "40" + ETX, seven
                                // characters. That length is what lg reports.
                                commande = wrapFrame(commande);
                                String cdeLib = commandType(commande);

                                String logSend = logArea.getText() + "\r\n" + "(" + ++historyCount + ") -> [" + commande + "] (cde="
                                        + cdeLib + ",lg=" + commande.length() + ")";
                                logArea.setText(logSend);
                                // If the factory recognizes the frame, it is sent through
                                // sendCommand; otherwise the framed string is exchanged raw.
                                // Either way a reply string is expected back.
                                Commande cdeOHL = com.torvavel.roomservice.alcatel.ohl.factory.CommandeFactory.createCommande(commande, protocolVersion);
                                String reponse = null;
                                if (cdeOHL != null) {
                                    reponse = protocol.sendCommand(cdeOHL);
                                }
                                else {
                                    // envoie commande brute
                                    reponse = protocol.exchange(commande);
                                }
                                // The reply goes through the same factory classification as the
                                // frame that was sent.
                                String repCdeLib = commandType(reponse);

                                String logRep = logArea.getText() + "\r\n" + "(" + ++historyCount + ") <- [" + reponse + "] (cde="
                                        + repCdeLib + ",lg=" + reponse.length() + ")";

                                // Replies labelled "Reply" are parsed again as RoomCommandR so
                                // that their action and condition codes can be spelled out in the
                                // log.
                                if ("Reply".equals(repCdeLib)) {
                                    RoomCommandR reply = (RoomCommandR) com.torvavel.roomservice.alcatel.ohl.factory.CommandeFactory.createCommande(reponse, protocolVersion);
                                    // Only the first character of each slot value is used. That
                                    // character, as a String, is the key into ReponseOHL's label
                                    // maps.
                                    char action = reply.slotA().getValeur().charAt(0);
                                    char condition = reply.slotB().getValeur().charAt(0);
                                    String actionMsg = ReponseOHL.ACTION_LABELS.get(String.valueOf(action));
                                    String conditionMsg = ReponseOHL.CONDITION_LABELS.get(String.valueOf(condition));

                                    logRep += "\r\n\t ACTION    : " + action + " = " + actionMsg;
                                    logRep += "\r\n\t CONDITION : " + condition + " = " + conditionMsg;

                                }

                                logArea.setText(logRep);
                            }
                        }
                        catch (StringIndexOutOfBoundsException ex2) {
                            String log = logArea.getText();
                            if (ex2.getCause() != null) {
                                log += "\r\n(Commande mal form\ufffde) : " + ex2.getCause().getMessage();
                            }
                            else {
                                log += "\r\n(Commande mal form\ufffde) : " + ex2.getMessage();
                            }
                            logArea.setText(log);
                            ex2.printStackTrace();
                        }
                        catch (Exception ex) {
                            String log = logArea.getText();
                            if (ex.getCause() != null) {
                                log += "\r\n" + ex.getCause().getMessage();
                            }
                            else {
                                log += "\r\n" + ex.getMessage();
                            }
                            logArea.setText(log);
                            ex.printStackTrace();
                        }
                    }
                    inputArea.setEnabled(true);
                    sendButton.setEnabled(true);

                    // The log view is scrolled to the bottom so that the latest exchange is
                    // visible.
                    JScrollBar sb = logScroll.getVerticalScrollBar();
                    sb.setValue(sb.getMaximum());
                    logScroll.repaint();
                    frameScroll.repaint();
                } // if connected
            } // run
        };
        th.start();
    }

    /**
     * Action d'envoi pas à pas des trames
     * 
     * @param evt {@link ActionEvent}
     */
    private void onStepSend(ActionEvent evt) {

        // Sends only the first sendable line per click and removes each consumed line from the
        // input. Nothing happens while not connected.
        Thread th = new Thread() {
            @Override
            public void run() {
                if (connected) {
                    stepButton.setEnabled(false);
                    inputArea.setEnabled(false);
                    String commandes = inputArea.getText();
                    String[] cdes = commandes.split("[\r\n]");
                    // A second copy of the input, trimmed as lines are consumed and written back
                    // to inputArea.
                    String text = inputArea.getText();
                    for (String commande : cdes) {

                        try {
                            String ligne = commande;

                            commande = commande.replaceAll("[\r\n]", "");

                            if (commande.startsWith("#")) {
                                String commentaire = commande;
                                System.out.println(new Date().toLocaleString() + " : " + commentaire);
                                String logRep = logArea.getText() + "\r\n" + commentaire;
                                logArea.setText(logRep);
                            }
                            else if (commande == null || commande.trim().isEmpty()) {
                                // rien : la ligne vide est retirée de la saisie
                                text = text.length() > ligne.length() ? text.substring(ligne.length() + 1) : "";
                                inputArea.setText(text);
                                continue;
                            }
                            else {

                                commande = wrapFrame(commande);
                                String cdeLib = commandType(commande);

                                String logSend = logArea.getText() + "\r\n" + "(" + ++historyCount + ") -> [" + commande + "] (cde="
                                        + cdeLib + ",lg=" + commande.length() + ")";
                                logArea.setText(logSend);

                                // envoie commande brute
                                String reponse = protocol.exchange(commande);
                                String repCdeLib = commandType(reponse);
                                String logRep = logArea.getText() + "\r\n" + "(" + ++historyCount + ") <- [" + reponse + "] (cde="
                                        + repCdeLib + ",lg=" + reponse.length() + ")";

                                if ("Reply".equals(repCdeLib)) {
                                    RoomCommandR reply = (RoomCommandR) com.torvavel.roomservice.alcatel.ohl.factory.CommandeFactory.createCommande(reponse, protocolVersion);
                                    char action = reply.slotA().getValeur().charAt(0);
                                    char condition = reply.slotB().getValeur().charAt(0);
                                    String actionMsg = ReponseOHL.ACTION_LABELS.get(String.valueOf(action));
                                    String conditionMsg = ReponseOHL.CONDITION_LABELS.get(String.valueOf(condition));

                                    logRep += "\r\n\t ACTION    : " + action + " = " + actionMsg;
                                    logRep += "\r\n\t CONDITION : " + condition + " = " + conditionMsg;

                                }

                                logArea.setText(logRep);

                            }
                            // Removes the processed line plus one terminator character: "AAA\nBBB"
                            // becomes "BBB". With CRLF, "AAA\r\nBBB" becomes "\nBBB", and the next
                            // click first strips the leftover "\n", then sends BBB. A "#" line is
                            // consumed in the same way and uses up a click.
                            if (!text.isEmpty()) {
                                if (text.length() > ligne.length()) {
                                    text = text.substring(ligne.length() + 1); // + ligne terminale
                                    inputArea.setText(text);
                                }
                                else {
                                    inputArea.setText("");
                                }

                            }
                            else {
                                inputArea.setText("");
                            }

                            // Stops after the first line, which gives one frame per click. Empty
                            // lines before it have already been removed from the input.
                            break;
                        }
                        catch (StringIndexOutOfBoundsException ex2) {
                            String log = logArea.getText();
                            if (ex2.getCause() != null) {
                                log += "\r\n(Commande mal form\ufffde) : " + ex2.getCause().getMessage();
                            }
                            else {
                                log += "\r\n(Commande mal form\ufffde) : " + ex2.getMessage();
                            }
                            logArea.setText(log);
                            ex2.printStackTrace();
                            // On an error the line is left in the input and the click ends, so the
                            // same line is tried again on the next click.
                            break;
                        }
                        catch (Exception ex) {
                            String log = logArea.getText();
                            if (ex.getCause() != null) {
                                log += "\r\n" + ex.getCause().getMessage();
                            }
                            else {
                                log += "\r\n" + ex.getMessage();
                            }
                            logArea.setText(log);
                            ex.printStackTrace();
                            break;
                        }
                    }
                    inputArea.setEnabled(true);
                    stepButton.setEnabled(true);

                    JScrollBar sb = logScroll.getVerticalScrollBar();
                    sb.setValue(sb.getMaximum());
                    logScroll.repaint();
                    frameScroll.repaint();
                } // if connected
            } // run
        };
        th.start();
    }

    /**
     * Retourne le nom de la classe de la commande
     * 
     * @param commande {@link String}
     */
    private String commandType(String commande) {
        // Parses the string with the factory and maps the concrete command class to a display
        // label. The first matching instanceof check wins; the result is "null" when the factory
        // returns null and "commande inconnue" for any other class.
        Commande cdeRepOHL = com.torvavel.roomservice.alcatel.ohl.factory.CommandeFactory.createCommande(commande, protocolVersion);
        String repCdeLib = "null";
        if (cdeRepOHL != null) {
            if (cdeRepOHL instanceof CheckIn) {
                repCdeLib = "CheckIn";
            }
            else if (cdeRepOHL instanceof com.torvavel.roomservice.alcatel.ohl.commandes.impl.RoomCommandD) {
                repCdeLib = "CheckOut";
            }
            else if (cdeRepOHL instanceof com.torvavel.roomservice.alcatel.ohl.commandes.impl.NoOpCommande) {
                repCdeLib = "Ack";
            }
            else if (cdeRepOHL instanceof com.torvavel.roomservice.alcatel.ohl.commandes.impl.AddressedCommand) {
                repCdeLib = "Allocation";
            }
            else if (cdeRepOHL instanceof DollarCommand) {
                repCdeLib = "KeepAlive";
            }
            else if (cdeRepOHL instanceof WakeUpCommand) {
                repCdeLib = "Modification";
            }
            else if (cdeRepOHL instanceof ControlCommand) {
                repCdeLib = "Nack";
            }
            else if (cdeRepOHL instanceof RoomCommandR) {
                repCdeLib = "Reply";
            }
            else if (cdeRepOHL instanceof RoomCommandZ) {
                repCdeLib = "ReinitialisationRequest";
            }
            else if (cdeRepOHL instanceof GuestTelephoneAccount) {
                repCdeLib = "GuestTelephoneAccount";
            }
            else {
                repCdeLib = "commande inconnue";
            }
        }
        return repCdeLib;
    }

    /**
     * Encadrement STX + trame + checksum + ETX
     * 
     * @param trame {@link String}
     * @return {@link String}
     */
    private String wrapFrame(String trame) {
        // Null and strings of up to two characters are returned unframed and without a checksum.
        if (trame == null || trame.length() <= 2) {
            return trame;
        }
        // calcul checksum
        String crc = "";
        // For "ABC": 0x41 ^ 0x42 ^ 0x43 = 0x40, giving "40". A result of 0x0A gives "A", which is
        // padded to two characters before framing.
        crc = checksum(trame);

        // complète le checksum à 2 caractères avec des '0'
        crc = Project.Raised(crc, 2, Project.Alignement.DROITE, '0');

        // encadrement trame
        trame = Character.valueOf((char) 0x02) + trame + crc + Character.valueOf((char) 0x03);
        return trame;

    }

    /**
     * Calcule l'octet de contrôle de la trame (XOR des caractères, en hexadécimal)
     * 
     * @param trame {@link String}
     * @return {@link String}
     */
    private String checksum(String trame) {

        // Folds every character into total with XOR: index 0 seeds total with the first character,
        // and each pass XORs in the next one. For "AB" that is 0x41 ^ 0x42 = 0x03. An empty string
        // yields "0".
        int total = 0;
        for (int i = 0; i < trame.length(); i++) {
            if (i == 0) {
                char c1 = trame.charAt(i);
                int dc1 = c1;
                total = dc1;
          
            }
            if (i + 1 <= trame.length() - 1) {

                char c2 = trame.charAt(i + 1);
                int dc2 = c2;
                total = total ^ dc2;
            }
        }

        // The hex is uppercase and unpadded, so values below 0x10 come out as a single digit.
        String hex = Integer.toHexString(total);

        hex = hex.toUpperCase();

        return hex;

    }

    /**
     * Liste de données de test
     */
    private void fillList() {
        // Replaces the list content with a fixed set of names and selects the first row. Any
        // exception while filling is swallowed.
        listModel.clear();
        // test
        try {
            String names[] = { "bob", "felix", "felix", "felix", "felix", "felix", "felix", "felix", "felix",
                               "felix", "felix", "felix", "felix", "felix", "felix", "felix", "felix", "felix",
                               "felix", "felix", "felix", "felix", "felix", "felix", "felix", "felix", "felix",
                               "felix", "felix", "felix", "felix" };
            for (int i = 0; i < names.length; i++) {
                listModel.addElement(names[i]);
            }
            itemList.repaint();
        }
        catch (Exception ex) {

        }
        itemList.setSelectedIndex(0);

    }

    /**
     * Construction des composants de l'IHM
     */   
    private void initComponents() {
        addressField = new javax.swing.JTextField();
        portField = new javax.swing.JTextField();
        parsaeCombo = new JComboBox();
        // Index 0 is always the "AUTRES" entry built from the defaults, followed by the entries
        // returned by the service, if any.
        List<Parsae> parsaes = parsaeService.getParsae();
        // A null result is treated as an empty list, which leaves only the "AUTRES" entry.
        if (parsaes == null) {
            parsaes = new ArrayList<Parsae>();
        }
        {
            // One slot more than the service list, because the "AUTRES" entry built from
            // defaultAddress and defaultPort takes index 0.
            ParsaeItem[] items = new ParsaeItem[parsaes.size() + 1];
            int i = 0;
            Parsae paraseDefaut = new Parsae();
            paraseDefaut.setLibelle("AUTRES");
            Protocolesae protocolesae = new Protocolesae();
            protocolesae.setIpadresse(defaultAddress);
            protocolesae.setIpport(defaultPort);
            paraseDefaut.setProtocolesae(protocolesae);
            items[i] = new ParsaeItem(paraseDefaut);
            i = 1;
            for (Parsae parsae : parsaes) {
                items[i] = new ParsaeItem(parsae);
                i++;
            }

            parsaeCombo.setModel(new ParsaeComboModel(items));
        }

        // Copies the profile's address and port into the fields. It does not check the state
        // change, so deselection events also write the values of their item.
        parsaeCombo.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent item) {
                ParsaeItem parsae = (ParsaeItem) item.getItem();

                addressField.setText(parsae.getParsae().getProtocolesae().getIpadresse());
                portField.setText(parsae.getParsae().getProtocolesae().getIpport().toString());

            }
        });

        connectButton = new javax.swing.JButton();
        ackButton = new javax.swing.JButton("ACK");
        nackButton = new javax.swing.JButton("NACK");
        disconnectButton = new javax.swing.JButton();
        JPanel panelConnect = new javax.swing.JPanel();
        JPanel panelFrames = new javax.swing.JPanel();
        JPanel panelSend = new javax.swing.JPanel();

        // The content pane flows left to right and wraps in this order: connection panel, frames
        // panel, send buttons, field table.
        getContentPane().setLayout(new java.awt.FlowLayout(FlowLayout.LEFT));

        // panel connection
        getContentPane().add(panelConnect);

        panelConnect.add(addressField);
        panelConnect.add(portField);

        panelConnect.add(connectButton);
        panelConnect.add(disconnectButton);

        panelConnect.add(parsaeCombo);

        panelConnect.setLayout(new java.awt.FlowLayout(FlowLayout.LEFT));

        addressField.setColumns(20);
        addressField.setText(defaultAddress);
        portField.setColumns(4);
        portField.setText(String.valueOf(defaultPort));

        connectButton.setText("Connexion");

        disconnectButton.setText("Déconnexion");

        // panel trames
        inputArea = new javax.swing.JTextArea(20, 74);
        inputArea.setEditable(true);
        inputArea.setAutoscrolls(true);
        // Both scroll panes show their scrollbars at all times, which keeps long frames and logs
        // reachable.
        frameScroll = new javax.swing.JScrollPane(inputArea, javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                                                  javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
        frameScroll.setAutoscrolls(true);
        logArea = new javax.swing.JTextArea(20, 74);
        logArea.setEditable(false);
        logArea.setAutoscrolls(true);
        logScroll = new javax.swing.JScrollPane(logArea, javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                                                javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
        logScroll.setAutoscrolls(true);
        panelFrames.setSize(1250, 400);
        panelFrames.setBackground(Color.black);
        panelFrames.setLayout(new BorderLayout());

        // The editable input goes on the west side and the read-only log on the east side.
        panelFrames.add(frameScroll, BorderLayout.WEST);
        panelFrames.add(logScroll, BorderLayout.EAST);

        getContentPane().add(panelFrames);

        // panel envoi
        sendButton = new javax.swing.JButton("Envoyer");
        stepButton = new javax.swing.JButton("Pas à Pas");
        panelSend.add(sendButton);
        panelSend.add(stepButton);
        panelSend.setLayout(new java.awt.FlowLayout(FlowLayout.LEFT));
        panelSend.setPreferredSize(new Dimension(1000, 35));
        getContentPane().add(panelSend);

        // panel table
        JPanel panelTable = new javax.swing.JPanel();
        panelTable.setLayout(new java.awt.FlowLayout(FlowLayout.LEFT));
        panelTable.setPreferredSize(new Dimension(1000, 400));
        // Filled by showFields when a line is clicked. Pressing Enter in it writes all rows back
        // through updateFrameFromTable.
        fieldsTable = new javax.swing.JTable();
        javax.swing.JScrollPane scrollPane = new javax.swing.JScrollPane(fieldsTable);
        scrollPane.setPreferredSize(new Dimension(500, 175));

        fieldsTable.setFillsViewportHeight(true);
        panelTable.add(scrollPane);

        getContentPane().add(panelTable);

        JButton effacerButton = new javax.swing.JButton("Effacer");
        panelSend.add(effacerButton);
        effacerButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                clearLog();
            }
        });

        panelSend.add(ackButton);

        ackButton.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {

                // Sends the single character with code 0x06 through protocol.send without framing
                // or a checksum, and reads no reply. Unlike onSend, this runs on the event
                // dispatch thread, and only while connected.
                String commande = String.valueOf((char) 0x06);

                try {
                    if (connected) {

                        String cdeLib = commandType(commande);

                        String logSend = logArea.getText() + "\r\n" + "(" + ++historyCount + ") -> [" + commande + "] (cde="
                                + cdeLib + ",lg=" + commande.length() + ")";
                        logArea.setText(logSend);

                        // envoie commande brute
                        protocol.send(commande);

                    }
                }
                catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        });

        panelSend.add(nackButton);

        nackButton.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                // Same path as ACK, but with the single character with code 0x15.
                String commande = String.valueOf((char) 0x15);

                try {
                    if (connected) {

                        String cdeLib = commandType(commande);

                        String logSend = logArea.getText() + "\r\n" + "(" + ++historyCount + ") -> [" + commande + "] (cde="
                                + cdeLib + ",lg=" + commande.length() + ")";
                        logArea.setText(logSend);

                        // envoie commande brute
                        protocol.send(commande);

                    }
                }
                catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        });

        connectButton.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onConnect(evt);
            }
        });

        sendButton.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onSend(evt);
            }
        });

        stepButton.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onStepSend(evt);
            }
        });

        disconnectButton.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onDisconnect(evt);
            }
        });

        fieldsTable.addKeyListener(new java.awt.event.KeyListener() {

            @Override
            public void keyTyped(KeyEvent e) {

            }

            @Override
            public void keyReleased(KeyEvent e) {
                // The frame is rebuilt only when Enter is released; other keys leave the input
                // untouched.
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    updateFrameFromTable();
                }

            }

            @Override
            public void keyPressed(KeyEvent e) {

            }
        });

        /*
         * Evenement de sélection du déclencheur de formulaire (trame)
         */
        inputArea.addMouseListener(new MouseListener() {
            @Override
            public void mouseReleased(MouseEvent e) {

            }

            @Override
            public void mousePressed(MouseEvent e) {
            }

            @Override
            public void mouseExited(MouseEvent e) {
            }

            @Override
            public void mouseEntered(MouseEvent e) {
            }

            @Override
            public void mouseClicked(MouseEvent e) {

                // Uses the caret position set by the click to find the line that was clicked.
                int pos = inputArea.getCaretPosition();

                caretOffset = pos;
                String trame = null;
                try {

                    // The end offset includes the line's terminator when there is one, so a later
                    // replacement of [start, end) also swaps that terminator.
                    int line = inputArea.getLineOfOffset(pos);
                    int start = inputArea.getLineStartOffset(line);
                    int end = inputArea.getLineEndOffset(line);
                    String lineTxt = inputArea.getText(start, end - start);

                    // suppresion CR octet
                    trame = lineTxt.replaceAll("[\r\n]", "");
                    // The selection offsets and text are updated on every click, while
                    // selectedCommand changes only when the line parses.
                    selectedFrame = trame;
                    selectedLine = line;
                    selectedStart = start;
                    selectedEnd = end;

                    // The line is framed the same way as before sending so that the factory parses
                    // it exactly as it would be sent.
                    trame = wrapFrame(trame);

                    Commande cde = com.torvavel.roomservice.alcatel.ohl.factory.CommandeFactory.createCommande(trame, protocolVersion);
                    if (cde != null) {

                        // preparation données
                        selectedCommand = cde;
                        List<String[]> data = new ArrayList<String[]>();
                        // getDeclaredFields lists only the concrete class's own fields. Each field
                        // becomes a row only if BeanUtils can read both its nested longueur and
                        // valeur properties.
                        Field[] fields = cde.getClass().getDeclaredFields();
                        for (Field f : fields) {
                            String name = f.getName();
                            try {
                                String lg = BeanUtils.getProperty(cde, f.getName() + ".longueur");
                                String valeur = BeanUtils.getProperty(cde, f.getName() + ".valeur");

                                String[] row = new String[] { name, lg, valeur };
                                data.add(row);
                            }
                            catch (NoSuchMethodException ex1) {
                                // champ sans longueur/valeur : ignoré
                            }
                            catch (Exception ex1) {
                                ex1.printStackTrace();

                            }
                        }
                        showFields(data);

                    }

                }
                catch (StringIndexOutOfBoundsException ex2) {
                    // An out-of-range substring while framing or parsing the line is reported in a
                    // dialog rather than in the log.
                    javax.swing.JOptionPane.showMessageDialog(ClientOHL.this,
                                                              "La trame [" + trame + "] est ma form\ufffde !");
                }
                catch (BadLocationException ex1) {
                    ex1.printStackTrace();
                }

            }

        });

    }

    /**
     * Affichage formulaire des champs associé à la commande
     */
    public void showFields(List<String[]> list) {
        // Builds a fresh model with the columns Nom, Longueur and Valeur on every call, so rows
        // from a previous selection are never kept.
        DefaultTableModel tableModel = new DefaultTableModel();
        tableModel.addColumn("Nom");
        tableModel.addColumn("Longueur");
        tableModel.addColumn("Valeur");

        tableModel.setRowCount(0);

        for (int i = 0; i < list.size(); i++) {
            String[] data = new String[3];
            data[0] = list.get(i)[0];
            data[1] = list.get(i)[1];
            data[2] = list.get(i)[2];
            tableModel.addRow(data);
        }

        fieldsTable.setModel(tableModel);
        tableModel.fireTableDataChanged();
    }

    /**
     * Action Quitter
     */
    private void onExit() {
        // Called from the shutdown hook. It closes an open connection through the same path as the
        // Déconnexion button.
        System.out.println("END APP");
        if (connected) {
            onDisconnect(null);
        }
    }

    /**
     * Evénement de changement du contenu du tableau
     */
    @Override
    public void tableChanged(TableModelEvent e) {

        // On an UPDATE event, writes the edited row's value into selectedCommand and replaces the
        // clicked line with the rebuilt frame. The work is deferred to the event dispatch thread.
        final TableModelEvent event = e;
        Runnable run = new Runnable() {
            @Override
            public void run() {

                // Nous testons qu'un changement donné doit être réalisé dans la table
                if (event.getType() != TableModelEvent.UPDATE)
                    return;

                int colonne = event.getColumn(); // La colonne de la case modifiée
                int nbColonnes = fieldsTable.getColumnCount();
                int ligne = event.getFirstRow();

                if (selectedCommand != null) {

                    // Column 0 holds the field name used as the BeanUtils property prefix, and
                    // column 2 holds the value to store.
                    String nomChamp = (String) fieldsTable.getValueAt(ligne, 0); // Nom du champ
                    String valeur = (String) fieldsTable.getValueAt(ligne, 2); // valeur

                    try {
                        BeanUtils.setProperty(selectedCommand, nomChamp + ".valeur", valeur);
                        // The rebuilt frame then has its first character and last three removed.
                        // With wrapFrame's layout (STX, body, two checksum characters, ETX), that
                        // leaves just the body.
                        String newTrame = selectedCommand.construireReponse();

                        // suppresion encadrement
                        newTrame = newTrame.substring(1, newTrame.length() - 3);
                        // mise à jour
                        String text = inputArea.getText();
                        // Replaces the clicked line, including its terminator, with the new frame
                        // plus "\n", so the line count stays the same, only while the clicked line
                        // is still in place; the offsets then follow the new frame.
                        if (selectedEnd <= text.length()
                                && text.substring(selectedStart, selectedEnd).replaceAll("[\r\n]", "").equals(selectedFrame)) {
                        String textDebut = text.substring(0, selectedStart);
                        String textFin = text.substring(selectedEnd);
                        // ajout nouvelle chaine
                        String newText = textDebut + newTrame + "\n" + textFin;
                        inputArea.setText(newText);
                        selectedFrame = newTrame;
                        // The range then covers the new frame and its "\n". For example, start 10
                        // with the new frame "ABD" gives end 14.
                        selectedEnd = selectedStart + newTrame.length() + 1;
                        }

                    }
                    catch (IllegalAccessException ex1) {

                        ex1.printStackTrace();
                    }
                    catch (InvocationTargetException ex1) {

                        ex1.printStackTrace();
                    }
                }

            }

        };

        SwingUtilities.invokeLater(run);

    }

    /**
     * Efface le terminal
     */
    private void clearLog() {
        // The log is cleared on the event dispatch thread.
        Runnable run = new Runnable() {
            @Override
            public void run() {
                logArea.setText("");
            }
        };
        SwingUtilities.invokeLater(run);

    }

    /**
     * Integre les données du tableau dans la commande
     */
    private void updateFrameFromTable() {

        // Unlike tableChanged, this writes every row into selectedCommand first and rebuilds the
        // frame only once, after the last row. Nothing happens until a line has been parsed into a
        // command.
        Runnable run = new Runnable() {
            @Override
            public void run() {

                int nbLignes = fieldsTable.getRowCount();

                if (selectedCommand != null) {
                    for (int ligne = 0; ligne < nbLignes; ligne++) {
                        if (selectedCommand != null) {
                            String nomChamp = (String) fieldsTable.getValueAt(ligne, 0); // Nom du champ
                            String valeur = (String) fieldsTable.getValueAt(ligne, 2); // valeur

                            try {
                                BeanUtils.setProperty(selectedCommand, nomChamp + ".valeur", valeur);
                            }
                            catch (IllegalAccessException ex1) {

                                ex1.printStackTrace();
                            }
                            catch (InvocationTargetException ex1) {

                                ex1.printStackTrace();
                            }
                        }
                    }
                    String newTrame = selectedCommand.construireReponse();

                    // suppresion encadrement
                    newTrame = newTrame.substring(1, newTrame.length() - 3);
                    // mise à jour, seulement si la ligne sélectionnée est toujours en place
                    String text = inputArea.getText();
                    if (selectedEnd <= text.length()
                            && text.substring(selectedStart, selectedEnd).replaceAll("[\r\n]", "").equals(selectedFrame)) {
                        // Everything before selectedStart and from selectedEnd on is kept. Only
                        // the old line and its terminator are replaced by the new frame followed
                        // by "\n".
                        String textDebut = text.substring(0, selectedStart);
                        String textFin = text.substring(selectedEnd);
                        // ajout nouvelle chaine
                        String newText = textDebut + newTrame + "\n" + textFin;
                        inputArea.setText(newText);
                        selectedFrame = newTrame;
                        // This keeps the offsets on the new frame, so further edits replace it
                        // again instead of the old text.
                        selectedEnd = selectedStart + newTrame.length() + 1;
                    }
                }

            }

        };

        SwingUtilities.invokeLater(run);

    }

    /**
     * The combo model of ParsaeItem entries. getSelectedItem returns the same object as
     * getSelected, cast to ParsaeItem.
     */
    class ParsaeComboModel extends DefaultComboBoxModel<ParsaeItem> {

        public ParsaeComboModel(ParsaeItem[] items) {
            super(items);
        }

        public ParsaeItem getSelected() {
            /*
             * Returns the selected item
             */
            ParsaeItem item = (ParsaeItem) super.getSelectedItem();
            return item;
        }

        @Override
        public Object getSelectedItem() {
            /*
             * Delegates to getSelected() for selected object
             */
            return getSelected();
        }
    }

    /***
     * 
     * Elément de la liste déroulante encapsulant un {@link Parsae}<br/>
     * 
     * 
     */
    class ParsaeItem {
        private Parsae parsae;

        public ParsaeItem(Parsae parsae) {
            this.parsae = parsae;
        }

        public Parsae getParsae() {
            return parsae;
        }

        /**
         * The combo shows each profile by its label, for example "AUTRES" for the default entry.
         */
        public String toString() {
            return parsae.getLibelle();
        }
    }

}
