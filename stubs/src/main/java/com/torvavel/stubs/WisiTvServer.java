package com.torvavel.stubs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the WISI TV head-end that the WISI link (tv/was/TvConnection over TvClient) connects
 * to as a TCP client. Loopback server: {@code java -cp ... com.torvavel.stubs.WisiTvServer PORT}.
 *
 * It takes the frames as TvClient writes them: a frame ends with ETX; an open carries the TV post on
 * 4 digits then the bouquet on 2 digits, a close carries the post alone (TvClient's prefixes, filler
 * and acknowledgement literals are blank in this tree, so they are spoken as written: empty). The
 * server keeps the state of each post and answers every frame as TvClient reads an answer:
 * STX + acknowledgement + ETX.
 */
public class WisiTvServer {

	static final char STX = 0x02;
	static final char ETX = 0x03;
	static final String ACK = ""; // TvClient's acknowledgement literal is blank

	/** post -> bouquet of the open TV posts */
	static final Map<String, String> open = new TreeMap<String, String>();

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		ServerSocket server = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
		System.out.println("WISI stand-in listening on 127.0.0.1:" + port);
		while (true) {
			Socket s = server.accept();
			System.out.println("client " + s.getRemoteSocketAddress());
			try {
				serve(s.getInputStream(), s.getOutputStream());
			} catch (IOException e) {
				System.out.println("connection lost: " + e.getMessage());
			}
			s.close();
		}
	}

	static void serve(InputStream in, OutputStream out) throws IOException {
		StringBuilder frame = new StringBuilder();
		int b;
		while ((b = in.read()) != -1) {
			if (b != ETX) {
				if (b != STX) {
					frame.append((char) b);
				}
				continue;
			}
			String body = frame.toString();
			frame.setLength(0);
			System.out.println("<-- [" + body + "]");
			if (body.length() == 6) {
				open.put(body.substring(0, 4), body.substring(4));
				System.out.println("open post " + body.substring(0, 4) + " bouquet " + body.substring(4));
			} else if (body.length() == 4) {
				String was = open.remove(body);
				System.out.println("close post " + body + (was == null ? " (was not open)" : ""));
			} else {
				System.out.println("unknown frame, ignored");
				continue;
			}
			System.out.println("open posts " + open);
			out.write((STX + ACK + ETX).getBytes(StandardCharsets.ISO_8859_1));
			out.flush();
		}
	}
}
