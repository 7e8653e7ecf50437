/*
 * Runs the stand-ins of the servers the app talks to (a game's server and a sign-in service are not
 * rebuilt) on this machine: http on 127.0.0.1:80 and https on 127.0.0.1:443, with the certificate
 * that the build makes with keytool. stubs/hosts points the app's host names here; the Host header
 * picks the stand-in.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandIns {

	private static HttpServer http;
	private static HttpsServer https;
	private static GameServer game;
	private static SignInServer signIn;

	/** Starts both stand-ins once per JVM with fresh state; later calls only reset their state. */
	public static synchronized void start() throws Exception {
		game = new GameServer();
		signIn = new SignInServer();
		if (http != null) {
			return;
		}
		HttpHandler router = new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
				try {
					if (host.equals("api.club.example") || host.equals("login.portal.example")) {
						signIn.handle(exchange);
					} else {
						game.handle(exchange);
					}
				} catch (RuntimeException e) {
					e.printStackTrace();
					reply(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
				}
			}
		};
		http = HttpServer.create();
		bind(http, 80);
		http.createContext("/", router);
		http.start();

		KeyStore keys = KeyStore.getInstance("JKS");
		try (InputStream in = new FileInputStream(System.getProperty("standin.keystore", "target/stubs/server.jks"))) {
			keys.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, "changeit".toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		https = HttpsServer.create();
		bind(https, 443);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		https.createContext("/", router);
		https.start();
	}

	/** Binds the port, waiting while another run on this machine holds it. */
	private static void bind(HttpServer server, int port) throws Exception {
		for (int wait = 0;; wait++) {
			try {
				server.bind(new InetSocketAddress("127.0.0.1", port), 0);
				return;
			} catch (BindException e) {
				if (wait == 300) {
					throw e;
				}
				Thread.sleep(1000);
			}
		}
	}

	public static synchronized void stop() {
		if (http != null) {
			http.stop(0);
			https.stop(0);
			http = null;
			https = null;
		}
	}

	public static GameServer game() {
		return game;
	}

	public static SignInServer signIn() {
		return signIn;
	}

	/** The query and, for a form POST, the body's fields. */
	static Map<String, String> params(HttpExchange exchange) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		String query = exchange.getRequestURI().getRawQuery();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
			int eq = part.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(part.substring(0, eq), "UTF-8"), URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
			}
		}
		return params;
	}

	static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		// a new connection for each request: the JDK's server at times leaves a reused one unanswered
		exchange.getResponseHeaders().set("Connection", "close");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
