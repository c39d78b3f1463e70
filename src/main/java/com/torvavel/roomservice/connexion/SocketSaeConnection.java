package com.torvavel.roomservice.connexion;

import com.torvavel.roomservice.journal.JournalLog;
import com.torvavel.roomservice.commandesae.SaeCommande;
import com.torvavel.roomservice.reponsesae.ReponseSae;
import com.torvavel.roomservice.reponsesae.ReponseSaeDefaut;
import com.torvavel.vtp.metier.connexion.protocole.sae.SaeUtil;
import com.torvavel.vtp.metier.room.Parsae;
import com.torvavel.vtp.metier.room.Protocolesae;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;

public class SocketSaeConnection implements SaeConnection {

	
	// Une instance de l'objet métier correspondant 
	private Parsae parsae;
	
	private Socket socket;

	// Lecteur conservé entre les échanges sur la socket courante
	private BufferedReader socketReader;

	/**
	 * Never null after construction, because a null argument is replaced by 0. Used to format the
	 * login frame.
	 */
	private Integer numeroThread = 0;
		
	private SocketSaeConnection() {
		super();
	}

	public SocketSaeConnection(Parsae parsae, Integer numeroThread) {
		super();
		this.parsae = parsae;
		
		if (numeroThread == null) {
			numeroThread = 0;
		}
		this.numeroThread = numeroThread;
	}
	
		
	/**
	 * Connexion à la SAE
	 * 
	 * @return
	 */
	public boolean connect() {
		
		boolean connectionError = false;
		
		Protocolesae protocol = parsae.getProtocolesae();
		if(protocol == null) {
			// Without protocol settings, no socket is opened and false is returned.
			return false;
		}
		String address = protocol.getIpadresse();
		int port = protocol.getIpport();
		
		// A blank address fails without any attempt.
		if (address != null && !address.trim().isEmpty()) {
			try {
				socket = new Socket(InetAddress.getByName(address), port);
				socketReader = null;
				// Read timeout in seconds from the settings, e.g. 5 gives 5000 ms.
				socket.setSoTimeout(protocol.getIpdelaycnx() * 1000);
			} catch (UnknownHostException e) {
				connectionError = true;
	    		JournalLog.record("LOG_86##" + parsae.getSourceacq().getSourceacq(), "SAE_CNX_IMPOSSIBLE", 3, e);
				e.printStackTrace();
			} catch (IOException e) {
				connectionError = true;
	    		JournalLog.record("LOG_86##" + parsae.getSourceacq().getSourceacq(), "SAE_CNX_IMPOSSIBLE", 3, e);
				e.printStackTrace();
			}
		}
		else {
			connectionError = true;
		}
				
		return !connectionError;
	}

	@Override
	public ReponseSae send(SaeCommande cdeSae) {
		
		// Traiter la reponse
		ReponseSae reponseSae = cdeSae.getReponse();

		// Lancer la commande
    	String trameEnvoyee = cdeSae.getTrame();
    	
		try {
			// A per-command timeout is used only when larger than the default. E.g. with a default
			// of 10, a command of 30 waits 30 s and a command of 5 waits 10 s. A failure here is
			// printed and the send goes on.
			if (cdeSae.getTimeout() != null && cdeSae.getTimeout() > parsae.getProtocolesae().getTimeout()) {
				socket.setSoTimeout(cdeSae.getTimeout() * 1000);
			}
			else {
				socket.setSoTimeout(parsae.getProtocolesae().getTimeout() * 1000);
			}
		} catch (SocketException e) {

			e.printStackTrace();
		}
		
		String reponse = exchange(trameEnvoyee, reponseSae);

		reponseSae.setTrameEnvoyee(trameEnvoyee);
		reponseSae.setTrameReponse(reponse);
		return reponseSae;
	}

	/**
	 * Send trame receive response.
	 * 
	 * @param trame
	 * =le trame à envoyer en IO
	 * @return le trame recu en retour des IO
	 */
	public String exchange(String trame, ReponseSae responseSae) {
		BufferedReader reader = null;
		String reply = null;

		try {
			PrintWriter printer = new PrintWriter(socket.getOutputStream());
			// The frame is written as is; no line ending is added.
			printer.write(trame);
			printer.flush();

			if (socketReader == null) {
				socketReader = new BufferedReader(new InputStreamReader(
						socket.getInputStream()));
			}
			reader = socketReader;
			// Reads one line. The reply is null when the stream has ended or on an I/O error,
			// which is also stored on responseSae when given.
			reply = reader.readLine();
			
		} catch (IOException e) {
			if (responseSae != null) {
				responseSae.setException(e);
			}
			e.printStackTrace();
		}
		
		return reply;
	}

	@Override
	public boolean close() {
		
		try {
			// Without a socket, close still returns true.
			if (socket != null) {
				socket.close();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public boolean login()  {
		
		ReponseSae responseSae = new ReponseSaeDefaut();
		
		// Prendre le mot de passe
		String password = parsae.getProtocolesae().getPai();
		password = password.trim();
		
		String frame = "029   00 01107 " + password + "  ";
		
		// Formater la trame
		frame = SaeUtil.formaterTrameSae(frame, numeroThread);
		
		// Échanger la trame
		exchange(frame, responseSae);
		
		// Login fails only when responseSae.getException() is non-null. exchange touches responseSae
		// only on an I/O error, and the reply text is not checked.
		if (responseSae.getException() != null) {
    		JournalLog.record("LOG_107##" + parsae.getSourceacq().getSourceacq(), "SAE_CNX_IMPOSSIBLE", 3, responseSae.getException());
			return false;
		}
		return true;
	}

	@Override
	public boolean isConnected() {
	    return false;
	}

	@Override
	public void reset() {
		
	}

	@Override
	public boolean isArrete() {
		return false;
	}
	
}
