/*
 * Plays VAST ads through the IMA SDK on a LaolaGoogleVastPlayer view, one stream result at a time.
 * videoStart stores the result, tears down any previous AdsManager and asks the single AdsLoader
 * for ads, using the result's media URL as the ad tag. The loader answers in onAdsManagerLoaded,
 * which initialises the manager; its LOADED event starts playback. ALL_ADS_COMPLETED or any ad
 * error reports completion of the current result to the streaming manager. Touch releases on the
 * player are reported as ad clicks, and preparation or full buffering hides the progress
 * indicator.
 */
package at.cyvovio.video.ui;

import android.media.MediaPlayer;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import at.cyvovio.video.result.LaolaStreamProcessResult;
import at.cyvovio.video.ui.views.LaolaGoogleVastPlayer;

import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

public class LaolaVastVideoController extends LaolaVideoController implements View.OnTouchListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener, AdsLoader.AdsLoadedListener,
	AdErrorEvent.AdErrorListener, AdEvent.AdEventListener, VideoAdPlayer.VideoAdPlayerCallback {

	/**
	 * Set by videoStart; it is passed back to the manager on completion, error and click, and its
	 * media URL becomes the ad tag of the next request.
	 */
	private LaolaStreamProcessResult currentVideo = null;
	private LaolaGoogleVastPlayer player = null;
	private AdsManager adsManager = null;
	private AdsLoader adsLoader = null;
	private AdDisplayContainer adsContainer = null;
	private ImaSdkFactory imaFactory = null;
	private ImaSdkSettings imaSettings = null;
	private boolean errorHappened = false;

	/**
	 * Registers this controller on the player for touches, preparation and IMA playback callbacks,
	 * then builds one AdsLoader that every later videoStart reuses and that reports loaded
	 * managers and errors back here.
	 */
	public LaolaVastVideoController(LaolaStreamingVideoManager inmanager, LaolaGoogleVastPlayer player) {
		super(inmanager);
		this.player = player;
		this.player.setOnTouchListener(this);
		this.player.setOnPreparedListener(this);
		this.player.addCallback(this);

		this.imaFactory = ImaSdkFactory.getInstance();

		this.adsLoader = imaFactory.createAdsLoader(getManager().getContext(), getImaSettings());
		this.adsLoader.addAdErrorListener(this);
		this.adsLoader.addAdsLoadedListener(this);
	}

	/**
	 * Created on first use and cached, so the loader and any later caller share one settings
	 * object.
	 */
	private ImaSdkSettings getImaSettings() {
		if (imaSettings == null) imaSettings = imaFactory.createImaSdkSettings();
		return imaSettings;
	}

	/**
	 * Builds a new display container per request, binding the player as the VideoAdPlayer and its
	 * overlay FrameLayout as the place the SDK draws its ad UI. currentVideo must already be set,
	 * which videoStart does before calling this.
	 */
	private AdsRequest buildAdsRequest() {
		this.adsContainer = imaFactory.createAdDisplayContainer();

		this.adsContainer.setPlayer(player);
		this.adsContainer.setAdContainer(player.getUiContainer());

		AdsRequest request = imaFactory.createAdsRequest();
		request.setAdTagUrl(currentVideo.getMediaUrl());
		request.setAdDisplayContainer(adsContainer);
		return request;
	}

	@Override
	public void videoStart(LaolaStreamProcessResult res) {
		this.currentVideo = res;
		if (player.getVisibility() != View.VISIBLE) player.setVisibility(View.VISIBLE);

		//needs to be stopped, because another ad could be playing
		if (player.isPlaying()) player.stopAd();

		// The previous manager must not report events for the new video
		if (adsManager != null) {
			adsManager.removeAdErrorListener(this);
			adsManager.removeAdEventListener(this);
			adsManager.destroy();
			adsManager = null;
		}

		// The answer arrives later, in onAdsManagerLoaded on success or onAdError on failure.
		adsLoader.requestAds(buildAdsRequest());
	}

	@Override
	public void videoPause() {
		player.pauseAd();
	}

	@Override
	public void videoResume() {
		player.resumeAd();
	}

	@Override
	public void videoStop() {
		// Stops the video view and then detaches the player, so nothing keeps drawing after stop.
		player.stopAd();
		hideYourself();
	}

	@Override
	public boolean isPlaying() {
		return player.isPlaying();
	}

	@Override
	public void showYourself() {
		// The player is added only when it has no parent, so repeated calls never add it twice.
		if (player.getParent() == null) {
			getManager().addView(player);
		}
		player.setVisibility(View.VISIBLE);
		// Re-registered because hideYourself clears the touch listener.
		player.setOnTouchListener(this);
		player.requestFocus();
	}

	@Override
	public void hideYourself() {
		if (player.getParent() != null) {
			getManager().removeView(player);
		}
		player.setVisibility(View.GONE);
		player.setOnTouchListener(null);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		getManager().hideProgress();
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// Only a fully buffered stream hides the indicator; lower percentages leave it showing
		// until onPrepared.
		if (percent == 100) {
			getManager().hideProgress();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		try {
			// Only the release counts, so one tap reports a single click even though down and move
			// events also arrive here. The return value consumes every touch on the player.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				getManager().onAdClicked(currentVideo);
			}
		} catch (Exception e) {
			// ignored
		}
		return true;
	}

	@Override
	public void onAdEvent(AdEvent event) {

		// LOADED arrives after init in onAdsManagerLoaded, so playback is started only then.
		// CLICKED pauses and RESUMED resumes the view, and any other type is ignored.
		switch (event.getType()) {
			case ALL_ADS_COMPLETED:
				//destroy the AdsManager instance immediately. We will create a new one, if needed
				adsManager.destroy();
				getManager().onComplete(currentVideo);
				errorHappened = false;
				break;
			case CLICKED:
				this.player.pauseAd();
				break;
			case RESUMED:
				this.player.resumeAd();
				break;
			case LOADED:
				adsManager.start();
				break;
		}
	}

	@Override
	public void onAdError(AdErrorEvent event) {
		Log.e("LaolaVastVideoController.java", "Error when playing ads: " + event.getError().getErrorType() + ", message: " + event.getError().getMessage());
		errorHappened = true;
		// An error ends the ad break the same way completion does, so the manager moves on with
		// the current result.
		getManager().onComplete(currentVideo);
	}

	@Override
	public void onAdsManagerLoaded(AdsManagerLoadedEvent event) {
		adsManager = event.getAdsManager();
		// Listeners are attached before init so that the LOADED event that follows reaches
		// onAdEvent.
		adsManager.addAdErrorListener(this);
		adsManager.addAdEventListener(this);
		adsManager.init();
	}

	/**
	 * Playback callbacks from the video view are accepted but not acted on; completion comes only
	 * through the IMA events above.
	 */
	@Override
	public void onEnded() {}

	@Override
	public void onError() {}

	@Override
	public void onPause() {}

	@Override
	public void onPlay() {}

	@Override
	public void onResume() {}

	@Override public void onVolumeChanged(int i) {
	}

}
