/*
 * A FrameLayout that plays a list of stream items one after another and picks, by each item's
 * result type, one of four stacked controllers: main video, mid-roll video, overlay or VAST
 * player. The caller sets videos (and optionally midrolls), then calls start(). Controllers report
 * back through onComplete and onError, which advance currentVideo until the list ends and
 * onAllCompleted fires. While a plain video plays, mid-roll and overlay items are timed against it
 * by posting delayed messages to MidrollHandler. Pause, resume, stop and the ad-closed broadcast
 * all act on whichever controller currentController holds, and each _play method and the handler
 * switch that field.
 */
package at.cyvovio.video.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.VideoView;

import at.cyvovio.data.dataio.connection.LaolaHttpHelper;
import at.cyvovio.util.Log;
import at.cyvovio.video.LaolaStreamUtils;
import at.cyvovio.video.config.LaolaVideoConfiguration;
import at.cyvovio.video.exceptions.LaolaVideoPlaybackTerminateException;
import at.cyvovio.video.result.LaolaAdverserveStreamProcessResult;
import at.cyvovio.video.result.LaolaOverlayStreamProcessResult;
import at.cyvovio.video.result.LaolaStreamProcessResult;
import at.cyvovio.video.result.LaolaVastStreamProcessResult;
import at.cyvovio.video.ui.views.LaolaGoogleVastPlayer;

import java.util.List;

public class LaolaStreamingVideoManager extends FrameLayout {

	/**
	 * Senders must use exactly this action string, because the IntentFilter registered in
	 * onAttachedToWindow matches on it; receiving it resumes currentController.
	 */
	public static final String ACTION_AD_CLOSED = "Ad closed";
	public final static String TAG = "LaolaStreamingVideoManager";

	private Context ctx;

	/**
	 * Played in order by the index currentVideo; a null or empty list makes start() report an
	 * error with null arguments.
	 */
	private List<LaolaStreamProcessResult> videos = null;
	/**
	 * Only Adverserve and overlay results are scheduled from this list; items of any other type
	 * are skipped by _scheduleMidrolls.
	 */
	private List<LaolaStreamProcessResult> midrolls = null;

	private VideoListener mVideoListener = null;
	private AdClickListener mAdClickListener = null;

	private ProgressBar progress = null;

	private LaolaStreamingMediaControls mediaControls = null;

	/**
	 * Set by start(), cleared by stop() or when _advance runs past the last item.
	 */
	private boolean started = false;
	/**
	 * Reset to 0 by stop() and after the last item, so the next start() begins again at the first
	 * video.
	 */
	private int currentVideo = 0;

	private MidrollHandler midrollHandler = new MidrollHandler();

	private LaolaMainVideoController mainVideoController = null;
	private LaolaMidrollVideoController midrollVideoController = null;
	private LaolaOverlayVideoController overlayController = null;
	private LaolaVastVideoController vastController = null;

	private LaolaVideoController currentController = null;

	private LaolaStreamProcessResult currentItem = null;

	private AdBroadcastReceiver adReceiver = new AdBroadcastReceiver();

	private Activity act = null;

	public LaolaStreamingVideoManager(Context context) {
		super(context);
		init(context, null, -1);
	}

