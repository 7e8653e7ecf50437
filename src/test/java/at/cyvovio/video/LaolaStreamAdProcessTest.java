/*
 * Resolves playlists with LaolaStreamAdProcess against a TestServer and checks the lists handed to
 * the download listener. The constructor registers the served paths up front: two mp4 files and
 * three token XML replies under /unas/vod/7/. One reply has status 0 and a URL, and the other two
 * have negative statuses. resolve() sets the listener, executes the process and waits until
 * results arrive. results holds the playable items in order, and mids holds the mid-roll items.
 */
package at.cyvovio.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import at.cyvovio.app.TestServer;
import at.cyvovio.video.config.LaolaAdverserveConfiguration;
import at.cyvovio.video.config.LaolaAkamaiStreamConfiguration;
import at.cyvovio.video.config.LaolaMP4StreamConfiguration;
import at.cyvovio.video.config.LaolaOverlayConfiguration;
import at.cyvovio.video.config.LaolaVastConfiguration;
import at.cyvovio.video.config.LaolaVideoConfiguration;
import at.cyvovio.video.result.LaolaStreamProcessResult;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaolaStreamAdProcessTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final TestServer server;
	private List<LaolaStreamProcessResult> results;
	private List<LaolaStreamProcessResult> mids;

	public LaolaStreamAdProcessTest() throws Exception {
		server = new TestServer();
		server.put("/main.mp4", "video", "text/xml");
		server.put("/ad_424.mp4", "ad", "text/xml");
		// Token reply for video 1: status 0 with an auth token and a stream URL, which become the
		// main item's media URL.
		server.put("/unas/vod/7/1.xml", "<data><token status=\"0\" auth=\"tok\" url=\"" + server.url("/live") + "\"/></data>", "text/xml");
		server.put("/unas/vod/7/2.xml", "<data><token status=\"-4\" statustext=\"blocked\"/></data>", "text/xml");
		server.put("/unas/vod/7/3.xml", "<data><token status=\"-3\" statustext=\"restricted\"/></data>", "text/xml");
	}

	@After
	public void stop() {
		server.close();
	}

	private void resolve(LaolaStreamAdProcess process) throws InterruptedException {
		process.setOnDownloadListener((res, mid) -> {
			results = res;
			mids = mid;
		});
		process.execute();
		TestServer.await(() -> results != null);
	}

	/**
	 * Builds a plain mp4 item pointing at the given server path.
	 */
	private LaolaMP4StreamConfiguration mp4(String path) {
		LaolaMP4StreamConfiguration conf = new LaolaMP4StreamConfiguration(app);
		conf.setMp4Url(server.url(path));
		return conf;
	}

	/**
	 * Partner 7 and the given video id select the /unas/vod/7/<id>.xml reply. The fixed timestamp
	 * keeps the sent auth value constant between runs.
	 */
	private LaolaAkamaiStreamConfiguration akamai(int videoId) {
		LaolaAkamaiStreamConfiguration conf = new LaolaAkamaiStreamConfiguration(app);
		conf.setInputBaseUrl(server.url("/unas/"));
		conf.setInputUNASSecret("secret");
		conf.setInputAppLabel("app");
		conf.setInputVersion("1.0");
		conf.setPartnerId(7);
		conf.setVideoId(videoId);
		conf.setTimestamp(1234);
		return conf;
	}

	@Test
	public void playlistHoldsPrerollMainItemAndMidrollsInOrder() throws Exception {
		LaolaStreamAdProcess process = new LaolaStreamAdProcess(app);
		LaolaVastConfiguration vast = new LaolaVastConfiguration(app);
		// The process replaces [BITRATE], and the assertion below expects the resulting URL to be
		// /ad_424.mp4.
		vast.setBaseUrl(server.url("/ad_[BITRATE].mp4"));
		vast.setPlayTime(LaolaVideoConfiguration.PlayTime.PLAY_PRE);
		process.addVideo(vast);
		process.addVideo(akamai(1));
		// Fallback for the main stream, used only if the token request fails.
		process.addFallback(mp4("/main.mp4"));
		LaolaOverlayConfiguration overlay = new LaolaOverlayConfiguration(app);
		// An overlay with a start time ends up in mids, not in results.
		overlay.setStartTime(1000);
		process.addVideo(overlay);
		resolve(process);

		// There are two playable items, the pre-roll and the main stream. The overlay is counted
		// in mids instead.
		assertEquals(2, results.size());
		assertEquals(server.url("/ad_424.mp4"), results.get(0).getMediaUrl());
		LaolaStreamProcessResult main = results.get(1);
		// The main URL adds the token as hdnea, and the backup URL also adds bkup=off.
		assertEquals(server.url("/live") + "?hdnea=tok", main.getMediaUrl());
		assertEquals(server.url("/live") + "?hdnea=tok&bkup=off", main.getMediaUrlBackup());
		assertTrue("an Akamai stream can be controlled", main.canControl());
		// The auth value sent with the token request is compared with a fixed expected string.
		assertTrue("the token is md5(\"171234secret\")", server.requests.stream()
				.anyMatch(ex -> ("" + ex.getRequestURI().getQuery()).endsWith("&auth=168079912e65d9d4d9d53c9b416a2ab4")));
		assertEquals(1, mids.size());
	}

	@Test
	public void blockedStreamFallsBackAndRestrictedOneLeavesNothing() throws Exception {
		LaolaStreamAdProcess process = new LaolaStreamAdProcess(app);
		// Video 2 answers with status -4. /missing.mp4 has no reply on the server, so the second
		// fallback is the only result.
		process.addVideo(akamai(2));
		process.addFallback(mp4("/missing.mp4"));
		process.addFallback(mp4("/main.mp4"));
		resolve(process);
		assertEquals(1, results.size());
		assertEquals(server.url("/main.mp4"), results.get(0).getMediaUrl());

		// Cleared so that resolve() waits for the new process instead of returning at once with
		// the old list.
		results = null;
		process = new LaolaStreamAdProcess(app);
		process.addVideo(mp4("/ad_424.mp4"));
		// Video 3 answers with status -3. It has no fallback, so it adds nothing, while the mp4
		// before it stays.
		process.addVideo(akamai(3));
		LaolaAdverserveConfiguration ad = new LaolaAdverserveConfiguration(app);
		ad.setAdBaseUrl(server.url("/ads"));
		ad.setAdAppIdentifier("app");
		ad.setAdCommercial("clip");
		ad.setAdPosition("Video1");
		process.addVideo(ad);
		resolve(process);
		assertEquals("the restricted stream is dropped, the served mp4 stays", 1, results.size());
		// The ad request path is made of the base URL, app identifier, commercial, a seven-digit
		// number starting with 1, and '@' followed by the position.
		assertTrue(server.requests.stream().anyMatch(ex -> ex.getRequestURI().getPath().matches("/ads/app/clip/1\\d{6}@Video1")));
	}
}
