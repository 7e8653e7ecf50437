package at.cyvovio;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Test helper: an HTTP server on 127.0.0.1 answering its pages (\"*\": any other path) with 200 and anything else with 404; it notes the paths asked for. */
public class LocalServer implements AutoCloseable {

	public final Map<String, String> pages = new HashMap<>();
	public final List<String> requested = new CopyOnWriteArrayList<>();
	private final HttpServer server;

	public LocalServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			requested.add(exchange.getRequestURI().getPath());
			String page = pages.getOrDefault(exchange.getRequestURI().getPath(), pages.get("*"));
			byte[] body = page == null ? new byte[0] : page.getBytes(StandardCharsets.UTF_8);
			boolean head = "HEAD".equals(exchange.getRequestMethod()) || body.length == 0;
			exchange.sendResponseHeaders(page == null ? 404 : 200, head ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				if (!head) out.write(body);
			}
		});
		server.start();
	}

	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	@Override
	public void close() {
		server.stop(0);
	}
}
