/*
 * Stand-in for the Google IMA SDK: init() reports LOADED, start() has the player load and play the
 * ad tag URL; the player's end becomes ALL_ADS_COMPLETED and its error an ad error event. Events
 * reach the listeners on the main looper, after the player's callback has returned.
 */
package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.Looper;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

import java.util.ArrayList;
import java.util.List;

public class AdsManager implements VideoAdPlayer.VideoAdPlayerCallback {

	private final String adTagUrl;
	private final VideoAdPlayer player;
	private final List<AdErrorEvent.AdErrorListener> errorListeners = new ArrayList<>();
	private final List<AdEvent.AdEventListener> eventListeners = new ArrayList<>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	AdsManager(String adTagUrl, VideoAdPlayer player) {
		this.adTagUrl = adTagUrl;
		this.player = player;
	}

	public void addAdErrorListener(AdErrorEvent.AdErrorListener l) {
		errorListeners.add(l);
	}

	public void addAdEventListener(AdEvent.AdEventListener l) {
		eventListeners.add(l);
	}

	public void removeAdErrorListener(AdErrorEvent.AdErrorListener l) {
		errorListeners.remove(l);
	}

	public void removeAdEventListener(AdEvent.AdEventListener l) {
		eventListeners.remove(l);
	}

	public void init() {
		player.addCallback(this);
		fire(AdEvent.AdEventType.LOADED);
	}

	public void start() {
		player.loadAd(adTagUrl);
		player.playAd();
	}

	public void destroy() {
		player.removeCallback(this);
	}

	private void fire(AdEvent.AdEventType type) {
		final AdEvent event = new AdEvent(type);
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (AdEvent.AdEventListener l : new ArrayList<>(eventListeners)) l.onAdEvent(event);
			}
		});
	}

	@Override
	public void onPlay() {
	}

	@Override
	public void onEnded() {
		fire(AdEvent.AdEventType.ALL_ADS_COMPLETED);
	}

	@Override
	public void onError() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				player.removeCallback(AdsManager.this);
				AdErrorEvent.fire(errorListeners, "PLAY", "the ad could not be played");
			}
		});
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onVolumeChanged(int volume) {
	}
}
