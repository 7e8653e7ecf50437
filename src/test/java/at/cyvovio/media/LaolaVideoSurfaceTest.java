/*
 * Plays, pauses, seeks and finishes a clip on a LaolaVideoSurface, then plays a second clip, and
 * plays it again after the surface is destroyed and stopped. Each shadow player reports a 5 second
 * length and a 320 by 180 video size, and emulates calls made in an invalid state. Every created
 * shadow is kept in players, so the test can check each player's state by index. play starts a URL
 * and waits until the listener has heard a new event.
 */
package at.cyvovio.media;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;

import at.cyvovio.app.TestServer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LaolaVideoSurfaceTest {

	private final List<String> heard = new ArrayList<>();
	private final List<ShadowMediaPlayer> players = new ArrayList<>();

	private void play(LaolaVideoSurface surface, String url) throws InterruptedException {
		int before = heard.size();
		surface.playVideo(url);
		TestServer.await(() -> heard.size() > before);
	}

	@Test
	public void playsPausesSeeksEndsAndPlaysTheNextVideo() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(5000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> {
			// The video size is set through reflection on the shadow's fields.
			ReflectionHelpers.setField(shadow, "videoWidth", 320);
			ReflectionHelpers.setField(shadow, "videoHeight", 180);
			// EMULATE makes calls in a wrong player state behave as a real player would, instead
			// of failing the test.
			shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
			players.add(shadow);
			// The next player is held 2 s of UI time in the making, so the progress loop ticks meanwhile.
			for (long end = SystemClock.uptimeMillis() + 2000, limit = System.currentTimeMillis() + 5000;
					players.size() == 2 && SystemClock.uptimeMillis() < end && System.currentTimeMillis() < limit; ) {
				// Sleeps in 10 ms steps; the 5 second wall-clock limit ends the wait even if UI
				// time never reaches its 2 second mark.
				LockSupport.parkNanos(10_000_000);
			}
		});
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LaolaVideoSurface surface = new LaolaVideoSurface(activity);
		activity.setContentView(surface);
		surface.init();
		surface.setMediaListener(new LaolaVideoSurface.MediaListener() {
			public void onStart(long duration) { heard.add("start " + duration); }
			public void onEnd() { heard.add("end"); }
			public void onError() { heard.add("error"); }
			public void onProgress(long position) { }
			public void onBufferFinished(int percent) { }
			public void onShowControls(boolean display) { }
			public void onHideControls() { }
		});

		play(surface, Uri.fromFile(File.createTempFile("clip", ".mp4")).toString());
		ShadowMediaPlayer player = players.get(0);
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
		surface.pause();
		assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
		surface.seek(2000);
		shadowOf(Looper.getMainLooper()).idle();
		// After the looper runs, the seek to 2000 is applied to the paused player.
		assertEquals(2000, player.getCurrentPositionRaw());
		surface.resume();
		// 3000 ms of looper time covers the remaining 3000 ms of the 5000 ms clip from position
		// 2000, so the end event fires.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertEquals("start 5000", heard.get(0));
		assertEquals("end", heard.get(heard.size() - 1));

		String next = Uri.fromFile(File.createTempFile("next", ".mp4")).toString();
		play(surface, next);
		// The second clip gets a new player rather than reusing the first.
		assertEquals(Uri.parse(next), players.get(1).getSourceUri());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(1).getState());

		// resume and seek after the surface is destroyed must not stop stop from moving the second
		// player to END.
		surface.surfaceDestroyed(surface.getHolder());
		surface.resume();
		surface.seek(0);
		surface.stop();
		assertEquals(ShadowMediaPlayer.State.END, players.get(1).getState());
		play(surface, next);
		// Playing again after stop creates a third player, which starts normally.
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(2).getState());
	}
}
