/*
 * A VideoView that tracks its own playing, paused or stopped state and turns each transition into
 * IMA VideoAdPlayerCallback notifications. start reports onPlay when leaving STOPPED and onResume
 * when leaving PAUSED. pause reports onPause, a media error reports onError and then stops, and
 * completion resets to STOPPED and reports onEnded. Every constructor registers the view as its
 * own completion and error listener.
 */
package at.cyvovio.video.ui.views;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

import at.cyvovio.util.Log;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

import java.util.ArrayList;

public class LaolaTrackingVideoView extends VideoView implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {


	public enum PlaybackState {
		PLAYING,
		STOPPED,
		PAUSED
	}

	/**
	 * Holds at most one entry per callback, because addAdCallback skips duplicates.
	 */
	private final ArrayList<VideoAdPlayer.VideoAdPlayerCallback> adCallbacks = new ArrayList<>();

	/**
	 * Starts as STOPPED, so the first start reports onPlay.
	 */
	private PlaybackState state = PlaybackState.STOPPED;

	public LaolaTrackingVideoView(Context context) {
		super(context);
		init();
	}

	public LaolaTrackingVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LaolaTrackingVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setOnCompletionListener(this);
		setOnErrorListener(this);
	}

	public void addAdCallback(VideoAdPlayer.VideoAdPlayerCallback adCallback) {
		if (!this.adCallbacks.contains(adCallback))
			this.adCallbacks.add(adCallback);
	}

	public void removeAdCallback(VideoAdPlayer.VideoAdPlayerCallback adCallback) {
		if (this.adCallbacks.contains(adCallback))
			this.adCallbacks.remove(adCallback);
	}

	/**
	 * PLAYING pauses; STOPPED or PAUSED starts.
	 */
	public void togglePlayback() {
		switch (state) {
			case STOPPED:
			case PAUSED:
				start();
				break;
			default:
				pause();
				break;
		}
	}

	@Override
	public void start() {
		super.start();
		Log.d(getClass().getName(), "Start playing VAST ad");
		// The previous state picks the callback; starting while already PLAYING notifies nobody.
		PlaybackState oldState = this.state;
		this.state = PlaybackState.PLAYING;
		switch (oldState) {
			case STOPPED:
				for (VideoAdPlayer.VideoAdPlayerCallback cb : adCallbacks) {
					cb.onPlay();
				}
				break;
			case PAUSED:
				for (VideoAdPlayer.VideoAdPlayerCallback cb : adCallbacks) {
					cb.onResume();
				}
				break;
			default:
				break;
		}
	}

	public void pause() {
		super.pause();
		this.state = PlaybackState.PAUSED;
		for (VideoAdPlayer.VideoAdPlayerCallback cb : adCallbacks) {
			cb.onPause();
		}
	}

	@Override
	public void stopPlayback() {
		super.stopPlayback();
		// No callback is told about a stop; only the state is reset, so the next start reports
		// onPlay.
		onStop();
	}

	private void onStop() {
		if (state != PlaybackState.STOPPED) {
			this.state = PlaybackState.STOPPED;
		}
	}

	@Override
	public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
		for (VideoAdPlayer.VideoAdPlayerCallback cb : adCallbacks) {
			cb.onError();
		}
		stopPlayback();
		// Returning true marks the error as handled, so the MediaPlayer does not also call
		// onCompletion and onEnded is not sent after onError.
		return true;
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		onStop();
		for (VideoAdPlayer.VideoAdPlayerCallback cb : adCallbacks) {
			cb.onEnded();
		}
	}
}
