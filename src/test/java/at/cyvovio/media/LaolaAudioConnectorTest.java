/*
 * Binds two LaolaAudioConnector clients to one LaolaAudioPlayerService built by Robolectric and
 * checks that start, pause, stop and error events reach every bound client. The media info
 * provider gives each source 60 seconds and, for any source other than the song file, schedules an
 * error 100 ms in. idle runs the main looper so that the service's messages are delivered before
 * each check.
 */
package at.cyvovio.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;

@RunWith(RobolectricTestRunner.class)
public class LaolaAudioConnectorTest {

	private final List<String> heard = new ArrayList<>();

	private LaolaAudioConnector connector(final String name) {
		// Each connector tags its events with its name, so the order across both clients can be
		// checked.
		LaolaAudioConnector connector = new LaolaAudioConnector() {};
		connector.setOnAudioPlayerListener(new LaolaAudioConnector.OnAudioPlayerListener() {
			public void onPlayStarted(String url) { heard.add(name + " started"); }
			public void onPlayStopped(String url) { heard.add(name + " stopped"); }
			public void onPlayError(String url) { heard.add(name + " error"); }
		});
		return connector;
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void serviceReportsStartStopPauseAndErrorsToEveryClient() throws Exception {
		final String song = Uri.fromFile(File.createTempFile("song", ".mp3")).toString();
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			MediaInfo info = new MediaInfo(60000, 0);
			if (!source.toString().contains(song)) info.scheduleErrorAtOffset(100, 1, 0);
			return info;
		});
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LaolaAudioPlayerService service = Robolectric.buildService(LaolaAudioPlayerService.class).create().get();
		// Robolectric hands this binder to bindService calls for the service's component, so both
		// connectors reach the same service instance.
		shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(activity, LaolaAudioPlayerService.class), service.onBind(null));
		LaolaAudioConnector first = connector("first");
		LaolaAudioConnector second = connector("second");
		// playAudio answers false until a connector is bound.
		assertFalse("not bound yet", first.playAudio(song, "Song"));
		first.doBindService(activity);
		second.doBindService(activity);
		idle(0);

		assertTrue(first.playAudio(song, "Song"));
		idle(0);
		assertEquals(Arrays.asList("first started", "second started"), heard);
		assertTrue(service.getMediaPlayer().isPlaying());
		// The pause command goes straight through the connector's mService messenger.
		first.mService.send(Message.obtain(null, LaolaAudioPlayerService.AUDIO_SERVER_PAUSE));
		idle(0);
		assertFalse(service.getMediaPlayer().isPlaying());
		assertTrue(second.stopAudio());
		idle(0);
		// Only the first four events are compared, since further events may follow the stop.
		assertEquals(Arrays.asList("first started", "second started", "first stopped", "second stopped"), heard.subList(0, 4));

		heard.clear();
		// After the second client unbinds, only the first hears the broken file start and then
		// fail at 100 ms.
		second.doUnbindService(activity);
		first.playAudio(Uri.fromFile(File.createTempFile("broken", ".mp3")).toString(), "Broken");
		idle(200);
		assertEquals(Arrays.asList("first started", "first error"), heard);
	}
}
