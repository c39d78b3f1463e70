package com.torvavel.stubs;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the Ucopia Wifi controller's delegate interface, which cannot be had here. It listens on
 * 127.0.0.1 at the port given as argument (default 8090), on any path, so a Parwifi address such as
 * http://127.0.0.1:8090/ucopia reaches it. It keeps the user accounts in memory and answers the GET
 * requests ClientUcopia sends (deleg_id, deleg_pwd, action, user_id, user_pwd, user_grp, banuser_option):
 * adduser, deluser, banuser, moduser answer "0:OK" when done; listusers answers one line per account,
 * "login;lastname;firstname" (accounts created here have no names). Every other answer is "N:TEXT" with a
 * code of this stand-in's own, which ClientUcopia records as a failure. With two more arguments the
 * delegate login and password are checked.
 * Start: java -cp "target/classes:target/lib/*" com.torvavel.stubs.UcopiaController 8090 [DELEG_ID DELEG_PWD]
 */
public final class UcopiaController {

	/** One account: password, group, banned flag. */
	public static final class Account {
		public String pwd;
		public String grp;
		public boolean banned;
	}

	private final Map<String, Account> accounts = new LinkedHashMap<>();
	private final String delegId;
	private final String delegPwd;
	private HttpServer server;

	public UcopiaController(String delegId, String delegPwd) {
		this.delegId = delegId;
		this.delegPwd = delegPwd;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
		UcopiaController c = new UcopiaController(args.length > 2 ? args[1] : null, args.length > 2 ? args[2] : null);
		c.start(port);
		System.out.println("Ucopia stand-in on http://127.0.0.1:" + c.port() + "/");
	}

	public UcopiaController start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
		return this;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** @return the account, or null */
	public synchronized Account account(String login) {
		return accounts.get(login);
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> p = new HashMap<>();
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					p.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		String body = answer(p);
		System.out.println(exchange.getRequestURI() + " -> " + body.replace("\n", " | "));
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
		if (bytes.length > 0) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		}
		exchange.close();
	}

	synchronized String answer(Map<String, String> p) {
		String action = p.get("action");
		String user = p.get("user_id");
		if (p.get("deleg_id") == null || p.get("deleg_pwd") == null) {
			return "1:MISSING_DELEGATE";
		}
		if (delegId != null && !(delegId.equals(p.get("deleg_id")) && delegPwd.equals(p.get("deleg_pwd")))) {
			return "2:BAD_DELEGATE";
		}
		if ("listusers".equals(action)) {
			StringBuilder sb = new StringBuilder();
			for (String login : accounts.keySet()) {
				sb.append(login).append(";;\n");
			}
			return sb.toString();
		}
		if (action == null || !action.matches("adduser|deluser|banuser|moduser")) {
			return "3:UNKNOWN_ACTION";
		}
		if (user == null || user.isEmpty()) {
			return "4:MISSING_USER_ID";
		}
		Account a = accounts.get(user);
		if ("adduser".equals(action)) {
			if (a != null) {
				return "5:USER_EXISTS";
			}
			a = new Account();
			a.pwd = p.get("user_pwd");
			a.grp = p.get("user_grp");
			accounts.put(user, a);
			return "0:OK";
		}
		if (a == null) {
			return "6:UNKNOWN_USER";
		}
		if ("deluser".equals(action)) {
			accounts.remove(user);
		} else if ("banuser".equals(action)) {
			String option = p.get("banuser_option");
			if (!"true".equals(option) && !"false".equals(option)) {
				return "7:BAD_BANUSER_OPTION";
			}
			a.banned = "true".equals(option);
		} else {
			a.pwd = p.get("user_pwd");
			a.grp = p.get("user_grp");
		}
		return "0:OK";
	}
}
