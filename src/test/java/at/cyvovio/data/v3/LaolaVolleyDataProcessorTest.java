/*
 * Runs one XML, one JSON and one plain string request through a single LaolaVolleyDataProcessor
 * queue against a TestServer. Teams and News stand in for handlers a host app would supply. Teams
 * gathers the text of team elements as they close, and News reads the first title once the root
 * array is ready, then signals finished or error. All three requests are added before
 * processQueue, and the test waits for three callbacks in any order before checking each handler's
 * result. Teams is also used by class name in LaolaConfigurationManagerTest.
 */
package at.cyvovio.data.v3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import at.cyvovio.app.TestServer;
import at.cyvovio.data.v3.parsing.json.ILaolaJSONParseListener;
import at.cyvovio.data.v3.parsing.json.LaolaJSONParserEventHandler;
import at.cyvovio.data.v3.parsing.string.ILaolaStringFetchingListener;
import at.cyvovio.data.v3.parsing.xml.ILaolaXMLParseListener;
import at.cyvovio.data.v3.parsing.xml.LaolaXMLParserEventHandler;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaolaVolleyDataProcessorTest {

	/** A host app's XML handler: collects <team> texts. */
	public static class Teams extends LaolaXMLParserEventHandler {
		/**
		 * Filled during parsing and read later on the test thread, hence a copy-on-write list.
		 */
		public final List<String> teams = new CopyOnWriteArrayList<>();

		public Teams(Context ctx, String url, Bundle extras) {
			super(ctx, url, extras);
		}

		public void startDoc() {
		}

		public void endDoc() {
		}

		public void startElement(String name, Map<String, String> attributes) {
		}

		/**
		 * Element text is only known when the element closes, so it is taken here; for example,
		 * <team>Rapid</team> adds Rapid.
		 */
		public void endElement(String name, String value) {
			if (name.equals("team")) {
				teams.add(value);
			}
		}
	}

	/** A host app's JSON handler: reads the first title. */
	public static class News extends LaolaJSONParserEventHandler {
		public String title;

		public News(Context ctx, ILaolaJSONParseListener listener, String url) {
			super(ctx, listener, url);
		}

		@Override
		public void readyToParse() {
			try {
				// Reads index 0 of the root array; an empty array or a missing title throws
				// JSONException, which is reported through error instead of finished.
				title = getRootArray().getJSONObject(0).getString("title");
				finished();
			} catch (JSONException e) {
				error(e);
			}
		}
	}

	private TestServer server;
	private final List<Object> events = new CopyOnWriteArrayList<>();

	@Before
	public void setUp() throws Exception {
		server = new TestServer();
	}

	@After
	public void tearDown() {
		server.close();
	}

	@Test
	public void xmlJsonAndStringRequests() throws Exception {
		server.put("/table.xml", "<table><team>Rapid</team><team>Admira</team></table>", "text/xml");
		server.put("/news.json", "[{\"title\":\"Derby\"}]", "application/json");
		server.put("/motd.txt", "Servus", "text/plain");
		Context ctx = RuntimeEnvironment.getApplication();
		LaolaVolleyDataProcessor processor = new LaolaVolleyDataProcessor(ctx);
		Teams teams = new Teams(ctx, server.url("/table.xml"), null);
		// The JSON listener goes to the handler itself, not to the processor, so News reports to
		// it through finished and error.
		News news = new News(ctx, new ILaolaJSONParseListener() {
			public void onParseFinished(String url) {
				events.add(url);
			}

			public void onJSONParsingError(Exception e, String url) {
				events.add(e);
			}
		}, server.url("/news.json"));

		processor.addXMLRequest(server.url("/table.xml"), teams, new ILaolaXMLParseListener() {
			public void onXMLParsingFinished(LaolaXMLParserEventHandler handler) {
				events.add(handler);
			}

			public void onXMLParsingError(Exception exc, LaolaXMLParserEventHandler handler) {
				events.add(exc);
			}
		});
		// The JSON request needs only the handler, which already holds its URL and listener.
		processor.addJsonObjectRequest(news);
		processor.addStringRequest(server.url("/motd.txt"), new ILaolaStringFetchingListener() {
			public void onStringFetchingFinished(String url, String res) {
				events.add(res);
			}

			public void onStringFetchingError(Exception e, String url) {
				events.add(e);
			}
		});
		processor.processQueue();
		// The three callbacks can arrive in any order, so the checks use contains rather than
		// positions.
		TestServer.await(() -> events.size() == 3);

		assertTrue(events.contains(teams));
		assertEquals("[Rapid, Admira]", teams.teams.toString());
		assertTrue(events.contains(server.url("/news.json")));
		assertEquals("Derby", news.title);
		assertTrue(events.contains("Servus"));
	}
}
