/*
 * Drives the main VideoView for one stream result at a time: videoStart loads the URL, onPrepared
 * starts playback and restores a saved position, and onCompletion or a final onError hands the
 * item back to the manager through onComplete. The controller also serves as the control bar's
 * media player, allowing play, pause and seeking only when the item's canControl flag is set. The
 * currentPosition field is shared by pause, hide and prepare so that playback resumes where it
 * stopped. videoStart must set currentVideo before touch, seek or error callbacks use it.
 */
package at.cyvovio.video.ui;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import at.cyvovio.video.result.LaolaStreamProcessResult;

public class LaolaMainVideoController extends LaolaVideoController implements
		MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
		View.OnTouchListener, LaolaStreamingMediaControls.MediaPlayerControl, MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnInfoListener {
	private VideoView laolaVideoView;
	private LaolaStreamingMediaControls controls;
	private MediaPlayer mp;
	private int currentPosition;
	private LaolaStreamProcessResult currentVideo;
	/**
	 * Counts the errors of the current item, so each item's first error can trigger its backup.
	 */
	private int failed = 0;

	public LaolaMainVideoController(LaolaStreamingVideoManager inmanager,
			VideoView laolaVideoView, LaolaStreamingMediaControls controls) {
		super(inmanager);
		this.laolaVideoView = laolaVideoView;
		this.controls = controls;

		// Listen for video completion, errors or readyforplay
		laolaVideoView.setOnCompletionListener(this);
		laolaVideoView.setOnErrorListener(this);
		laolaVideoView.setOnPreparedListener(this);

		laolaVideoView.setOnTouchListener(this);
	}

	@Override
	public void videoStart(LaolaStreamProcessResult res) {
		if (res != null) {
			// a new item starts its count again; the backup retry of the same item keeps it
			if (res != currentVideo)
				failed = 0;
			currentVideo = res;
			// Reset so that onPrepared does not seek a new item to the previous item's position.
			currentPosition = 0;

			if (laolaVideoView.getVisibility() != View.VISIBLE) {
				laolaVideoView.setVisibility(View.VISIBLE);
			}

			if (laolaVideoView.isPlaying()) {
				laolaVideoView.stopPlayback();
			}

			// set videoview video path
			laolaVideoView.setVideoURI(Uri.parse(res.getMediaUrl()));

			controls.setMediaPlayer(this);
		}
	}

	public boolean isCurrentVideoLivestream() {
		return currentVideo.isLivestream();
	}

	public void videoPause() {
		currentPosition = laolaVideoView.getCurrentPosition();
		laolaVideoView.pause();
	}

	public void videoResume() {
		laolaVideoView.resume();
	}

	@Override
	public boolean isPlaying() {
		return laolaVideoView.isPlaying();
	}

	// If we touch the mainvideo, show the control bar
	public boolean onTouch(View v, MotionEvent event) {
		try {
			// Before the first videoStart, currentVideo is null; the catch below turns that case
			// into a consumed touch.
			if (currentVideo.canControl()) {
				controls.show();
			} else {
				// Only the release counts, so one tap reports one ad click rather than one for
				// each down and up event.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					getManager().onAdClicked(currentVideo);
				}
			}
			return true;
		} catch (Exception e) {
			return true;
		}
	}

	public boolean onError(MediaPlayer mp, int what, int extra) {
		failed += 1;
		// Worked case: a first error with a backup available sets failed to 1, swaps the URL and
		// restarts the same item, which keeps the count. A second error then makes it 2 and falls
		// through to onComplete. Without a backup, the first error already ends the item.
		if (failed == 1) {
			// try a backup Stream!
			final String newUrl = currentVideo.getMediaUrlBackup();
			if (newUrl != null && !newUrl.equals("")) {
				currentVideo.setMediaUrl(newUrl);
				videoStart(currentVideo);
				return true;
			}
		}
		this.mp = mp;
		getManager().onComplete(currentVideo);
		return true;
	}

	public void onPrepared(MediaPlayer mp) {
		this.mp = mp;
		getManager().hideProgress();

		// Now we can start a video
		if (!laolaVideoView.isPlaying()) {
			laolaVideoView.start();
		}
		// Resume video player
		if (currentPosition > 0) {
			laolaVideoView.seekTo(currentPosition);
		}

	}

	public void onCompletion(MediaPlayer mp) {
		this.mp = mp;
		getManager().onComplete(currentVideo);
	}

	public void showYourself() {
		// Show Main Video Player
		laolaVideoView.setVisibility(View.VISIBLE);
		laolaVideoView.setOnTouchListener(this);
		laolaVideoView.requestFocus();
	}

	public void hideYourself() {
		// kept for the reopen that VideoView.resume() does after a mid-roll
		currentPosition = laolaVideoView.getCurrentPosition();
		laolaVideoView.setVisibility(View.GONE);
		laolaVideoView.setOnTouchListener(null);
	}

	public void videoStop() {
		laolaVideoView.stopPlayback();
		hideYourself();
	}

	public void start() {
		// Play and pause requests from the control bar are ignored for items that cannot be
		// controlled, and the manager is told only when they take effect.
		if (currentVideo.canControl()) {
			laolaVideoView.start();
			getManager().playVideo();
		}
	}

	public void pause() {
		if (currentVideo.canControl()) {
			laolaVideoView.pause();
			getManager().pauseVideo();
		}
	}

	public int getDuration() {
		return laolaVideoView.getDuration();
	}

	public int getCurrentPosition() {
		return (laolaVideoView != null) ? laolaVideoView.getCurrentPosition()
				: 0;
	}

	public void seekTo(int pos) {
		if (laolaVideoView != null)
			laolaVideoView.seekTo(pos);
	}

	public void seekFinished() {
		getManager().seekTo();
	}

	public int getBufferPercentage() {
		return laolaVideoView.getBufferPercentage();
	}

	public boolean canPause() {
		return true;
	}

	public boolean canSeekBackward() {
		// Seeking needs both the stream's own support and user control of the item.
		return laolaVideoView.canSeekBackward() && currentVideo.canControl();
	}

	public boolean canSeekForward() {
		return laolaVideoView.canSeekForward() && currentVideo.canControl();
	}

	public boolean isFullScreen() {
		return getManager().isFullscreen();
	}

	public void toggleFullScreen() {
		getManager().toggleFullscreen();
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {

		if (percent == 100) {
			getManager().hideProgress();
		}
	}


	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		return true;
	}

}
