package com.torvavel.stubs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for an Aastra 400 switch reached over telnet (TelnetSaeConnection +
 * CommandeSaeAASTRA400, answers read by ReponseSaeAASTRA400). Loopback server:
 * {@code java -cp ... com.torvavel.stubs.Aastra400Switch PORT [USER PASSWORD]}.
 *
 * Login: "Username: ", "Password: ", then "\r\nI" + session number + "\r\n" (or
 * "\r\nSorry, incorrect login\r\n" and the line is closed). Commands are tab-separated lines ended
 * by CR: h3 room open/close, h12 line open/close, h6 wake-up set/clear, h7 extension state, h4 name;
 * "h" hangs up ("*"). Each command is answered "command TAB extension TAB result CRLF": "ok" when
 * done, the state digit for h7 (0 free, 1 busy = line open), or "eN" on error (e1 unknown
 * command, e2 bad extension, e3 bad argument, e4 room already in that state, e5 line already
 * closed, e6 no wake-up to clear).
 */
public class Aastra400Switch {

	static class Poste {
		boolean chambreOuverte;
		boolean ligneOuverte;
		String reveil;
		String nom;
	}

	private static final String EOL = "\r\n";
	private final Map<String, Poste> postes = new HashMap<>();
	private final AtomicInteger sessions = new AtomicInteger();
	private final String user;
	private final String password;

	public Aastra400Switch(String user, String password) {
		this.user = user;
		this.password = password;
	}

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		Aastra400Switch pabx = new Aastra400Switch(args.length > 1 ? args[1] : null, args.length > 2 ? args[2] : null);
		try (ServerSocket server = new ServerSocket(port, 50, java.net.InetAddress.getLoopbackAddress())) {
			System.out.println("Aastra 400 stand-in listening on 127.0.0.1:" + server.getLocalPort());
			while (true) {
				Socket s = server.accept();
				new Thread(() -> pabx.session(s)).start();
			}
		}
	}

	void session(Socket s) {
		try (Socket socket = s) {
			InputStream in = socket.getInputStream();
			OutputStream out = socket.getOutputStream();
			ecrire(out, "Username: ");
			String u = lireLigne(in);
			ecrire(out, "Password: ");
			String p = lireLigne(in);
			if (u == null || p == null) {
				return;
			}
			if ((user != null && !user.equals(u)) || (password != null && !password.equals(p))) {
				ecrire(out, EOL + "Sorry, incorrect login" + EOL);
				return;
			}
			ecrire(out, EOL + "I" + String.format("%03d", sessions.incrementAndGet() % 1000) + EOL);
			String ligne;
			while ((ligne = lireLigne(in)) != null) {
				if (ligne.isEmpty()) {
					continue;
				}
				System.out.println("<- [" + ligne.replace("\t", "\\t") + "]");
				if (ligne.equals("h")) {
					ecrire(out, "*" + EOL);
					break;
				}
				String reponse = traiter(ligne.split("\t", -1));
				System.out.println("-> [" + reponse.replace("\t", "\\t") + "]");
				ecrire(out, reponse + EOL);
			}
		} catch (IOException e) {
			System.out.println("session ended: " + e.getMessage());
		}
	}

	synchronized String traiter(String[] f) {
		String cde = f[0];
		String poste = f.length > 1 ? f[1].trim() : "";
		String arg = f.length > 2 ? f[2].trim() : null;
		String arg2 = f.length > 3 ? f[3].trim() : null;
		String debut = cde + "\t" + poste + "\t";
		if (!cde.matches("h(3|4|6|7|12)")) {
			return debut + "e1";
		}
		if (!poste.matches("[0-9]+")) {
			return debut + "e2";
		}
		Poste p = postes.computeIfAbsent(poste, k -> new Poste());
		switch (cde) {
		case "h3": { // room open 1 / close 0
			if (!"1".equals(arg) && !"0".equals(arg)) return debut + "e3";
			boolean ouvrir = "1".equals(arg);
			if (p.chambreOuverte == ouvrir) return debut + "e4";
			p.chambreOuverte = ouvrir;
			return debut + "ok";
		}
		case "h12": { // line open 1 (+ reception extension) / close 0
			if ("1".equals(arg)) {
				p.ligneOuverte = true;
				return debut + "ok";
			}
			if (!"0".equals(arg)) return debut + "e3";
			if (!p.ligneOuverte) return debut + "e5";
			p.ligneOuverte = false;
			return debut + "ok";
		}
		case "h6": { // wake-up 1 HHMM / 0
			if ("1".equals(arg)) {
				if (arg2 == null || !arg2.matches("([01][0-9]|2[0-3])[0-5][0-9]")) return debut + "e3";
				p.reveil = arg2;
				return debut + "ok";
			}
			if (!"0".equals(arg)) return debut + "e3";
			if (p.reveil == null) return debut + "e6";
			p.reveil = null;
			return debut + "ok";
		}
		case "h4": { // name shown on the extension
			if (arg == null) return debut + "e3";
			p.nom = arg;
			return debut + "ok";
		}
		default: // h7: state of the extension
			return debut + (p.ligneOuverte ? "1" : "0");
		}
	}

	private static void ecrire(OutputStream out, String s) throws IOException {
		out.write(s.getBytes(StandardCharsets.ISO_8859_1));
		out.flush();
	}

	/** Reads up to CR or LF (a CRLF pair ends one line); null at end of stream. */
	private static String lireLigne(InputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		int c;
		while ((c = in.read()) != -1) {
			// LF after CR, and the NUL a telnet client puts after a bare CR, belong to the last line
			if ((c == '\n' || c == 0) && sb.length() == 0) {
				continue;
			}
			if (c == '\r' || c == '\n') {
				return sb.toString();
			}
			sb.append((char) c);
		}
		return sb.length() > 0 ? sb.toString() : null;
	}
}
