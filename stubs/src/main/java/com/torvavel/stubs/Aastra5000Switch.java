package com.torvavel.stubs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for an Aastra 5000 switch reached over a socket (SocketSaeConnection +
 * CommandeSaeAASTRA5000, answers read by ReponseSaeStandard). Loopback server:
 * {@code java -cp ... com.torvavel.stubs.Aastra5000Switch PORT [PASSWORD]}.
 *
 * A frame is "LLLTTT02 FFFFF.." (LLL = frame length + 4, TTT = thread number, FFFFF.. = function)
 * followed by its fields; it has no terminator, so LLL tells how much to read. Each frame gets one
 * line: the first 13 characters (LLL, TTT, " 01 ", first 3 function digits), the 4-character code
 * at 13-16 ("0000" done) and the data the state commands decode (STP, PRV, VMS). The switch keeps,
 * per extension, categories, line, wake-up and voice-mail lock, and per DDI (SDA) its extension,
 * code and credit, and answers from that state.
 */
public class Aastra5000Switch {

	static class Poste {
		String catJour = "00", catNuit = "00";
		boolean ligneOuverte;
		String reveil; // HHMM or null
		boolean messagerieVerrouillee;
	}

	static class Sda {
		String poste; // null when free
		String code;
		int credit;
	}

	private final Map<String, Poste> postes = new HashMap<>();
	private final Map<String, Sda> sdas = new HashMap<>();
	private final String motDePasse;

