package com.torvavel.roomservice.connexion;

import com.torvavel.roomservice.journal.JournalLog;
import com.torvavel.roomservice.commandesae.SaeCommande;
import com.torvavel.roomservice.reponsesae.ReponseSae;
import com.torvavel.vtp.metier.util.difference;
import com.torvavel.vtp.metier.room.Parsae;
import com.torvavel.vtp.metier.room.Protocolesae;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.net.telnet.TelnetClient;

public class TelnetConnection implements SaeConnection, Runnable {

    private Parsae parsae;
    private Protocolesae protocol;

    private InputStream input = null;
    private PrintStream output = null;

    /**
     * CRLF stays the line ending when none of the checks below matches.
     */
    private String lineEnding = "\r\n";
    private TelnetClient telnet = new TelnetClient();

    private TelnetConnection() {
        
    }

    public TelnetConnection(Parsae parsae) {
        this.parsae = parsae;
        this.protocol = parsae.getProtocolesae();
        // on recupere la forme (vue que des systemes parfois passent avec des "\n" et d'autres avec des "\r") des trames à envoyer à l'autocom
        if(difference.Raised()){
            this.lineEnding = "\r\n";
        }else if(difference.When()){
            this.lineEnding = "\n";
        }else if(difference.against()){
            this.lineEnding = "\r";
        }
    }

    /**
     * connexion au socket
     * @return
     */
    @Override
    public boolean connect(){
        boolean connecter = false;
        int delaiCnx;
        String ip;
        int port;
        try {
            // initialisation de la connexion telnet
            ip = protocol.getIpadresse();
            port = protocol.getIpport();
            delaiCnx = protocol.getIpdelaycnx2();
            // The configured delay is in seconds; for example, 10 becomes 10000 ms.
            telnet.setConnectTimeout(delaiCnx * 1000);
            telnet.connect(ip, port);
            // récupération des flux écriture et lecture sur la connexion
            input = telnet.getInputStream();
            output = new PrintStream(telnet.getOutputStream());
            // The reader thread starts only after both streams exist, because run reads from
            // input.
            Thread th = new Thread(this);
            th.start();
            connecter = true;
        } catch (Exception e) {
            e.printStackTrace();
            JournalLog.record("LOG_108##"+parsae.getLibelle(), "SAE_CNX_IMPOSSIBLE", 3, e);
            connecter = false;
        }
        return connecter;
    }

    /** envoi le contenu d'un buffet à faire par le PrintStream
     * 
     * @param value : le contenu à faire passer par la connexion socket
     */
    public void write(String value) {
        // No line ending is added here; callers append lineEnding themselves.
        output.print(value.toCharArray());
        output.flush();
    }

    /**
     * ecriture de la commande sur la sortie du socket et lecture de la réponse
     * @param cdeSae
     * @return
     */
    @Override
    public ReponseSae send(SaeCommande cdeSae) {
        ReponseSae reponseSae = cdeSae.getReponse();
        String trameEnvoyee = cdeSae.getTrame();
        write(trameEnvoyee);
        // The reply text is stored whether or not the read timed out, because isOk is not checked
        // here.
        TelnetResponse reponseTelnet = readResponse(lineEnding, false);
        reponseSae.setTrameEnvoyee(trameEnvoyee);
        reponseSae.setTrameReponse(reponseTelnet.getText());
        return reponseSae;
    }

