/*
 * Opens one TCP connection per instance and performs a request and reply on it. The constructor
 * connects at once and sets a five-second read timeout. send writes the frame unchanged, flushes
 * it, then reads up to 120 bytes of reply. close releases the socket and must be called by the
 * owner, because send leaves the socket open on success.
 */
package com.torvavel.roomservice.frontoffice.sigems;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;

public class ClientTcpSigems {

	private Socket socket;
	private static String defaultHost= "127.0.0.1";
	private static int defaultPort=18701;
	/**
	 * Sends a fixed test frame, with extra text appended after its line feed, to the default host
	 * and port; send only logs the reply.
	 */
	public static void main(String[] args) {
		AbonneSigems aboSigems1ENH= new AbonneSigems();
		aboSigems1ENH.idDossier("007");
		aboSigems1ENH.setNom("DUPONT");
		aboSigems1ENH.setPrenom("ALEXANDRE");
		aboSigems1ENH.genre("MR");
		aboSigems1ENH.valeur("1");
		aboSigems1ENH.chambre("ABO 4095");
		aboSigems1ENH.service("CHIR");
		aboSigems1ENH.typeTransaction("ENH");

		String trameTest= "\r1         DUPONT              ALEXANDRE      MR                   AAA         75.00                CH-3112         LEH\n"; 
		trameTest = trameTest+"sdkfjksdjfklsdjfkjsdf";
		try {
			ClientTcpSigems cs = new ClientTcpSigems();
			cs.send(trameTest);
			cs.close();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}		
	}
	
	public void close(){
		try {
			socket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public ClientTcpSigems() throws UnknownHostException, IOException{
		this(defaultHost, defaultPort);
	}
	
	public ClientTcpSigems(String adresse, int port) throws UnknownHostException, IOException{
		this.socket= new Socket(adresse, port);
		// Each blocking read in send fails with a SocketTimeoutException after 5000 ms without
		// data.
		socket.setSoTimeout(5000);

	}
	
	public String send(String trame){
		PrintWriter pw = null;
		BufferedReader reader = null;
		// Returned unchanged when no byte arrives or when an I/O error, a timeout included,
		// interrupts the exchange; bytes read before such an error are dropped.
		String reponse="N/A";
		try {
			System.out.println("Le client envoie la trame suivante : |"+ trame+"|");
			pw = new PrintWriter(socket.getOutputStream());
			pw.print(trame);
			pw.flush();	  
			System.out.println("Client en attente de lecture !");
			// A response frame is 120 characters long
			byte[] buffer= new byte[120];
			// Reads until 120 bytes have arrived or the peer closes the connection. The String is
			// built only from the bytes actually read.
			int lu = 0;
			int n;
			while (lu < buffer.length && (n = socket.getInputStream().read(buffer, lu, buffer.length - lu)) != -1) {
				lu += n;
			}
			if (lu > 0) {
				// Decoded with the platform default charset.
				reponse = new String(buffer, 0, lu);
			}
			System.out.println("Reponse lu par le client="+reponse);
		} catch (IOException e) {
			e.printStackTrace();
			// Closing the writer also closes the socket's output stream.
			if (pw != null){
				pw.flush();
				pw.close();
			}
		}
		return reponse;
	}	
}
