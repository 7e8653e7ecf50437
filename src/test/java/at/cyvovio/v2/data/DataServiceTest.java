/*
 * Drives DataServiceHelper requests through DataService against a local TestServer and checks
 * three things: the result codes a ResultReceiver collects, what TestApp stores from the parsed
 * data, and the loader row in LaolaConfigProvider. Robolectric only records started services, so
 * startServices() drains those intents into one service instance. runServices() then waits until a
 * finished or failed code arrives. The tests cover XML and JSON fetches, joining a running load,
 * reloading after a stale loading state, conditional requests after a failure, broken documents
 * and the image cache.
 */
package at.cyvovio.v2.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import at.cyvovio.app.TeamHandler;
import at.cyvovio.app.TestApp;
import at.cyvovio.app.TestServer;
import at.cyvovio.data.contentprovider.LaolaConfigProvider;
import at.cyvovio.v2.settings.LaolaConstantsV2;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class DataServiceTest {

	private TestApp app;
	private TestServer server;
	/**
	 * Collects each result code in arrival order. The await lambdas read the list while the
	 * service is still working.
	 */
	private final List<Integer> codes = new CopyOnWriteArrayList<>();
	/**
	 * Results are posted through a handler on the main looper.
	 */
	private final ResultReceiver receiver = new ResultReceiver(new Handler(Looper.getMainLooper())) {
		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {
			codes.add(resultCode);
		}
	};

	@Before
	public void setUp() throws Exception {
		app = (TestApp) RuntimeEnvironment.getApplication();
		server = new TestServer();
	}

	@After
	public void tearDown() {
		server.close();
	}

	/** Runs the services Android was asked to start until the receiver hears an end. */
	private void runServices() throws Exception {
		startServices();
		// Blocks until either end code has been received, so assertions after this line see the
		// final outcome.
		TestServer.await(() -> codes.contains(DataService.RESULT_FINISHED) || codes.contains(DataService.RESULT_FAILED));
	}

	private void startServices() {
		// One service instance takes the intents started meanwhile, as on Android.
		DataService service = Robolectric.buildService(DataService.class).create().get();
		Intent intent;
		// Start ids count up from 1, one per intent, in the order the app started them. The loop
		// ends when no started service is left.
		for (int id = 1; (intent = shadowOf(app).getNextStartedService()) != null; id++) {
			service.onStartCommand(intent, 0, id);
		}
	}

	@Test
	public void fetchXMLParsesIntoTheWriterAndResetsTheLoaderRow() throws Exception {
		server.put("/table.xml", "<table><team name=\"Rapid\"/><team name=\"Austria\"/></table>", "text/xml")
				.headers.put("Last-Modified", "Sat, 12 Dec 2026 10:00:00 GMT");
		DataServiceHelper.getInstance().fetchXML(app, server.url("/table.xml"), "table", receiver, null);
		runServices();

		assertTrue(codes.contains(DataService.RESULT_FINISHED));
		// TestApp keeps each parsed result. For "table" the result is a TeamHandler whose team
		// names follow document order.
		assertEquals("[Rapid, Austria]", ((TeamHandler) app.stored.get(0)).teams.toString());
		// The loader row may not be written yet when the finish code arrives, so the check repeats
		// until the state is back to idle and the Last-Modified header is stored as
		// lastheaderdate.
		TestServer.await(() -> {
			try (Cursor c = app.getContentResolver().query(LaolaConfigProvider.LOADERCONFIG_CONTENT_URI, null, null, null, null)) {
				c.moveToFirst();
				return c.getInt(c.getColumnIndexOrThrow("state")) == LaolaConstantsV2.LOADING_STATE.STATE_IDLE.ordinal()
						&& "Sat, 12 Dec 2026 10:00:00 GMT".equals(c.getString(c.getColumnIndexOrThrow("lastheaderdate")));
			}
		});
	}

	@Test
	public void secondRequestJoinsTheRunningProcess() throws Exception {
		// The two-second delay keeps the first load running while the second request arrives.
		server.put("/table.xml", "<table><team name=\"LASK\"/></table>", "text/xml").delayMs = 2000;
		List<Integer> second = new CopyOnWriteArrayList<>();
		DataServiceHelper.getInstance().fetchXML(app, server.url("/table.xml"), "table", receiver, null);
		// A ResultReceiver with a null handler runs onReceiveResult on whichever thread sends the
		// result.
		DataServiceHelper.getInstance().fetchXML(app, server.url("/table.xml"), "table", new ResultReceiver(null) {
			@Override
			protected void onReceiveResult(int resultCode, Bundle resultData) {
				second.add(resultCode);
			}
		}, null);
		runServices();

		// The second caller hears only LOADING and then the first load's FINISHED. The server sees
		// one request, and one result is stored.
		assertEquals(Arrays.asList(DataService.RESULT_LOADING, DataService.RESULT_FINISHED), second);
		assertEquals(1, server.requests.size());
		assertEquals(1, app.stored.size());
	}

	@Test
	public void rowLeftLoadingByAnEndedServiceLoadsAgain() throws Exception {
		server.put("/table.xml", "<table><team name=\"Sturm\"/></table>", "text/xml");
		DataServiceHelper.getInstance().fetchXML(app, server.url("/table.xml"), "table", receiver, null);
		runServices();
		ContentValues loading = new ContentValues();
		// Leaves the row marked as loading, as if a service had ended mid-load. The next fetch
		// must load again instead of waiting on a process that no longer runs.
		loading.put("state", LaolaConstantsV2.LOADING_STATE.STATE_LOADING.ordinal());
		app.getContentResolver().update(LaolaConfigProvider.LOADERCONFIG_CONTENT_URI, loading, null, null);
		codes.clear();
		DataServiceHelper.getInstance().fetchXML(app, server.url("/table.xml"), "table", receiver, null);
		runServices();

		assertTrue(codes.contains(DataService.RESULT_FINISHED));
		assertEquals(2, server.requests.size());
	}

	@Test
	public void failedReloadKeepsTheDateThatANotModifiedReloadSends() throws Exception {
		TestServer.Reply reply = server.put("/table.xml", "<table><team name=\"Rapid\"/></table>", "text/xml");
		reply.headers.put("Last-Modified", "Sat, 12 Dec 2026 10:00:00 GMT");
		DataServiceHelper.getInstance().fetchXML(app, server.url("/table.xml"), "table", receiver, null);
		runServices();
		reply.headers.put("Last-Modified", "Sun, 13 Dec 2026 10:00:00 GMT");
		// Runs a 500 reload first and then a 304 reload. Before each one, the loop waits until one
		// row has state 0, so the fetch isn't joined to the previous load.
		for (int status : new int[] { 500, 304 }) {
			reply.status = status;
			codes.clear();
			TestServer.await(() -> {
				try (Cursor c = app.getContentResolver().query(LaolaConfigProvider.LOADERCONFIG_CONTENT_URI, null, "state=0", null, null)) {
					return c.getCount() == 1;
				}
			});
			DataServiceHelper.getInstance().fetchXML(app, server.url("/table.xml"), "table", receiver, null);
			runServices();
		}

		assertTrue(codes.contains(DataService.RESULT_FINISHED) && !codes.contains(DataService.RESULT_FAILED));
		// requests.get(2) is the 304 reload. It must carry the first load's Last-Modified value,
		// because the failed 500 reload must not store the newer header it received.
		assertEquals("Sat, 12 Dec 2026 10:00:00 GMT", server.requests.get(2).getRequestHeaders().getFirst("If-Modified-Since"));
		// The 304 reply adds no new result, so only the first load's data is stored.
		assertEquals(1, app.stored.size());
	}

	@Test
	public void brokenDocumentFails() throws Exception {
		// Truncated XML makes parsing fail. The result is RESULT_FAILED, with nothing stored.
		server.put("/broken.xml", "<table><team", "text/xml");
		DataServiceHelper.getInstance().fetchXML(app, server.url("/broken.xml"), "broken", receiver, null);
		runServices();

		assertTrue(codes.contains(DataService.RESULT_FAILED));
		assertTrue(app.stored.isEmpty());
	}

	@Test
	public void fetchJSONHandsTheArrayToTheHandler() throws Exception {
		server.put("/news.json", "[{\"title\":\"Derby\"}]", "application/json");
		DataServiceHelper.getInstance().fetchJSON(app, server.url("/news.json"), "news", receiver, null);
		runServices();

		assertTrue(codes.contains(DataService.RESULT_FINISHED));
		assertEquals("Derby", ((JSONArray) app.stored.get(0)).getJSONObject(0).getString("title"));
	}

	@Test
	public void fetchJSONReadsAQuotedCharset() throws Exception {
		// The charset parameter is quoted, and content type parsing must still accept it.
		server.put("/news.json", "[{\"title\":\"Derby\"}]", "application/json; charset=\"utf-8\"");
		DataServiceHelper.getInstance().fetchJSON(app, server.url("/news.json"), "news", receiver, null);
		runServices();

		assertTrue(codes.contains(DataService.RESULT_FINISHED));
	}

	@Test
	public void loadImageShowsTheFetchedImageAlsoAfterAFailedFetch() throws Exception {
		Bitmap bmp = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(0xff336699);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, png);
		TestServer.Reply reply = server.put("/logo.png", png.toByteArray(), "image/png");
		// The first fetch of the image is answered with status 500.
		reply.status = 500;
		ImageView iv = new ImageView(app);
		// Requests a 20 by 10 image from a 40 by 20 source.
		app.getImageCache().loadImage(iv, server.url("/logo.png"), 20, 10, -1, null);
		startServices();
		// Waits for the failed fetch to end: one request has been made and the loader row is back
		// in state 0.
		TestServer.await(() -> {
			try (Cursor c = app.getContentResolver().query(LaolaConfigProvider.LOADERCONFIG_CONTENT_URI, null, "state=0", null, null)) {
				return server.requests.size() == 1 && c.getCount() == 1;
			}
		});
		// Runs pending main-looper work so the failure is fully handled before the next fetch
		// starts.
		shadowOf(Looper.getMainLooper()).idle();
		reply.status = 200;

		// Fetches the same URL again, now answered with 200. The image must appear even though
		// this URL failed before.
		app.getImageCache().loadImage(iv, server.url("/logo.png"), 20, 10, -1, null);
		startServices();
		TestServer.await(() -> iv.getDrawable() != null);

		Bitmap shown = ((BitmapDrawable) iv.getDrawable()).getBitmap();
		// The 40-pixel-wide source is shown at the requested width of 20, and the pixel check
		// confirms the decoded colour.
		assertEquals(20, shown.getWidth());
		assertEquals(0xff336699, shown.getPixel(1, 1));
	}
}
