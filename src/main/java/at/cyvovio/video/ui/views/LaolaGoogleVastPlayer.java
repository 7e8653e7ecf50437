/*
 * A RelativeLayout that implements the IMA VideoAdPlayer interface by delegating to an inner
 * LaolaTrackingVideoView, with a FrameLayout stacked above it for the SDK's ad UI. Load, play,
 * pause, resume and stop requests map onto the video view. Callbacks registered here are stored in
 * that view, which fires them as its playback state changes. getProgress feeds the SDK position
 * and duration, and savePosition and restorePosition let a caller keep the position across an
 * interruption.
 */
package at.cyvovio.video.ui.views;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

public class LaolaGoogleVastPlayer extends RelativeLayout implements VideoAdPlayer {

	private LaolaTrackingVideoView video;
	private FrameLayout adUiContainer;
	private int savedPosition = 0;

	public LaolaGoogleVastPlayer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public LaolaGoogleVastPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LaolaGoogleVastPlayer(Context context) {
		super(context);
		init(context);
	}

	private void init(Context ctx) {
		// The video fills the layout and is centred.
		LayoutParams videoLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		videoLayoutParams.addRule(CENTER_HORIZONTAL);
		videoLayoutParams.addRule(CENTER_IN_PARENT);
		video = new LaolaTrackingVideoView(ctx);

		// A touch on a video that is not playing hands it to togglePlayback; returning false
		// leaves the event free for other handlers.
		video.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (!isPlaying()) video.togglePlayback();
				return false;
			}
		});

		addView(video, videoLayoutParams);

		// Added after the video, so it is drawn on top of it.
		adUiContainer = new FrameLayout(ctx);

		addView(adUiContainer, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
	}

	public ViewGroup getUiContainer() {
		return adUiContainer;
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
		video.setOnPreparedListener(listener);
	}

	public boolean isPlaying() {
		return video.isPlaying();
	}

	/**
	 * Position in milliseconds, read back by restorePosition.
	 */
	public void savePosition() {
		savedPosition = video.getCurrentPosition();
	}

	public void restorePosition() {
		video.seekTo(savedPosition);
	}

	@Override
	public void playAd() {
		video.start();
	}

	@Override
	public void stopAd() {
		video.stopPlayback();
	}

	@Override
	public void loadAd(String s) {
		video.setVideoPath(s);
	}

	@Override
	public void pauseAd() {
		video.pause();
	}

	@Override
	public void resumeAd() {
		// Skipped while already playing, so repeated resume requests do nothing.
		if (!video.isPlaying()) {
			video.resume();
		}
	}

	@Override
	public void addCallback(VideoAdPlayerCallback videoAdPlayerCallback) {
		video.addAdCallback(videoAdPlayerCallback);
	}

	@Override
	public void removeCallback(VideoAdPlayerCallback videoAdPlayerCallback) {
		video.removeAdCallback(videoAdPlayerCallback);
	}

	@Override
	public VideoProgressUpdate getProgress() {
		// Before the media is prepared the duration is zero or negative, so the SDK is told time
		// is not ready. Once ready, 3000 ms into a 15000 ms ad reports exactly those two values.
		int durationMs = video.getDuration();
		return durationMs <= 0 ? VideoProgressUpdate.VIDEO_TIME_NOT_READY
			: new VideoProgressUpdate(video.getCurrentPosition(), durationMs);
	}

}
