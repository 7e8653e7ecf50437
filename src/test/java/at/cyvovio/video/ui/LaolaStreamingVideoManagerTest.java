/*
 * Plays playlists through LaolaStreamingVideoManager inside an activity and drives the VideoView
 * shadows by hand. Completion, prepare and error listeners are invoked directly, and the main
 * looper clock is advanced with idle() so timed overlays and mid-rolls fire. The listener records
 * callbacks into events and flips the fullscreen flag, so each test compares the event list with
 * the expected sequence. item() fills in a result's URL and play time, and child() finds the nth
 * direct child of a given type.
 */
package at.cyvovio.video.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.VideoView;

import at.cyvovio.common.R;
import at.cyvovio.video.config.LaolaVideoConfiguration.PlayTime;
import at.cyvovio.video.result.LaolaAdverserveStreamProcessResult;
import at.cyvovio.video.result.LaolaOverlayStreamProcessResult;
import at.cyvovio.video.result.LaolaStreamProcessResult;
import at.cyvovio.video.result.LaolaVastStreamProcessResult;
import at.cyvovio.video.ui.views.LaolaGoogleVastPlayer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class LaolaStreamingVideoManagerTest {

	private final List<String> events = new ArrayList<>();
	private boolean fullscreen = false;

	private final LaolaStreamingVideoManager.VideoListener listener = new LaolaStreamingVideoManager.VideoListener() {
		public void onCompleted(LaolaStreamProcessResult res) { events.add("completed " + res.getPlayTime()); }
		public void onAllCompleted() { events.add("all completed"); }
		public void onError(LaolaStreamProcessResult res, Exception e) { events.add("error"); }
		public boolean isFullscreen() { return fullscreen; }
		public void toggleFullscreen() { fullscreen = !fullscreen; }
		public void onVideoPaused() { events.add("paused"); }
		public void onVideoResumed() { events.add("resumed"); }
		public void onVideoSeeked() { events.add("seeked"); }
	};

	/**
	 * Sets the URL and play time on any result subtype and returns it with its own type, so
	 * subclass setters can be called afterwards.
	 */
	private static <T extends LaolaStreamProcessResult> T item(T res, String url, PlayTime time) {
		res.setMediaUrl(url);
		res.setPlayTime(time);
		return res;
	}

	/**
	 * Searches only direct children and counts only those of the given type, where nth 0 is the
	 * first match. The test fails if there are fewer matches.
	 */
	private static <T extends View> T child(ViewGroup group, Class<T> type, int nth) {
		for (int i = 0; i < group.getChildCount(); i++) {
			if (type.isInstance(group.getChildAt(i)) && nth-- == 0) return type.cast(group.getChildAt(i));
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	/**
	 * Advances the main looper clock by ms and runs the tasks that fall due. 0 runs only what is
	 * due now.
	 */
	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void playsVastAdMainItemMidrollsAndOverlayWithControlBar() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LaolaStreamingVideoManager manager = new LaolaStreamingVideoManager(activity);
		activity.setContentView(manager);
		// Temp files give real file URIs. Their content doesn't matter, because playback is driven
		// through the shadows.
		String ad = Uri.fromFile(File.createTempFile("vast", ".mp4")).toString();
		String main = Uri.fromFile(File.createTempFile("main", ".mp4")).toString();
		LaolaStreamProcessResult mainItem = item(new LaolaStreamProcessResult(), main, PlayTime.PLAY_MAIN);
		mainItem.setCanControl(true);
		LaolaOverlayStreamProcessResult overlay = item(new LaolaOverlayStreamProcessResult(), null, PlayTime.PLAY_MID);
		// Any layout serves as the overlay content, since the test only counts the frame's
		// children.
		overlay.setAdLayoutId(R.layout.layout_paged_grid);
		overlay.setStartTime(1000);
		overlay.setShowTime(500);
		LaolaAdverserveStreamProcessResult midroll = item(new LaolaAdverserveStreamProcessResult(), ad, PlayTime.PLAY_MID);
		midroll.setStartTime(2000);
		// The playlist order is pre-roll and then main item. Mid-rolls are set separately and
		// carry their own start times.
		manager.setVideos(new ArrayList<>(Arrays.asList(item(new LaolaVastStreamProcessResult(), ad, PlayTime.PLAY_PRE), mainItem)));
		manager.setMidrolls(Arrays.asList(overlay, midroll));
		manager.setVideoListener(listener);
		// A one-element array lets the lambda record the clicked URL.
		final String[] clicked = {null};
		manager.setAdClickListener((res, url) -> clicked[0] = url);

		// the VAST ad: the IMA stand-in hands the ad tag URL to the player and ends with its end
		manager.start();
		idle(0);
		// An ACTION_UP on the ad player counts as a tap and passes the ad's URL to the click
		// listener.
		child(manager, LaolaGoogleVastPlayer.class, 0).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertEquals("a tap on the ad reaches the host", ad, clicked[0]);
		// The ad's VideoView is the first child of the ad player.
		VideoView adView = (VideoView) child(manager, LaolaGoogleVastPlayer.class, 0).getChildAt(0);
		ShadowVideoView adShadow = shadowOf(adView);
		assertEquals(ad, adShadow.getVideoPath());
		assertTrue(adView.isPlaying());
		// Ending the ad reports PLAY_PRE as completed and moves on to the main item.
		adShadow.getOnCompletionListener().onCompletion(null);
		idle(0);
		assertEquals(Arrays.asList("completed PLAY_PRE"), events);

		// the main item with the control bar
		VideoView mainView = child(manager, VideoView.class, 0);
		ShadowVideoView mainShadow = shadowOf(mainView);
		assertEquals(main, mainShadow.getVideoURIString());
		// With a 10000 ms duration, seek progress 500 lands at 5000 ms, as the assertion below
		// checks.
		mainShadow.setDuration(10000);
		mainShadow.getOnPreparedListener().onPrepared(null);
		assertTrue(mainView.isPlaying());
		LaolaStreamingMediaControls controls = child(manager, LaolaStreamingMediaControls.class, 0);
		assertEquals(View.VISIBLE, controls.getVisibility());
		// The play button toggles playback: the first click pauses, the second resumes.
		controls.findViewById(R.id.newvid_play_button).performClick();
		assertFalse(mainView.isPlaying());
		controls.findViewById(R.id.newvid_fullscreen_button).performClick();
		assertTrue(fullscreen);
		SeekBar seek = controls.findViewById(R.id.newvid_video_progress);
		// The seek is applied when tracking stops, and it reports "seeked".
		shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 500, true);
		shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
		assertEquals(5000, mainView.getCurrentPosition());
		controls.findViewById(R.id.newvid_play_button).performClick();
		// Toggling fullscreen adds no event. Only the pause, seek and resume are recorded.
		assertEquals(Arrays.asList("completed PLAY_PRE", "paused", "seeked", "resumed"), events);

		// the overlay comes after 1 s and goes after its 0.5 s show time
		FrameLayout overlayFrame = child(manager, FrameLayout.class, 0);
		// 1000 ms reaches the overlay's start time, and 500 ms more its show time, after which the
		// frame is invisible again.
		idle(1000);
		assertEquals(View.VISIBLE, overlayFrame.getVisibility());
		assertEquals(1, overlayFrame.getChildCount());
		idle(500);
		assertEquals(View.INVISIBLE, overlayFrame.getVisibility());

		// the mid-roll hides the main video; afterwards the main video goes on where it was
		idle(500);
		// The mid-roll plays in the manager's second VideoView child while the main view is gone.
		VideoView midView = child(manager, VideoView.class, 1);
		assertEquals(View.VISIBLE, midView.getVisibility());
		assertEquals(View.GONE, mainView.getVisibility());
		shadowOf(midView).getOnCompletionListener().onCompletion(null);
		assertEquals(View.VISIBLE, mainView.getVisibility());
		mainView.seekTo(0); // the reopen of VideoView.resume()
		// Preparing again restores the 5000 ms position saved before the mid-roll.
		mainShadow.getOnPreparedListener().onPrepared(null);
		assertEquals(5000, mainView.getCurrentPosition());

		// the end of the main item ends the playlist, and the main video stays finished
		mainShadow.getOnCompletionListener().onCompletion(null);
		idle(0);
		assertEquals("all completed", events.get(events.size() - 1));
		assertEquals(ShadowVideoView.START, mainShadow.getCurrentVideoState());
	}

	@Test
	public void aFailingAdIsSkippedAndAFailingStreamTriesItsBackupOnce() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LaolaStreamingVideoManager manager = new LaolaStreamingVideoManager(activity);
		activity.setContentView(manager);
		LaolaStreamProcessResult mainItem = item(new LaolaStreamProcessResult(), "http://127.0.0.1:9/main.m3u8", PlayTime.PLAY_MAIN);
		mainItem.setMediaUrlBackup("http://127.0.0.1:9/backup.m3u8");
		manager.setVideos(new ArrayList<>(Arrays.asList(
				item(new LaolaVastStreamProcessResult(), "http://127.0.0.1:9/ad.mp4", PlayTime.PLAY_PRE), mainItem)));
		manager.setVideoListener(listener);
		manager.start();
		idle(0);
		VideoView adView = (VideoView) child(manager, LaolaGoogleVastPlayer.class, 0).getChildAt(0);
		// An ad error counts like a completion: PLAY_PRE is reported as completed and no error
		// event appears.
		shadowOf(adView).getOnErrorListener().onError(null, 1, 0);
		idle(0);
		assertEquals(Arrays.asList("completed PLAY_PRE"), events);

		ShadowVideoView mainShadow = shadowOf(child(manager, VideoView.class, 0));
		// The first error on the main stream switches the same view to the backup URL.
		mainShadow.getOnErrorListener().onError(null, 1, 0);
		assertEquals("http://127.0.0.1:9/backup.m3u8", mainShadow.getVideoURIString());
		// A second error gives up on the item: it is reported as completed, then all completed,
		// with no error event.
		mainShadow.getOnErrorListener().onError(null, 1, 0);
		assertEquals(Arrays.asList("completed PLAY_PRE", "completed PLAY_MAIN", "all completed"), events);

		// a later stream of the same player tries its own backup too
		LaolaStreamProcessResult nextItem = item(new LaolaStreamProcessResult(), "http://127.0.0.1:9/next.m3u8", PlayTime.PLAY_MAIN);
		nextItem.setMediaUrlBackup("http://127.0.0.1:9/next-backup.m3u8");
		manager.setVideos(new ArrayList<>(Arrays.asList(nextItem)));
		manager.start();
		mainShadow.getOnErrorListener().onError(null, 1, 0);
		assertEquals("http://127.0.0.1:9/next-backup.m3u8", mainShadow.getVideoURIString());
	}

	@Test
	public void aVastAdStartedAgainEndsOnceAndTheMainItemFollows() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LaolaStreamingVideoManager manager = new LaolaStreamingVideoManager(activity);
		activity.setContentView(manager);
		String ad = Uri.fromFile(File.createTempFile("vast", ".mp4")).toString();
		String main = Uri.fromFile(File.createTempFile("main", ".mp4")).toString();
		manager.setVideos(new ArrayList<>(Arrays.asList(item(new LaolaVastStreamProcessResult(), ad, PlayTime.PLAY_PRE),
				item(new LaolaStreamProcessResult(), main, PlayTime.PLAY_MAIN))));
		manager.setVideoListener(listener);
		manager.start();
		idle(0);
		// Stopping and restarting during the ad must not leave two ad runs. One completion yields
		// one PLAY_PRE event, and the manager stays started for the main item.
		manager.stop();
		manager.start();
		idle(0);
		VideoView adView = (VideoView) child(manager, LaolaGoogleVastPlayer.class, 0).getChildAt(0);
		shadowOf(adView).getOnCompletionListener().onCompletion(null);
		idle(0);
		assertEquals(Arrays.asList("completed PLAY_PRE"), events);
		assertTrue(manager.isStarted());
	}

	@Test
	public void aStoppedVideoShowsNoMidrollAndAFinishedPlaylistStartsAgainWithoutAListener() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LaolaStreamingVideoManager manager = new LaolaStreamingVideoManager(activity);
		activity.setContentView(manager);
		String main = Uri.fromFile(File.createTempFile("main", ".mp4")).toString();
		LaolaAdverserveStreamProcessResult midroll = item(new LaolaAdverserveStreamProcessResult(), main, PlayTime.PLAY_MID);
		midroll.setStartTime(1000);
		manager.setVideos(new ArrayList<>(Arrays.asList(item(new LaolaStreamProcessResult(), main, PlayTime.PLAY_MAIN))));
		manager.setMidrolls(Arrays.asList(midroll));
		manager.start();
		// Stopped before the mid-roll's 1000 ms start time, so advancing past that time must not
		// show the second VideoView.
		manager.stop();
		idle(1000);
		assertFalse(child(manager, VideoView.class, 1).getVisibility() == View.VISIBLE);

		manager.start();
		// With no listener set, ending the only item finishes the playlist and the manager reports
		// not started. start() then runs it again.
		shadowOf(child(manager, VideoView.class, 0)).getOnCompletionListener().onCompletion(null);
		assertFalse(manager.isStarted());
		manager.start();
		assertTrue(manager.isStarted());
	}
}