	public Aastra5000Switch(String motDePasse) {
		this.motDePasse = motDePasse;
	}

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		Aastra5000Switch pabx = new Aastra5000Switch(args.length > 1 ? args[1] : null);
		try (ServerSocket server = new ServerSocket(port, 50, java.net.InetAddress.getLoopbackAddress())) {
			System.out.println("Aastra 5000 stand-in listening on 127.0.0.1:" + server.getLocalPort());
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
			String trame;
			while ((trame = lireTrame(socket, in)) != null) {
				System.out.println("<- [" + trame + "]");
				String reponse = traiter(trame);
				System.out.println("-> [" + reponse + "]");
				out.write((reponse + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
				out.flush();
				// a refused login closes the session
				if (reponse.substring(13, 17).equals("1107")) {
					break;
				}
			}
		} catch (IOException e) {
			System.out.println("session ended: " + e.getMessage());
		}
	}

	/** Reads one frame: its 3-digit length, then the rest (stops early after 500 ms of silence). */
	private String lireTrame(Socket socket, InputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		socket.setSoTimeout(0);
		while (sb.length() < 3) {
			int c = in.read();
			if (c == -1) {
				return null;
			}
			if (c != '\r' && c != '\n') {
				sb.append((char) c);
			}
		}
		int attendu;
		try {
			attendu = Integer.parseInt(sb.toString().trim()) - 4;
		} catch (NumberFormatException e) {
			attendu = Integer.MAX_VALUE;
		}
		socket.setSoTimeout(500);
		try {
			while (sb.length() < attendu) {
				int c = in.read();
				if (c == -1) {
					break;
				}
				sb.append((char) c);
			}
		} catch (SocketTimeoutException e) {
			// frame shorter than announced: handled as it is
		}
		return sb.toString();
	}

	synchronized String traiter(String t) {
		if (t.length() < 15) {
			return reponse(t, "1000", "");
		}
		String fonction = t.substring(6, Math.min(15, t.length())).replace(" ", "");
		String data = t.length() > 17 ? t.substring(17) : "";
		// login "029TTT00 01107 password  "
		if (fonction.startsWith("0001107")) {
			String pwd = t.substring(15).trim();
			if (motDePasse != null && !motDePasse.equals(pwd)) {
				return reponse(t, "1107", "");
			}
			return reponse(t, "0000", "");
		}
		if (!fonction.startsWith("02")) {
			return reponse(t, "1001", "");
		}
		String f = fonction.substring(2);
		String champ1 = champ(data, 0, 6);
		switch (f) {
		case "01103": { // OPP / CLP: categories day and night
			if (!numero(champ1)) return reponse(t, "2001", "");
			Poste p = poste(champ1);
			p.catJour = champ(data, 8, 10);
			p.catNuit = champ(data, 10, 12);
			return reponse(t, "0000", "");
		}
		case "02101": // OPL
		case "02102": { // CLL
			if (!numero(champ1)) return reponse(t, "2001", "");
			poste(champ1).ligneOuverte = f.equals("02101");
			return reponse(t, "0000", "");
		}
		case "00101": { // OPR: "  1 HHMM"
			if (!numero(champ1)) return reponse(t, "2001", "");
			String hhmm = champ(data, 10, 14);
			if (!hhmm.matches("([01][0-9]|2[0-3])[0-5][0-9]")) return reponse(t, "2020", "");
			poste(champ1).reveil = hhmm;
			return reponse(t, "0000", "");
		}
		case "00102": { // CLR
			if (!numero(champ1)) return reponse(t, "2001", "");
			Poste p = poste(champ1);
			if (p.reveil == null) return reponse(t, "2031", "");
			p.reveil = null;
			return reponse(t, "0000", "");
		}
		case "03100": { // STP: state of the extension
			if (!numero(champ1)) return reponse(t, "2001", "");
			Poste p = poste(champ1);
			StringBuilder d = new StringBuilder(pad(champ1, 6));
			d.append(pad("", 33 - 17 - 6));
			d.append(p.ligneOuverte ? "01" : "00").append(p.catJour).append(p.catNuit);
			d.append(pad("", 45 - 39));
			d.append(p.reveil != null ? "1" : "0").append(' ').append(p.reveil != null ? p.reveil : "0000");
			d.append(pad("", 63 - 51)).append('0');
			return reponse(t, "0000", d.toString());
		}
		case "08103": { // SDA (sda + extension) / SDL (sda alone, or sda + physical number)
			if (!numero(champ1)) return reponse(t, "2002", "");
			String numero = champ(data, 8, 14);
			Sda s = sda(champ1);
			if (numero.isEmpty()) {
				if (s.poste == null) return reponse(t, "2009", "");
				s.poste = null;
				return reponse(t, "0000", "");
			}
			if (numero.equals(s.poste)) return reponse(t, "2010", "");
			s.poste = numero;
			return reponse(t, "0000", "");
		}
		case "08100": { // SDAV: shows the extension of the sda
			if (!numero(champ1)) return reponse(t, "2002", "");
			Sda s = sda(champ1);
			return reponse(t, "0000", pad(champ1, 6) + "  " + pad(s.poste == null ? "" : s.poste, 6));
		}
		case "091030": { // COD / COL
			if (!numero(champ1)) return reponse(t, "2002", "");
			String code = champ(data, 6, 10);
			sda(champ1).code = code.isEmpty() ? null : code;
			return reponse(t, "0000", "");
		}
		case "071031": { // PRC: credit in hex
			if (!numero(champ1)) return reponse(t, "2002", "");
			try {
				sda(champ1).credit = Integer.parseInt(champ(data, 6, 10), 16);
			} catch (NumberFormatException e) {
				return reponse(t, "2003", "");
			}
			return reponse(t, "0000", "");
		}
		case "071030": { // PRS: credit back to zero
			if (!numero(champ1)) return reponse(t, "2002", "");
			sda(champ1).credit = 0;
			return reponse(t, "0000", "");
		}
		case "07100": { // PRV: balance in tenths, hex, at 37-40
			if (!numero(champ1)) return reponse(t, "2002", "");
			String hex = String.format("%04X", Math.min(0xFFFF, sda(champ1).credit * 10));
			return reponse(t, "0000", pad(champ1, 6) + pad("", 37 - 17 - 6) + hex);
		}
		case "13100": { // VMS: mailbox counts at 33, 38, 43, 48
			if (!numero(champ1)) return reponse(t, "2001", "");
			Poste p = poste(champ1);
			if (p.messagerieVerrouillee) return reponse(t, "000B", "");
			p.messagerieVerrouillee = true;
			return reponse(t, "0000", pad(champ1, 6) + pad("", 33 - 17 - 6) + "000  000  000  000");
		}
		case "13102": { // VMR
			if (!numero(champ1)) return reponse(t, "2001", "");
			Poste p = poste(champ1);
			if (!p.messagerieVerrouillee) return reponse(t, "000B", "");
			p.messagerieVerrouillee = false;
			return reponse(t, "0000", "");
		}
		default:
			return reponse(t, "1001", "");
		}
	}

	private Poste poste(String n) {
		return postes.computeIfAbsent(n, k -> new Poste());
	}

	private Sda sda(String n) {
		return sdas.computeIfAbsent(n, k -> new Sda());
	}

	private static boolean numero(String s) {
		return s.matches("[0-9]+");
	}

	private static String champ(String data, int debut, int fin) {
		if (data.length() <= debut) return "";
		return data.substring(debut, Math.min(fin, data.length())).trim();
	}

	private static String pad(String s, int n) {
		StringBuilder sb = new StringBuilder(s);
		while (sb.length() < n) sb.append(' ');
		return sb.toString();
	}

	/** LLL TTT " 01 " + 3 function digits, then the code at 13-16, then the data. */
	private static String reponse(String trame, String code, String data) {
		String thread = trame.length() >= 6 ? trame.substring(3, 6) : "000";
		String fonction = trame.length() >= 12 ? trame.substring(9, 12) : "000";
		String corps = thread + " 01 " + fonction + code + data;
		return String.format("%03d", corps.length() + 3 + 4) + corps;
	}
}
