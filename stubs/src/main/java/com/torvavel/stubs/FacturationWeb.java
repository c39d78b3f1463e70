package com.torvavel.stubs;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the product's billing web application (GET /VisualTaxeWeb/facturation?id=ROOM&type=facture),
 * which is not part of this project. It listens on 127.0.0.1 at the port given as argument (default 8888,
 * the setting port.tomcat), checks the request and answers "OK" on the first line for a well-formed
 * invoice request of a room id, or "ERREUR ..." otherwise (the callers treat anything but "OK" as a failure).
 * Start: java -cp "target/classes:target/lib/*" com.torvavel.stubs.FacturationWeb 8888
 */
public final class FacturationWeb {

	private FacturationWeb() {
	}

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/VisualTaxeWeb/facturation", FacturationWeb::facturer);
		server.start();
		return server;
	}

	static void facturer(HttpExchange exchange) throws IOException {
		Map<String, String> params = new HashMap<>();
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(pair.substring(0, eq), pair.substring(eq + 1));
				}
			}
		}
		String reponse;
		if (!"facture".equals(params.get("type"))) {
			reponse = "ERREUR type " + params.get("type");
		} else if (params.get("id") == null || !params.get("id").matches("\\d+")) {
			reponse = "ERREUR id " + params.get("id");
		} else {
			reponse = "OK";
			System.out.println("facture chambre id=" + params.get("id"));
		}
		byte[] body = (reponse + "\n").getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8888;
		start(port);
		System.out.println("Facturation (stand-in) sur 127.0.0.1:" + port + "/VisualTaxeWeb/facturation");
	}
}
