/*
 * Tests LaolaDataWorker, reached through TestApp, against a TestServer that hosts a feed list.
 * Each feed item maps a content URI to an XML address, an encoding, a minup value and a parser
 * class name, and the worker looks that name up inside PARSER_PACKAGE. setUp points the static
 * settings at the server, so the worker fetches the feed config before the data. lookup returns
 * the first callback: the content URI on success or a LaolaError. Separate tests match the error
 * subclass for an unknown URI, a missing parser class, broken XML and a missing file, and the rest
 * cover merged and cancelled lookups and image scaling.
 */
package at.cyvovio.data.dataio.contentretriever;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import at.cyvovio.app.TeamHandler;
import at.cyvovio.app.TestApp;
import at.cyvovio.app.TestServer;
import at.cyvovio.data.error.LaolaDataError;
import at.cyvovio.data.error.LaolaParserNotFoundError;
import at.cyvovio.data.error.LaolaUriFormatError;
import at.cyvovio.error.LaolaError;
import at.cyvovio.receivers.LaolaLoadingReceiver;
import at.cyvovio.settings.LaolaDataSettings;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class LaolaDataWorkerTest {

	private TestApp app;
	private TestServer server;
	/**
	 * Filled from worker callbacks while the test thread polls it, hence a copy-on-write list.
	 */
	private final List<Object> events = new CopyOnWriteArrayList<>();
	/**
	 * Progress is ignored; the ready URI and errors are recorded in arrival order.
	 */
	private final LaolaDataWorker.ILaolaDataProcessingListener listener = new LaolaDataWorker.ILaolaDataProcessingListener() {
		public void dataProgress(float k, Uri content) {
		}

		public void dataContentReady(Uri content) {
			events.add(content);
		}

		public void dataError(LaolaError error) {
			events.add(error);
		}
	};

	@Before
	public void setUp() throws Exception {
		app = (TestApp) RuntimeEnvironment.getApplication();
		server = new TestServer();
		// Three items read table.xml and differ only in parser: TeamHandler, its nested First
		// class, and PlayerHandler, which the tests expect not to resolve; gone.xml gets no reply
		// at all.
		server.put("/feeds.xml", "<feeds>"
				+ "<item name=\"laola/data/table\" xml=\"" + server.url("/table.xml") + "\" enc=\"utf-8\" minup=\"0\" pars=\"TeamHandler\"/>"
				+ "<item name=\"laola/data/first\" xml=\"" + server.url("/table.xml") + "\" enc=\"utf-8\" minup=\"0\" pars=\"TeamHandler$First\"/>"
				+ "<item name=\"laola/data/broken\" xml=\"" + server.url("/broken.xml") + "\" enc=\"utf-8\" minup=\"0\" pars=\"TeamHandler\"/>"
				+ "<item name=\"laola/data/gone\" xml=\"" + server.url("/gone.xml") + "\" enc=\"utf-8\" minup=\"0\" pars=\"TeamHandler\"/>"
				+ "<item name=\"laola/data/noparser\" xml=\"" + server.url("/table.xml") + "\" enc=\"utf-8\" minup=\"0\" pars=\"PlayerHandler\"/>"
				+ "</feeds>", "text/xml");
		server.put("/table.xml", "<table><team name=\"Sturm\"/><team name=\"WAC\"/></table>", "text/xml");
		server.put("/broken.xml", "<table><team", "text/xml");
		// These are static settings, so every worker in the process reads this feed list and loads
		// parsers from at.cyvovio.app.
		LaolaDataSettings.FEED_URI_XML_LOCATION = server.url("/feeds.xml");
		LaolaDataSettings.PARSER_PACKAGE = "at.cyvovio.app.";
	}

	@After
	public void tearDown() {
		server.close();
	}

	/**
	 * Starts a lookup and blocks until any event arrives; it returns index 0, so tests that look
	 * up twice clear events in between.
	 */
	private Object lookup(String uri) throws Exception {
		app.getLaolaDataWorker().lookupContent(Uri.parse(uri), listener, null);
		TestServer.await(() -> !events.isEmpty());
		return events.get(0);
	}

	@Test
	public void feedConfigThenParseFillsTheHostHandler() throws Exception {
		assertEquals(Uri.parse("laola/data/table"), lookup("laola/data/table"));
		// The handler that parsed the data is taken from the last entry of TestApp.stored.
		assertEquals("[Sturm, WAC]", ((TeamHandler) app.stored.get(app.stored.size() - 1)).teams.toString());
	}

	@Test
	public void earlyStopIsSuccessAndBrokenXmlIsADataError() throws Exception {
		// TeamHandler$First stops after one team, and the worker still reports success with just
		// Sturm stored.
		assertEquals(Uri.parse("laola/data/first"), lookup("laola/data/first"));
		assertEquals("[Sturm]", ((TeamHandler) app.stored.get(app.stored.size() - 1)).teams.toString());
		events.clear();
		assertTrue(lookup("laola/data/broken") instanceof LaolaDataError);
	}

	@Test
	public void mergedLookupsEndLoadingOnceAndCancelledOnesStay() throws Exception {
		// One complete lookup runs first, and its event and broadcasts are cleared, so only the
		// following calls are counted.
		lookup("laola/data/table");
		events.clear();
		shadowOf(app).clearBroadcastIntents();
		List<String> loading = new CopyOnWriteArrayList<>();
		LaolaLoadingReceiver.registerReceiver(app, new LaolaLoadingReceiver.LoadingListener() {
			public void onLoadStarted() {
				loading.add("started");
			}

			public void onLoadEnded() {
				loading.add("ended");
			}
		});
		// The interval is static, so it is saved here and restored in finally even if a call
		// throws.
		int interval = LaolaDataSettings.FETCH_INTERVALS;
		// The queue is worked off a second after the first lookup, so all four calls meet there.
		LaolaDataSettings.FETCH_INTERVALS = 1000;
		try {
			app.getLaolaDataWorker().lookupContent(Uri.parse("laola/data/table"), listener, null);
			app.getLaolaDataWorker().lookupContent(Uri.parse("laola/data/table"), listener, null);
			app.getLaolaDataWorker().lookupContent(Uri.parse("laola/data/first"), listener, null);
			// Cancelling the first lookup leaves only the two table lookups to report, so two
			// events are expected.
			app.getLaolaDataWorker().cancelProcessing(Uri.parse("laola/data/first"), listener);
		} finally {
			LaolaDataSettings.FETCH_INTERVALS = interval;
		}
		TestServer.await(() -> events.size() == 2);
		// The sleep and one second of looper time give any late callback or broadcast a chance to
		// appear, so the counts below also show that nothing extra came.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		assertEquals(2, events.size());
		// The merged calls produce a single LOADING_ENDED broadcast, and the receiver hears one
		// start and one end.
		assertEquals(1, shadowOf(app).getBroadcastIntents().stream().filter(i -> i.getAction().endsWith("LOADING_ENDED")).count());
		assertEquals("[started, ended]", loading.toString());
		LaolaLoadingReceiver.unregisterReceiver(app);
	}

	@Test
	public void unknownUriIsAFormatError() throws Exception {
		assertTrue(lookup("laola/data/unknown") instanceof LaolaUriFormatError);
	}

	@Test
	public void missingParserClassIsAParserNotFoundError() throws Exception {
		assertTrue(lookup("laola/data/noparser") instanceof LaolaParserNotFoundError);
	}

	@Test
	public void noConnectionAndNoCacheIsADataError() throws Exception {
		// gone.xml is never put on the server and nothing is cached for it, so the lookup fails
		// with a data error.
		assertTrue(lookup("laola/data/gone") instanceof LaolaDataError);
	}

	@Test
	public void imageLookupScalesAndMissingImageAnswersNull() throws Exception {
		// A 40 by 20 PNG; with a maxdim of 10 it must come back 10 pixels wide.
		Bitmap bmp = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, png);
		server.put("/logo.png", png.toByteArray(), "image/png");
		// Records the bitmap, or the URL when content is null, so a miss can be told apart from a
		// hit.
		LaolaDataWorker.ILaolaImageProcessingListener images = (content, url, maxdim) -> events.add(content == null ? url : content);

		app.getLaolaDataWorker().lookupImage(server.url("/logo.png"), images, 10);
		TestServer.await(() -> events.size() == 1);
		assertEquals(10, ((Bitmap) events.get(0)).getWidth());

		app.getLaolaDataWorker().lookupImage(server.url("/none.png"), images, 10);
		TestServer.await(() -> events.size() == 2);
		// A missing image is answered with null content, which the listener records as its URL.
		assertEquals(server.url("/none.png"), events.get(1));
	}
}
