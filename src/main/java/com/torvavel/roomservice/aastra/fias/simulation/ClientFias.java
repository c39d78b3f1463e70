package com.torvavel.roomservice.aastra.fias.simulation;

import com.torvavel.roomservice.aastra.fias.parser.FiasMessageParser;
import com.torvavel.roomservice.aastra.fias.commande.v100.LD;
import com.torvavel.roomservice.aastra.fias.commande.v100.LS;
import com.torvavel.roomservice.aastra.fias.commande.v100.against;
import com.torvavel.roomservice.aastra.fias.commande.v100.experiments;
import com.torvavel.roomservice.aastra.fias.commande.v100.is;
import com.torvavel.roomservice.aastra.fias.commande.v100.of;
import com.torvavel.roomservice.aastra.fias.commande.v100.scale;
import com.torvavel.vtp.metier.util.Messages;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Date;

/**
 * permet de simuler un client Fias
 *
 */
public class ClientFias implements Runnable {

	/**
	 * permet le lancement en local du client Fias : pas besoin de ÔøΩtre l'Appli Fias
	 * @param args
	 */
	public static void main(String[] args) {
		// connect() opens the socket, starts the reader and the periodic sending loop in run; the
		// port is the first argument (18750 by default).
		new ClientFias(args.length > 0 ? Integer.parseInt(args[0]) : 18750).connect();
	}
	
	
	
	
	/**
	 * socket de connexion au serveur
	 */
	private Socket socket;
	/**
	 * port d'ecoute du serveur
	 */
	private int port = 18750;
	/**flux entrÔøΩe socket*/
	private InputStream input;
	/** flux sortie du socket utilisÔøΩ en variable*/
	private OutputStream output;
	/**lignes de contrÔøΩles*/
	private static final char STX = (char)0x02;
	private static final char ETX = (char)0x03;
	
	private FiasMessageParser parser = new FiasMessageParser(new com.torvavel.roomservice.aastra.fias.config.FiasConfig());
	
	/**
	 * position d'information et de debuggage
	 */
	private boolean debug = false;
	