	public LaolaStreamingVideoManager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, -1);
	}

	public LaolaStreamingVideoManager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	/**
	 * The listener hears of the finished item before the next one starts. Only a main item
	 * unschedules its mid-rolls, so none of its pending timers fire over the following item.
	 */
	public void onComplete(LaolaStreamProcessResult res) {
		if (mVideoListener != null) {
			mVideoListener.onCompleted(res);
		}

		if (res.getPlayTime() == LaolaVideoConfiguration.PlayTime.PLAY_MAIN) {
			_unscheduleMidrolls();
		}

		_advance();
	}

	/**
	 * A LaolaVideoPlaybackTerminateException halts the sequence: nothing advances and started
	 * keeps its value. Any other error, including the null error from start(), skips to the next
	 * item. For example, start() with an empty list gives the listener onError(null, null) and
	 * then onAllCompleted.
	 */
	public void onError(Exception e, LaolaStreamProcessResult res) {
		if (mVideoListener != null) {
			mVideoListener.onError(res, e);
		}

		if (e != null && e instanceof LaolaVideoPlaybackTerminateException) {
			e.printStackTrace();
		} else {
			_advance();
		}
	}

	public void onAdClicked(LaolaStreamProcessResult res) {
		// an Adverserve ad leads to its link, any other item hands on its own URL
		if (mAdClickListener != null) {
			mAdClickListener.onAdClicked(res, res instanceof LaolaAdverserveStreamProcessResult
					? ((LaolaAdverserveStreamProcessResult) res).getLink_url() : res.getMediaUrl());
		}
	}

	public void setActivity(Activity act) {
		this.act = act;
	}

	public Activity getActivity() {
		return this.act;
	}

	public void setVideoListener(VideoListener list) {
		mVideoListener = list;
	}

	public void setAdClickListener(AdClickListener list) {
		mAdClickListener = list;
	}

	/**
	 * The order of addView calls sets the stacking: main video at the bottom, then VAST player,
	 * mid-roll video and overlay, with the progress spinner on top. The black background fills the
	 * space around letterboxed video.
	 */
	private void init(Context ctx, AttributeSet attrs, int defStyle) {
		this.ctx = ctx;

		setBackgroundColor(0xff000000);

		VideoView laolaVideoView = new VideoView(ctx);
		LayoutParams laolaVideoViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				Gravity.CENTER);
		laolaVideoView.setLayoutParams(laolaVideoViewParams);

		VideoView laolaMidrollView = new VideoView(ctx);
		LayoutParams laolaMidrollViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				Gravity.CENTER);
		laolaMidrollView.setLayoutParams(laolaMidrollViewParams);

		FrameLayout laolaOverlayView = new FrameLayout(ctx);
		LayoutParams laolaOverlayViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				Gravity.CENTER);
		laolaOverlayView.setLayoutParams(laolaOverlayViewParams);

		LaolaGoogleVastPlayer vastPlayer = new LaolaGoogleVastPlayer(ctx);
		LayoutParams vastPlayerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				Gravity.CENTER);
		vastPlayer.setLayoutParams(vastPlayerParams);

		// Created before the main controller because that controller is built with it.
		mediaControls = new LaolaStreamingMediaControls(ctx);

		mainVideoController = new LaolaMainVideoController(this, laolaVideoView, mediaControls);
		midrollVideoController = new LaolaMidrollVideoController(this, laolaMidrollView);
		overlayController = new LaolaOverlayVideoController(this, laolaOverlayView);
		vastController = new LaolaVastVideoController(this, vastPlayer);

		progress = new ProgressBar(ctx);
		FrameLayout.LayoutParams progressParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		progress.setLayoutParams(progressParams);

		addView(laolaVideoView);
		addView(vastPlayer);
		addView(laolaMidrollView);
		addView(laolaOverlayView);
		addView(progress);

		mediaControls.setAnchorView(this);
	}

	/**
	 * Resumes at currentVideo, which is 0 after construction, after stop() and after the list
	 * ends.
	 */
	public void start() {
		if (videos == null || videos.size() == 0) {
			Log.e(TAG, "start: no videos provided");
			onError(null, null);
			return;
		}

		started = true;
		_startVideo(videos.get(currentVideo));
	}

	public void resume() {
		if (null != currentController)
			currentController.videoResume();
	}

	public void pause() {
		if (null != currentController)
			currentController.videoPause();
	}


	/**
	 * Only pending MIDROLL_START messages are removed, so a queued MIDROLL_STOP can still arrive.
	 * The index reset makes the next start() replay from the first item.
	 */
	public void stop() {
		started = false;
		midrollHandler.removeMessages(MidrollHandler.MIDROLL_START);
		if (null != currentController)
			currentController.videoStop();
		currentVideo = 0;
	}

	public boolean isStarted() {
		return started;
	}

	public boolean isFullscreen() {
		if (mVideoListener != null) {
			return mVideoListener.isFullscreen();
		}
		return false;
	}

	public void toggleFullscreen() {
		if (mVideoListener != null) {
			mVideoListener.toggleFullscreen();
		}
	}

	/**
	 * Stores the position in the static LaolaStreamUtils.SavedVideoTime, which all instances
	 * share. Nothing is stored for livestreams or while another controller is current, so the
	 * earlier value stays.
	 */
	public void saveCurrentPosition() {
		if (currentController instanceof LaolaMainVideoController) {
			if (!((LaolaMainVideoController) currentController).isCurrentVideoLivestream()) {
				LaolaStreamUtils.SavedVideoTime = ((LaolaMainVideoController) currentController).getCurrentPosition();
			}
		}
	}

	public void restoreSavedPosition() {
		if (currentController instanceof LaolaMainVideoController) {
			if (!((LaolaMainVideoController) currentController).isCurrentVideoLivestream()) {
				((LaolaMainVideoController) currentController).seekTo(LaolaStreamUtils.SavedVideoTime);
			}
		}
	}

	/**
	 * Only notifies the listener; playback itself is not changed here, and the same holds for
	 * playVideo and seekTo.
	 */
	public void pauseVideo() {
		if (mVideoListener != null) {
			mVideoListener.onVideoPaused();
		}
	}

	public void playVideo() {
		if (mVideoListener != null) {
			mVideoListener.onVideoResumed();
		}
	}

	public void seekTo() {
		if (mVideoListener != null) {
			mVideoListener.onVideoSeeked();
		}
	}

	/**
	 * Ignored while an ad, VAST or mid-roll controller is current.
	 */
	public void setVideoPosition(int position) {
		if (currentController instanceof LaolaMainVideoController) {
			((LaolaMainVideoController) currentController).seekTo(position);
		}
	}

	public void setSeekerThumb(Drawable thumb) {
		if (mediaControls != null) {
			mediaControls.setSeekerThumb(thumb);
		}
	}

	public void setSeekerProgressColor(Drawable progressColor) {
		mediaControls.setSeekerProgressColor(progressColor);
	}

	/**
	 * Created with the no-argument Handler constructor while the view is constructed, so messages
	 * run on that thread's Looper. MIDROLL_START shows an item when its timer is due, and
	 * MIDROLL_STOP tears it down and returns control to the main controller.
	 */
	private final class MidrollHandler extends Handler implements LaolaMidrollVideoController.OnMidrollCompleteListener {

		private static final int MIDROLL_START = 0;
		private static final int MIDROLL_STOP = 1;

		/**
		 * While true, a due MIDROLL_START shows nothing and only re-queues repeating items, so at
		 * most one mid-roll or overlay is on screen.
		 */
		private boolean isMidRollShowing = false;

		@Override
		public void handleMessage(Message msg) {

			// Every message posted in this class carries a LaolaStreamProcessResult in obj.
			LaolaStreamProcessResult res = (LaolaStreamProcessResult) msg.obj;

			switch (msg.what) {

				case MIDROLL_START:
					// A due item is not shown over a running mid-roll, but a repeating one is
					// posted again after its start time. For example, a repeating overlay with
					// start time 30000 that arrives during an ad is retried 30 seconds later.
					if (isMidRollShowing) {
						if (res instanceof LaolaAdverserveStreamProcessResult) {
							if (((LaolaAdverserveStreamProcessResult) res).isRepeat()) {
								// Message.obtain makes a copy, because the Looper recycles msg
								// once handleMessage returns and it cannot be sent again.
								sendMessageDelayed(Message.obtain(msg), ((LaolaAdverserveStreamProcessResult) res).getStartTime());
							}
						} else if (res instanceof LaolaOverlayStreamProcessResult) {
							if (((LaolaOverlayStreamProcessResult) res).isRepeat()) {
								sendMessageDelayed(Message.obtain(msg), ((LaolaOverlayStreamProcessResult) res).getStartTime());
							}
						}
					} else {
						// An Adverserve mid-roll covers the main video, whose view is hidden. Its
						// end reaches onMidrollComplete.
						if (res instanceof LaolaAdverserveStreamProcessResult) {
							midrollVideoController.showYourself();
							mainVideoController.hideYourself();
							overlayController.hideYourself();
							midrollVideoController.videoStart(res);
							midrollVideoController.setOnMidrollCompleteListener(this);

							isMidRollShowing = true;
							currentController = midrollVideoController;

							// The repeat delay counts from this showing, so the start time also
							// serves as the interval between repeats.
							if (((LaolaAdverserveStreamProcessResult) res).isRepeat()) {
								sendMessageDelayed(Message.obtain(msg), ((LaolaAdverserveStreamProcessResult) res).getStartTime());
							}
						} else if (res instanceof LaolaOverlayStreamProcessResult) {
							// An overlay leaves the main video visible underneath, and its own
							// MIDROLL_STOP after showTime milliseconds ends it.
							midrollVideoController.hideYourself();

							overlayController.showYourself();
							overlayController.videoStart(res);
							overlayController.setOnMidrollCompleteListener(this);
							currentController = overlayController;
							isMidRollShowing = true;

							if (((LaolaOverlayStreamProcessResult) res).isRepeat()) {
								sendMessageDelayed(Message.obtain(msg), ((LaolaOverlayStreamProcessResult) res).getStartTime());
							}

							Message stopMessage = new Message();
							stopMessage.obj = msg.obj;
							stopMessage.what = MIDROLL_STOP;
							sendMessageDelayed(Message.obtain(stopMessage), ((LaolaOverlayStreamProcessResult) res).getShowTime());
						}
					}
					break;

				case MIDROLL_STOP:
					// Cleared first, so even an ignored stop lets later mid-rolls show.
					isMidRollShowing = false;
					// A stop for a mid-roll that is no longer showing (the main item has ended)
					// leaves the player as it is.
					if (currentController != midrollVideoController && currentController != overlayController) break;

					// Only an Adverserve mid-roll hid the main view, so only then is it shown and
					// resumed; an overlay never covered it.
					if (res instanceof LaolaAdverserveStreamProcessResult) {
						mainVideoController.showYourself();
						mainVideoController.videoResume();
					}

					currentController = mainVideoController;
					midrollVideoController.hideYourself();
					overlayController.hideYourself();
					break;
			}

			super.handleMessage(msg);
		}

		/**
		 * Called by the mid-roll and overlay controllers. It runs the stop logic directly on the
		 * caller's thread rather than queueing a message, so the main video returns at once.
		 */
		@Override
		public void onMidrollComplete(LaolaStreamProcessResult res) {
			Message msg = new Message();
			msg.what = MIDROLL_STOP;
			msg.obj = res;
			isMidRollShowing = false;
			handleMessage(msg);
		}
	}

	/**
	 * With 3 videos and index 2 completing, the index becomes 3, which is not below 3, so
	 * onAllCompleted fires, the index returns to 0 and started turns false.
	 */
	private void _advance() {
		currentVideo++;
		if (videos != null && currentVideo < videos.size()) {
			_startVideo(videos.get(currentVideo));
		} else {
			if (mVideoListener != null)
				mVideoListener.onAllCompleted();
			currentVideo = 0;
			started = false;
		}
	}

	/**
	 * Adverserve is checked first, then VAST; every other result plays as a main video. The
	 * spinner is shown for each new item.
	 */
	private void _startVideo(LaolaStreamProcessResult res) {
		showProgress();
		currentItem = res;

		if (res instanceof LaolaAdverserveStreamProcessResult) {
			_playAdverserve((LaolaAdverserveStreamProcessResult) res);
		} else {
			if (res instanceof LaolaVastStreamProcessResult) {
				_playVast((LaolaVastStreamProcessResult) res);
			} else {
				_playVideo(res);
			}
		}
	}

	/**
	 * An Adverserve item in the main list plays through the VAST controller and player, not the
	 * mid-roll view, and no mid-rolls are scheduled for it.
	 */
	private void _playAdverserve(LaolaAdverserveStreamProcessResult res) {
		mediaControls.hide();
		mainVideoController.hideYourself();
		midrollVideoController.hideYourself();
		midrollVideoController.hideYourself();
		overlayController.hideYourself();

		vastController.showYourself();
		currentController = vastController;
		vastController.videoStart(res);
	}

	private void _playVast(LaolaVastStreamProcessResult res) {
		midrollVideoController.hideYourself();
		overlayController.hideYourself();
		mediaControls.hide();
		mainVideoController.hideYourself();

		vastController.showYourself();
		currentController = vastController;
		vastController.videoStart(res);
	}

	/**
	 * Only this path schedules mid-rolls, so each plain item starts a fresh set of timers measured
	 * from its own start.
	 */
	private void _playVideo(LaolaStreamProcessResult res) {
		midrollVideoController.hideYourself();
		overlayController.hideYourself();
		vastController.hideYourself();
		mediaControls.show();
		mainVideoController.showYourself();
		currentController = mainVideoController;

		mainVideoController.videoStart(res);

		_scheduleMidrolls();
	}

	/**
	 * Delays count from when the message is posted, not from the playback position, so loading
	 * time and pauses also count. A start time of 60000 fires 60 seconds after _playVideo even if
	 * the first 10 seconds were spent loading.
	 */
	private void _scheduleMidrolls() {

		if (midrolls == null) return;

		if (midrolls.size() > 0) {
			for (LaolaStreamProcessResult res : midrolls) {
				if (res instanceof LaolaAdverserveStreamProcessResult) {
					Message msg = new Message();
					msg.obj = res;
					msg.what = MidrollHandler.MIDROLL_START;
					midrollHandler.sendMessageDelayed(msg, ((LaolaAdverserveStreamProcessResult) res).getStartTime());
				} else if (res instanceof LaolaOverlayStreamProcessResult) {
					Message msg = new Message();
					msg.obj = res;
					msg.what = MidrollHandler.MIDROLL_START;
					midrollHandler.sendMessageDelayed(msg, ((LaolaOverlayStreamProcessResult) res).getStartTime());
				}
			}
		}
	}

	/**
	 * Pending starts, including re-queued repeats, are removed first. Then one MIDROLL_STOP per
	 * mid-roll is queued, so that a mid-roll still showing can be torn down.
	 */
	private void _unscheduleMidrolls() {

		if (midrolls == null) return;

		if (midrolls.size() > 0) {

			if (midrollHandler.hasMessages(MidrollHandler.MIDROLL_START)) {
				midrollHandler.removeMessages(MidrollHandler.MIDROLL_START);
			}

			for (LaolaStreamProcessResult res : midrolls) {
				Message stopMsg = new Message();
				stopMsg.obj = res;
				stopMsg.what = MidrollHandler.MIDROLL_STOP;
				midrollHandler.sendMessage(stopMsg);
			}
		}
	}

	public List<LaolaStreamProcessResult> getVideos() {
		return videos;
	}

	public void setVideos(List<LaolaStreamProcessResult> videos) {
		this.videos = videos;
	}

	public void setMidrolls(List<LaolaStreamProcessResult> mids) {
		this.midrolls = mids;
	}

	/**
	 * Always reads the main controller, even while an ad or VAST item is current.
	 */
	public int getCurrentVideoPosition() {
		return mainVideoController != null ? mainVideoController.getCurrentPosition() : 0;
	}

	public int getVideoDuration() {
		return mainVideoController != null ? mainVideoController.getDuration() : 0;
	}

	public void showProgress() {
		progress.setVisibility(View.VISIBLE);
	}

	public void hideProgress() {
		progress.setVisibility(View.GONE);
	}

	/**
	 * Fullscreen state belongs wholly to the listener; without one, isFullscreen returns false and
	 * toggleFullscreen does nothing.
	 */
	public interface VideoListener {
		void onCompleted(LaolaStreamProcessResult res);

		void onAllCompleted();

		void onError(LaolaStreamProcessResult res, Exception e);

		boolean isFullscreen();

		void toggleFullscreen();

		void onVideoPaused();

		void onVideoResumed();

		void onVideoSeeked();
	}

	public interface AdClickListener {
		void onAdClicked(LaolaStreamProcessResult res, String url);
	}

	/**
	 * Resumes whichever controller is current, which can be an ad, a mid-roll or the main video.
	 */
	private class AdBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (ACTION_AD_CLOSED.equals(intent.getAction())) {
				if (currentController != null)
					currentController.videoResume();
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		getContext().unregisterReceiver(adReceiver);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		IntentFilter ifil = new IntentFilter(ACTION_AD_CLOSED);
		// Paired with the unregister in onDetachedFromWindow, so the receiver is live only while
		// the view is attached.
		getContext().registerReceiver(adReceiver, ifil);
		super.onAttachedToWindow();
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		overlayController.resize(); //only overlay is resized, others match_parent
	}

	/**
	 * Sends an HTTP GET for each URL in turn on a background thread; the result is always null and
	 * carries no information.
	 */
	private final class ViewCounter extends AsyncTask<String, Integer, Integer> {

		@Override
		protected Integer doInBackground(String... urls) {
			for (String url : urls) {
				Log.d(TAG, "clicking count url: " + url);
				LaolaHttpHelper.getInstance(getContext()).sendHttpGet(url, null, true);
			}
			return null;
		}
	}

}
