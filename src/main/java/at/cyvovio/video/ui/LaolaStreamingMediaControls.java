/*
 * The bar inflates its layout and starts hidden. setAnchorView attaches it to a parent and
 * setMediaPlayer connects the player. show() then posts two runnables to the view's own queue:
 * updater refreshes the buttons, seek bar and times every second, and hider calls hide(), which
 * cancels both. Touches, button clicks and the end of a drag all call show(), which restarts the
 * hide timer. When the user moves the seek bar, the player seeks at once, and the dragging flag
 * stops updater from moving the thumb back.
 */
package at.cyvovio.video.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import at.cyvovio.common.R;
import at.cyvovio.video.LaolaStreamUtils;

/**
 * Control bar of the streaming video, in the manner of android.widget.MediaController: play/pause,
 * elapsed and total time, a seek bar and the full-screen toggle (R.layout.l1_default_videocontrols),
 * laid over the bottom of its anchor. Once shown it follows the player every second and hides
 * itself after a few seconds without use.
 */
public class LaolaStreamingMediaControls extends FrameLayout implements SeekBar.OnSeekBarChangeListener {

	private static final int HIDE_TIMEOUT = 3000;
	private static final int PROGRESS_INTERVAL = 1000;
	/**
	 * The seek bar always runs from 0 to 1000, whatever the duration, so each step is a thousandth
	 * of the stream; 30000 ms of 120000 ms shows as 250.
	 */
	private static final int SEEK_MAX = 1000;

	private MediaPlayerControl player;
	private final ImageButton playButton;
	private final ImageButton fullscreenButton;
	private final SeekBar progress;
	private final TextView elapsed;
	private final TextView total;
	/**
	 * Set from onStartTrackingTouch to onStopTrackingTouch; while it holds, updateProgress leaves
	 * the thumb and the times alone, so they are not pulled away from under the finger.
	 */
	private boolean dragging = false;

	private final Runnable hider = new Runnable() {
		@Override
		public void run() {
			hide();
		}
	};

	private final Runnable updater = new Runnable() {
		@Override
		public void run() {
			updateProgress();
			// Reposting itself keeps the refresh going every second until hide() or the next
			// show() removes it.
			postDelayed(this, PROGRESS_INTERVAL);
		}
	};

	public LaolaStreamingMediaControls(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.l1_default_videocontrols, this);
		playButton = (ImageButton) findViewById(R.id.newvid_play_button);
		fullscreenButton = (ImageButton) findViewById(R.id.newvid_fullscreen_button);
		progress = (SeekBar) findViewById(R.id.newvid_video_progress);
		elapsed = (TextView) findViewById(R.id.newvid_time_elapsed);
		total = (TextView) findViewById(R.id.newvid_time_total);
		progress.setMax(SEEK_MAX);
		progress.setOnSeekBarChangeListener(this);
		playButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks before setMediaPlayer do nothing.
				if (player == null) return;
				if (player.isPlaying()) {
					player.pause();
				} else {
					player.start();
				}
				// show() posts updater at once, so the play/pause icon flips right away, and
				// re-arms the hide timer.
				show();
			}
		});
		fullscreenButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (player == null) return;
				player.toggleFullScreen();
				show();
			}
		});
		// Nothing shows until the first show().
		setVisibility(View.GONE);
	}

	public void setAnchorView(View anchor) {
		// A view can have only one parent, so any earlier parent gives it up before the new anchor
		// adds it; the anchor must be a ViewGroup or the cast fails.
		if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
		((ViewGroup) anchor).addView(this, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
	}

	public void setMediaPlayer(MediaPlayerControl player) {
		this.player = player;
		// Refreshes once at once, even while the bar is hidden.
		updateProgress();
	}

	public void show() {
		setVisibility(View.VISIBLE);
		// Removing before posting keeps repeated show() calls from running several updater chains
		// side by side.
		removeCallbacks(updater);
		post(updater);
		removeCallbacks(hider);
		postDelayed(hider, HIDE_TIMEOUT);
	}

	public void hide() {
		removeCallbacks(updater);
		removeCallbacks(hider);
		setVisibility(View.GONE);
	}

	public void setSeekerThumb(Drawable thumb) {
		progress.setThumb(thumb);
	}

	public void setSeekerProgressColor(Drawable progressColor) {
		progress.setProgressDrawable(progressColor);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		show();
		// Taking every touch keeps it from reaching the views beneath and keeps the bar shown.
		return true;
	}

	private void updateProgress() {
		if (player == null) return;
		playButton.setImageResource(player.isPlaying() ? R.drawable.btn_pause : R.drawable.btn_play);
		fullscreenButton.setImageResource(player.isFullScreen() ? R.drawable.btn_smallscreen : R.drawable.btn_fullscreen);
		// The bar is disabled when the player can seek in neither direction.
		progress.setEnabled(player.canSeekBackward() || player.canSeekForward());
		if (dragging) return;
		int position = player.getCurrentPosition();
		int duration = player.getDuration();
		// The long cast keeps 1000 * position from overflowing int past about 2147483 ms; a
		// duration of 0 or less leaves the thumb where it is and avoids dividing by zero.
		if (duration > 0) progress.setProgress((int) (SEEK_MAX * (long) position / duration));
		// Buffer percent 0–100 scaled to the 0–1000 range: 45 gives 450.
		progress.setSecondaryProgress(player.getBufferPercentage() * SEEK_MAX / 100);
		elapsed.setText(LaolaStreamUtils.formatLongTimeIntoString(position));
		// A negative duration is shown as 0.
		total.setText(LaolaStreamUtils.formatLongTimeIntoString(Math.max(duration, 0)));
	}

	@Override
	public void onProgressChanged(SeekBar bar, int value, boolean fromUser) {
		// Changes made by updateProgress arrive with fromUser false and must not seek.
		if (!fromUser || player == null) return;
		// The inverse mapping: value 250 with a duration of 120000 ms seeks to 30000 ms.
		int position = (int) ((long) player.getDuration() * value / SEEK_MAX);
		player.seekTo(position);
		elapsed.setText(LaolaStreamUtils.formatLongTimeIntoString(position));
	}

	@Override
	public void onStartTrackingTouch(SeekBar bar) {
		dragging = true;
		// No hiding during a drag; show() in onStopTrackingTouch arms the timer again.
		removeCallbacks(hider);
	}

	@Override
	public void onStopTrackingTouch(SeekBar bar) {
		dragging = false;
		// The player hears seekFinished only once the finger lifts, after the seeks made along the
		// way.
		if (player != null) player.seekFinished();
		show();
	}

	/**
	 * The player behind the bar, like android.widget.MediaController.MediaPlayerControl.
	 */
	public interface MediaPlayerControl {
		void start();

		void pause();

		int getDuration();

		int getCurrentPosition();

		void seekTo(int pos);

		boolean isPlaying();

		int getBufferPercentage();

		boolean canPause();

		boolean canSeekBackward();

		boolean canSeekForward();

		boolean isFullScreen();

		void toggleFullScreen();

		void seekFinished();
	}
}
