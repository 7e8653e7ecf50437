/*
 * Tests the queue of string and XML parsing requests in LaolaConfigurationManager against a
 * TestServer, with a shared listener that logs started, finished and error. One test polls a
 * string and checks both the repeated fetches and the progress reports. Another adds a request
 * from inside a finished callback. The last shows that a failed XML request can be queued again
 * and fetched anew. tearDown stops updates and clears the queue before closing the server, so no
 * polling outlives the test.
 */
package at.cyvovio.data.v3.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import at.cyvovio.app.TestServer;
import at.cyvovio.data.v3.LaolaVolleyDataProcessorTest;
import at.cyvovio.data.v3.parsing.string.LaolaStringContainer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaolaConfigurationManagerTest {

	private TestServer server;
	private LaolaConfigurationManager manager;
	private final List<String> events = new CopyOnWriteArrayList<>();
	private final ILaolaParsingFinishedListener listener = new ILaolaParsingFinishedListener() {
		public void parsingFinished(String url, int parsingOrder) {
			events.add("finished");
		}

		public void parsingStarted(String url, int parsingOrder) {
			events.add("started");
		}

		public void parsingError(Exception e, String url, int parsingOrder) {
			events.add("error");
		}
	};

	@Before
	public void setUp() throws Exception {
		server = new TestServer();
		manager = new LaolaConfigurationManager(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		manager.stopUpdatingAndClearQueue();
		server.close();
	}

	@Test
	public void polledStringIsFetchedAgainWithProgressOutOfTheInterval() throws Exception {
		server.put("/ticker.txt", "1:0", "text/plain");
		List<int[]> progress = new CopyOnWriteArrayList<>();
		// The progress listener receives a total and a finished count, and every report in this
		// test must give a total of 1000.
		manager.addStringParsingRequest(server.url("/ticker.txt"), "UTF-8", 1, 0, 500, listener,
				(total, finished) -> progress.add(new int[] { total, finished }), false);
		manager.parseQueue();
		// At least two finished events show that the polled string was fetched more than once.
		TestServer.await(() -> events.stream().filter("finished"::equals).count() >= 2);

		assertTrue(server.requests.size() >= 2);
		// Fetched strings end up in the LaolaStringContainer instance, keyed by their URL.
		assertEquals("1:0", LaolaStringContainer.getInstance().getStringForKey(server.url("/ticker.txt")));
		for (int[] p : progress) {
			assertEquals(1000, p[0]);
		}
	}

	@Test
	public void listenerThatAddsTheUrlWhenFinishedHearsTheNextFetch() throws Exception {
		server.put("/ticker.txt", "1:0", "text/plain");
		String url = server.url("/ticker.txt");
		manager.addStringParsingRequest(url, "UTF-8", 1, 0, new ILaolaParsingFinishedListener() {
			public void parsingFinished(String u, int parsingOrder) {
				// Queues the same URL again from inside parsingFinished; the shared listener must
				// then hear that second fetch finish.
				manager.addStringParsingRequest(url, "UTF-8", 0, 1, listener, false);
			}

			public void parsingStarted(String u, int parsingOrder) {
			}

			public void parsingError(Exception e, String u, int parsingOrder) {
			}
		}, false);
		manager.parseQueue();
		TestServer.await(() -> events.contains("finished"));
	}

	@Test
	public void failedXmlRequestIsFetchedAgainOnTheNextQueue() throws Exception {
		String handler = LaolaVolleyDataProcessorTest.Teams.class.getName();
		// table.xml has no reply yet, so this first request ends in an error.
		manager.addXMLParsingRequest(server.url("/table.xml"), "UTF-8", handler, 0, 0, listener, false);
		manager.parseQueue();
		TestServer.await(() -> events.contains("error"));

		server.put("/table.xml", "<table><team>Rapid</team></table>", "text/xml");
		manager.addXMLParsingRequest(server.url("/table.xml"), "UTF-8", handler, 0, 0, listener, false);
		manager.parseQueue();
		TestServer.await(() -> events.contains("finished"));
		// Two requests reached the server, so the retry was fetched again and not answered from a
		// cache.
		assertEquals(2, server.requests.size());
	}
}
