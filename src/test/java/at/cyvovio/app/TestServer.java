/*
 * A small HTTP server on a free loopback port. Each request is recorded along with its body, and
 * the server answers with the Reply set for its path, or 404. Tests set replies with put, build
 * request URLs with url, and use await to run the Robolectric main looper until a condition holds.
 * It is AutoCloseable, for try-with-resources.
 */
package at.cyvovio.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** A local HTTP server on 127.0.0.1 for the tests: serves set replies and records requests. */
public class TestServer implements AutoCloseable {

	/**
	 * A reply whose fields can be changed after put returns it: status (200 by default), a delay
	 * before answering, a body and its headers.
	 */
	public static class Reply {
		public int status = 200;
		public long delayMs;
		public byte[] body;
		public Map<String, String> headers = new ConcurrentHashMap<>();
	}

	public final List<HttpExchange> requests = new CopyOnWriteArrayList<>();
	public final List<String> bodies = new CopyOnWriteArrayList<>();
	/**
	 * Keyed by path alone, since handle looks up getRequestURI().getPath(), so /ad?x=1 finds the
	 * reply for /ad.
	 */
	private final Map<String, Reply> replies = new ConcurrentHashMap<>();
	private final HttpServer server;

	public TestServer() throws IOException {
		// Port 0 lets the system choose a free port; a backlog of 0 takes the system default.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// A single context at "/" receives every path.
		server.createContext("/", this::handle);
		server.start();
	}

	public String url(String path) {
		// Built with the port that was actually bound.
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	public Reply put(String path, byte[] body, String contentType) {
		Reply r = new Reply();
		r.body = body;
		r.headers.put("Content-Type", contentType);
		// Putting the same path again replaces its reply.
		replies.put(path, r);
		return r;
	}

	public Reply put(String path, String body, String contentType) {
		return put(path, body.getBytes(StandardCharsets.UTF_8), contentType);
	}

	private void handle(HttpExchange ex) throws IOException {
		requests.add(ex);
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// The whole request body is read and stored, an empty string for GET.
		in.transferTo(buf);
		bodies.add(buf.toString(StandardCharsets.UTF_8));
		Reply r = replies.get(ex.getRequestURI().getPath());
		if (r == null) {
			// -1 sends no body at all.
			ex.sendResponseHeaders(404, -1);
		} else {
			try {
				// Simulates a slow server; an interrupt ends the exchange with an IOException.
				Thread.sleep(r.delayMs);
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
			r.headers.forEach(ex.getResponseHeaders()::add);
			boolean head = ex.getRequestMethod().equals("HEAD");
			// A HEAD reply sends its headers with -1 and writes no body.
			ex.sendResponseHeaders(r.status, head ? -1 : r.body.length);
			if (!head) {
				ex.getResponseBody().write(r.body);
			}
		}
		ex.close();
	}

	@Override
	public void close() {
		// Stops at once, without waiting for open exchanges.
		server.stop(0);
	}

	/** Runs the main looper until cond holds (10 s at most). */
	public static void await(BooleanSupplier cond) throws InterruptedException {
		// Fails after 10 seconds of wall-clock time.
		long end = System.currentTimeMillis() + 10000;
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// Advances the paused main looper by 100 ms so posted and delayed work runs, then
			// sleeps briefly so server and background threads can progress.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(10);
		}
	}
}