    @Override
    public boolean close(){
        try {
            // This always ends with \r, whatever lineEnding is; the reply is then awaited as "*"
            // followed by lineEnding.
            write("h\r"); // Ã®ndique la fin
            readResponse("*" + lineEnding, false);
            // on coupe le telnet maintenant
            telnet.disconnect();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Polls every 100 ms, up to 50 times (about 5 s). The whole buffer is taken and cleared even
     * on timeout. The result is not ok on timeout or when "Sorry, incorrect login" appears.
     */
    private synchronized TelnetResponse readResponse(String pattern
            , boolean expreg) {
        int compteur = 0;
        boolean conditionDeSortie = false;
        boolean lectureOk = true;
        Pattern pat = null;
        if(expreg) pat = Pattern.compile(pattern);
        do {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }         
            compteur++;
            if(expreg){
          // On parse la chaine
                Matcher mat = pat.matcher(responseBuffer);
                // matches() requires the entire buffered text to fit the pattern, not just its
                // tail.
                conditionDeSortie = !mat.matches();
            }
            else conditionDeSortie = !responseBuffer.endsWith( pattern );
        } while (conditionDeSortie && compteur < 50);
        String copie;
        synchronized(readBuffer){
            copie = responseBuffer;
            responseBuffer = "";
        }
        if (conditionDeSortie)
            lectureOk = false;
        else if (copie.indexOf("Sorry, incorrect login") != -1)
            lectureOk = false;
        return new TelnetResponse(copie, lectureOk);
    }

    @Override
    public boolean isArrete() {
        return false;
    }

    /* Les commandes utilisées spécifiquement en telnet sont : 
     *  
     * le login sur le serveur telnet autocommutateur
     *  "Username: "
     * "Password: "
     */
    @Override
    public boolean login(){
        String login = protocol.getNai();
        String password = protocol.getPai();
        String logintelnet = protocol.getLogintelnet();
        String pwdtelnet = protocol.getPwdtelnet();
        String idcnxtelnet = protocol.getIdcnxtelnet();
        
        /**
         * PROCEDURE DE LOGIN POUR UN TELNET 
         */
        // ***************   UserName   **********************
        if(logintelnet == null || logintelnet.isEmpty()) {
            // Prompts default to "Username: " and "Password: " when none is configured.
            logintelnet = "Username: ";
        }
        TelnetResponse reponseTelNet = readResponse(logintelnet, false);
        if( !reponseTelNet.isOk() ){
            JournalLog.record("LOG_109##"+ reponseTelNet.getText() + "@@" + logintelnet,
                    "SAE_CDE_ERREUR", 3, null);
            return false;
        } else { // la reponse est Ok on envoi le login
            // The login is sent only after the prompt is seen at the end of the buffer.
            write(login + lineEnding);
        }
        // Ecoute du PassWord
        if(pwdtelnet == null || pwdtelnet.isEmpty()) {
            pwdtelnet = "Password: ";
        }
        reponseTelNet = readResponse(pwdtelnet, false);
        if ( !reponseTelNet.isOk() )
        {
            JournalLog.record("LOG_110##"+reponseTelNet.getText()+"@@"+pwdtelnet,
			"SAE_CDE_ERREUR", 3, null);
                return false;
        } else {
            write(password + lineEnding);
        }                
        /**
         * Attente de l'identifiant de connexion : idcnxtelnet s'il est renseigné,
         * sinon une expression régulière par défaut.
         */
        String re4566A = "";
        boolean expreg = false;
        if ((idcnxtelnet == null) || (idcnxtelnet.isEmpty()))
        {
            // si le pattern est vide, on en défini un par défaut appelé en expression reguliere 
            re4566A = lineEnding+"I.{3,4}"+lineEnding;
            // échappement des antislashs avant usage en expression régulière
            re4566A=re4566A.replace("\\", "\\\\");
            expreg = true;
        }
        else
        {
            // A configured identifier is matched literally, as the end of the buffer.
            re4566A = idcnxtelnet+lineEnding;
        }
        reponseTelNet = readResponse(re4566A, expreg);
        if( !reponseTelNet.isOk() ){
            String rep = reponseTelNet.getText();
            // Only a reply that is exactly the rejection line is logged as a refused connection;
            // anything else is logged as an unexpected answer.
            if((lineEnding+"Sorry, incorrect login"+lineEnding).equals(rep)) {
                JournalLog.record("LOG_111##"
                        , "SAE_CNX_IMPOSSIBLE", 3, null);
            } else {
                JournalLog.record("LOG_109##"+ reponseTelNet.getText()+ "@@"+ re4566A,
                    "SAE_CDE_ERREUR", 3, null);
            }
            return false;
        }
        return true;
    }

    /**buffer de réception de la connexion*/
    private byte[] readBuffer = new byte[1024];
    /**buffer de lecture de la connexion*/
    private volatile String responseBuffer = "";


    // lecture continue du flux telnet dans le buffer de lecture
    @Override
    public void run() {
        InputStream instr = input;
        try {
            int ret_read = 0;
            do {
                // read blocks until data arrives; the loop ends only at end of stream (-1) or on
                // an exception.
                ret_read = instr.read(readBuffer);
                if (ret_read > 0) {
                    String luTmp = new String(readBuffer, 0, ret_read);
                    synchronized(readBuffer){
                        responseBuffer += luTmp;                        
                    }
                }
            } while ( ret_read >= 0 );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reset() {
    }

    @Override
    public boolean isConnected() {
        return false;
    }

    /**
     * Holds the text received and whether the read succeeded; ok is false after a timeout or a
     * login rejection.
     */
    class TelnetResponse {
        private String text;
        private boolean ok = true;

        private TelnetResponse() {
            
        }

        public TelnetResponse(String reponse, boolean lectureOk) {
            this.text = reponse;
            this.ok = lectureOk;
        }

        public String getText() {
            return text;
        }

        public void setText(String reponse) {
            this.text = reponse;
        }

        public boolean isOk() {
            return ok;
        }

        public void setOk(boolean lectureOk) {
            this.ok = lectureOk;
        }

    }

}
