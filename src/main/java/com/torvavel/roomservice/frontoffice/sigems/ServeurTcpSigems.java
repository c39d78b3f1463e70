package com.torvavel.roomservice.frontoffice.sigems;

import com.torvavel.roomservice.journal.JournalLog;
import com.torvavel.roomservice.SpringContextHolder;
import com.torvavel.vtp.metier.Frontoffice;
import com.torvavel.vtp.metier.Pargen;
import com.torvavel.vtp.metier.service.IFrontofficeService;
import com.torvavel.vtp.metier.service.IPargenService;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * Cette classe lance un thread qui met en attente une socket serveur sur un port donné.
 * Lorsque que le client se connecte au serveur on récupère la socket client.
 * 
 */
public class ServeurTcpSigems implements Runnable {
	
	private ServerSocket serverSocket = null;

    private Frontoffice frontOffice;
    
    private Pargen pargen;
	
	public static void main(String[] args) {
		// Lecture du front office principal
		IFrontofficeService fos = (IFrontofficeService) SpringContextHolder.getBean("frontofficeService");
		IPargenService pargenService = (IPargenService) SpringContextHolder.getBean("pargenService");
		Frontoffice fo = fos.getFrontofficeParId(1);
		ServeurTcpSigems serveur = new ServeurTcpSigems(fo, pargenService.getFirstPargen());
		Thread thread = new Thread(serveur);
		thread.start();	    
	}
	
	public ServeurTcpSigems(Frontoffice frontOffice,Pargen pargen) {
		this.frontOffice = frontOffice;
		this.pargen = pargen;
		try {
			int port = frontOffice.getPort();
			//on demarre le serveur
			serverSocket = new ServerSocket(port);
			serverSocket.setSoTimeout(5000);
		} catch (IOException e) {
			e.printStackTrace();
			JournalLog.logException("LOG_105##"+frontOffice.getLibelle()+"@@"+frontOffice.getPort(),"MSG_ID_FRONT_OFFICE_CNX_SRV_ERR", e);
		}		
	}
	public ServeurTcpSigems(){
		this.frontOffice = frontOffice;
		try {
			int port = 18701;
			//on demarre le serveur
			serverSocket = new ServerSocket(port);
			serverSocket.setSoTimeout(5000);
		} catch (IOException e) {
			e.printStackTrace();
		}		
	}

    @Override
	public void run() {
		if (serverSocket == null) {
			// le serveur n'a pas pu être démarré (erreur déjà journalisée)
			return;
		}
		System.out.println("SERVEUR TCP SIGEMES DEMARRE,  frontoffice:"+frontOffice.getLibelle());
		//Log
		if (pargen.isTransparencePbx()) {
			JournalLog.logError("Serveur TCP SIGEMS d\u00e9marr\u00e9 : "+frontOffice.getLibelle()+" port="+frontOffice.getPort(),"LANCEMENT_DU_SERVEUR");
		}
		while (true) {
			try {
				//on attend une connexion client
				Socket clientSocket = serverSocket.accept();
				System.out.println("Connexion client SIGEMS effectu\u00e9e");
				
				//on lance un nouveau thread en lui donnant la socket client
				ProtocoleSigemsRunnable protocole = new ProtocoleSigemsRunnable(clientSocket, frontOffice, pargen);
				
				Thread thread = new Thread(protocole);
                thread.start();
			} catch (SocketTimeoutException ste){
										
	        } catch (IOException e) {
				e.printStackTrace();
				JournalLog.logException("LOG_106##"+frontOffice.getLibelle()+"@@"+frontOffice.getPort(),"MSG_ID_FRONT_OFFICE_CNX_SRV_ERR", e);
	        } 
        }
	}
    


}