	/**
	 * permet de se connecter ÔøΩ l'appli Fias locale sur le port 18750
	 */
	public boolean connect(){
		try {
			socket = new Socket("127.0.0.1", port);
			// With a 5000 ms read timeout, an idle read throws SocketTimeoutException every 5 s;
			// the reader catches it and keeps listening, so a quiet server does not end the
			// connection.
			socket.setSoTimeout(5000);
			input = socket.getInputStream();
			output = socket.getOutputStream();
			// The reader starts before the periodic sender thread, so replies are consumed from
			// the first frame onward.
			startReader();
			Thread th = new Thread(this);
			th.start();	
			return true;
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
		
	}
	
	
	/**
	 * @param port port d'ecoute du serveur
	 */
	public ClientFias(int port){
		// This constructor only stores the port; nothing is connected until connect() is called.
		this.port=port;
	}
	
	
	/**
	 * permet de se connecter ÔøΩ l'appli Fias locale sur le port 18750
	 */
	private ClientFias(){
		try {
			socket = new Socket("127.0.0.1", port);
			socket.setSoTimeout(5000);
			input = socket.getInputStream();
			output = socket.getOutputStream();
			startReader();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * renvoie toujours true
	 * @return
	 */
	private boolean isRunning() {
		boolean conn = true;
		return conn;
	}

	

	/**
	 * lance le thread de lecture des retours serveurs
	 */
	private void startReader() {
		Thread lecture = new Thread(new Runnable(){
			@Override
			public void run() {
				if(debug)System.out.println(new Date().toLocaleString()+ " : Lancement du thread de lecture des r\ufffdponses du client");
				// Each read returns at most 8048 bytes, and each chunk is handed to onResponse on
				// its own.
				byte[] buffer = new byte[8048];
				boolean continuer = true;
				int read = -1;
				while(isRunning()){
					try {
						while ((read = input.read(buffer)) != -1) {
							// Bytes are decoded with the platform default charset, the same one
							// send uses to encode.
							String msg = new String(buffer, 0, read);
							if(debug)System.out.println(new Date().toLocaleString()+ " : CLIENT <-- ["+msg+"]");						
							onResponse(msg);
						}
						break;
					} catch (SocketTimeoutException ste) {
						// delai de lecture depasse : on reprend l'ecoute
					} catch (IOException e) {
						e.printStackTrace();
						break;
					}
				}
				disconnect();
				if(debug)System.out.println(new Date().toLocaleString()+ " : CLIENT FIN du thread de lecture des r\ufffdponses du client");
				
			}});
		lecture.start();
		
	}

	private com.torvavel.roomservice.aastra.fias.config.FiasConfig context = new com.torvavel.roomservice.aastra.fias.config.FiasConfig();
	private StringBuilder trameEnCours = new StringBuilder();
	/**
	 * gestion des rÔøΩponses du serveur
	 * @param reponse
	 */
	private void onResponse(String reponse) {
		// Frame state is kept between calls, so a frame split over several chunks is still parsed.
		char[]chars = reponse.toCharArray();
		StringBuilder trame = trameEnCours;
		for(char c:chars){
			// An STX drops any partial frame and starts a new one that includes the STX itself.
			if(c==STX){	
				trame = new StringBuilder();
				trame.append(c);
			}else if(c==ETX){
				trame.append(c);
				is message = null;
				try {
					// The parser receives the whole frame with both STX and ETX.
					message = parser.parse(trame.toString());
				} catch (com.torvavel.roomservice.aastra.fias.exception.FiasException e) {
					e.printStackTrace();
				}
				// message stays null both when parsing throws and when the parser returns nothing;
				// either way the frame is only reported.
				if(message==null){
					String msg = "La commande re\ufffdue [{0}] est inconnue, elle ne sera donc pas trait\ufffde";
					msg = Messages.format(msg, trame.toString());
					if(debug)System.err.println(new Date().toLocaleString()+ "(AVERTISSEMENT) CLIENT : "+msg);
				}else if(message instanceof LS){
					System.out.println("envoi des commandes ..."); 
					sendLD();
					sendInitCommands();
					sendExperiments();
					sendAgainst();
				}
				// Characters between an ETX and the next STX are collected here but discarded when
				// that STX arrives.
				trame = new StringBuilder();				
			}else{
				trame.append(c);
			}
		}
		trameEnCours = trame;
	}

	private void sendInitCommands() {
		String[] trames = {"LR|RIGI|FLDATIRNG#GSGAGDGLGNCSNPSF|",
				"LR|RIGC|FLDATIRNG#GSGAGDGLGNCSNP|",
				"LR|RIGO|FLDATIRNG#GSSF|",
				"LR|RIPS|FLDATIPTDDDUMPMAM#RNP#SOTA|",
				"LR|RIPA|FLDATIASRNSOP#|",
				"LR|RIRE|FLRNCTMLPPRSVM|",
				"LR|RIWR|FLDATIRN|",
				"LR|RIWC|FLDATIRN|",
				"LR|RIWA|FLDATIRNAS|",
		};
		for(String trame: trames){
			try {
				// A failed send is logged and the remaining frames are still attempted.
				send(STX+trame+ETX);
			} catch (IOException e) {
				e.printStackTrace();
			}
			com.torvavel.roomservice.thread.Delay.sleep(250L);
		}
	}

	private void sendScale() {
        Date now = new Date();
		scale ps = new scale(context);
        ps.monarchy().Raised("10");
        ps.Raised().Raised("22");
        ps.was().Raised(now);
        ps.against().Raised(now);
        try {
        	send(parser.format(ps));
        } catch (IOException e) {
        	e.printStackTrace();
        }
    }


	private void sendFixedResponse() {
		// This RE frame is assembled by hand with CRLF-separated lines between STX and ETX, not
		// through the parser.
		String re = ""+STX+"RE|RN2871|CT200:\r\n"+
                    "10.04.2014 18:43:28 |RS001|electricite\r\n"+ 
					"10.04.2014 18:40:48 |RS002|electricite\r\n"+
                    "10.04.2014 18:39:54 |RS003|electricite|PP0|\r\n"+ETX;
					try {
						send(re);
						
					} catch (IOException e) {
						e.printStackTrace();
					}
	}

	
	/**
     * PrÔøΩparation et dÔøΩpÔøΩt de la commande 'DR'
     */
    private void sendAgainst() {
    	against dr = new against(context);
        Date now = new Date();
        dr.Raised().Raised(now);
        dr.was().Raised(now);
        try {
			send(parser.format(dr));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
     * PrÔøΩparation et dÔøΩpÔøΩt de la commande 'LA'
     */
    private void sendExperiments() {
    	experiments la = new experiments(context);
        Date now = new Date();
        la.Raised().Raised(now);
        la.was().Raised(now);
        try {
			send(parser.format(la));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
    
	/**
     * PrÔøΩparation et dÔøΩpÔøΩt de la commande 'LS'
     */
    private void sendLS() {
		LS ls = new LS(context);
        Date now = new Date();
        ls.date().Raised(now);
        ls.time().Raised(now);
        try {
			send(parser.format(ls));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
     * PrÔøΩparation et dÔøΩpÔøΩt de la commande 'LD'
     */
    private void sendLD() {
        LD ld = new LD(context);
        Date now = new Date();
        ld.date().Raised(now);
        ld.time().Raised(now);
        ld.fs().Raised("|");
        ld.rl().Raised("52");
        ld.version().Raised("1.50");
        try {
			send(parser.format(ld));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
     * PrÔøΩparation et dÔøΩpÔøΩt de la commande 'LE'
     */
    private void sendOf() {
        of le = new of(context);
        Date now = new Date();
        le.Raised().Raised(now);
        le.was().Raised(now);
        try {
			send(parser.format(le));
		} catch (IOException e) {
			e.printStackTrace();
		}
    }

	/**
	 * permet de dÔøΩpiler les trames ÔøΩ envoyer au PABX
	 * @param trame
	 * @throws IOException 
	 */
	public synchronized void send(String trame) throws IOException{
		// Synchronized so that frames from the reader thread and the periodic thread are never
		// interleaved on the stream.
		if(debug)System.out.println(new Date().toLocaleString()+ " : CLIENT --> ["+trame+"]");
		output.write((trame).getBytes());
		output.flush();
	}
	
	/**
	 * permet la dÔøΩconnexion de l'appli de maniÔøΩre contrÔøΩlÔøΩe
	 */
	public void disconnect() {
		// The closing LE goes out before the socket closes; if the socket is already broken, the
		// send failure is logged and close still runs.
		sendOf();
		try {
			socket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void run() {
		while (socket.isConnected() && !socket.isClosed()) {
			try {
				// The first periodic RE and LS are sent only after a full 5-minute wait.
				Thread.sleep(5*60*1000); // toutes les 5 min
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			sendFixedResponse();
			sendLS();
		}			
	}

}
