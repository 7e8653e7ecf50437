/*
 * Plays a single mid-roll clip in its own VideoView and reports its end to an optional
 * OnMidrollCompleteListener. videoStart records currentVideo and starts the clip. Completion and
 * errors both call the listener with that item and then stop playback, so a failing clip ends the
 * mid-roll just as a finished one does.
 */
package at.cyvovio.video.ui;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import at.cyvovio.video.result.LaolaStreamProcessResult;

public class LaolaMidrollVideoController extends LaolaVideoController implements
		MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
		View.OnTouchListener {
	private VideoView laolaVideoView;
	private LaolaStreamProcessResult currentVideo;

	public interface OnMidrollCompleteListener {
		void onMidrollComplete(LaolaStreamProcessResult result);
	}

	private OnMidrollCompleteListener mOnMidrollCompleteListener = null;

	public void setOnMidrollCompleteListener(OnMidrollCompleteListener list) {
		mOnMidrollCompleteListener = list;
	}

	public LaolaMidrollVideoController(LaolaStreamingVideoManager inmanager,
			VideoView laolaVideoView) {
		super(inmanager);
		this.laolaVideoView = laolaVideoView;

		// Listen for video completion, errors or readyforplay
		laolaVideoView.setOnCompletionListener(this);
		laolaVideoView.setOnErrorListener(this);
		laolaVideoView.setOnPreparedListener(this);
		laolaVideoView.setOnTouchListener(this);
	}

	@Override
	public void videoStart(LaolaStreamProcessResult res) {
		if (laolaVideoView.getVisibility() != View.VISIBLE) {
			laolaVideoView.setVisibility(View.VISIBLE);
		}

		currentVideo = res;

		// Stopping first drops any clip still loaded before the new URI is set; res must not be
		// null here.
		laolaVideoView.stopPlayback();
		laolaVideoView.setVideoURI(Uri.parse(res.getMediaUrl()));

		// VideoView begins playing once preparation finishes, which is why onPrepared has nothing
		// to do.
		laolaVideoView.start();
	}

	public void videoPause() {
		laolaVideoView.pause();
	}

	public void videoResume() {
		laolaVideoView.resume();
	}

	@Override
	public boolean isPlaying() {
		return laolaVideoView.isPlaying();
	}

	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves touches unconsumed, so the mid-roll reacts to no taps.
		return false;
	}

	public boolean onError(MediaPlayer mp, int what, int extra) {
		if (mOnMidrollCompleteListener != null) {
			// The listener is told before stopPlayback runs, and returning true marks the error as
			// handled.
			mOnMidrollCompleteListener.onMidrollComplete(currentVideo);
		}
		laolaVideoView.stopPlayback();
		return true;
	}

	public void onPrepared(MediaPlayer mp) {

	}

	public void onCompletion(MediaPlayer mp) {
		if (mOnMidrollCompleteListener != null) {
			mOnMidrollCompleteListener.onMidrollComplete(currentVideo);
		}
		laolaVideoView.stopPlayback();
	}

	public void showYourself() {
		laolaVideoView.setVisibility(View.VISIBLE);
		laolaVideoView.setOnTouchListener(this);
		laolaVideoView.requestFocus();
	}

	public void hideYourself() {
		laolaVideoView.setVisibility(View.GONE);
		laolaVideoView.setOnTouchListener(null);
	}

	public void videoStop() {
		laolaVideoView.stopPlayback();
		hideYourself();
	}

}
