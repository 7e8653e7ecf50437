/*
 * Stand-in for the Google IMA SDK: answers a request on the main looper, with an ads manager when
 * it has a tag URL and a player, else with an ad error.
 */
package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AdsLoader {

	private final List<AdErrorEvent.AdErrorListener> errorListeners = new ArrayList<>();
	private final List<AdsLoadedListener> loadedListeners = new ArrayList<>();

	public interface AdsLoadedListener {
		void onAdsManagerLoaded(AdsManagerLoadedEvent event);
	}

	public void addAdErrorListener(AdErrorEvent.AdErrorListener l) {
		errorListeners.add(l);
	}

	public void addAdsLoadedListener(AdsLoadedListener l) {
		loadedListeners.add(l);
	}

	public void requestAds(final AdsRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (request.adTagUrl == null || request.adTagUrl.isEmpty() || request.container == null
						|| request.container.player == null) {
					AdErrorEvent.fire(errorListeners, "LOAD", "no ad tag URL or no player");
					return;
				}
				AdsManagerLoadedEvent event = new AdsManagerLoadedEvent(new AdsManager(request.adTagUrl, request.container.player));
				for (AdsLoadedListener l : new ArrayList<>(loadedListeners)) l.onAdsManagerLoaded(event);
			}
		});
	}
}
