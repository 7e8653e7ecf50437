/* Stand-in for the Google IMA SDK: hands the loaded ads manager over. */
package com.google.ads.interactivemedia.v3.api;

public class AdsManagerLoadedEvent {

	private final AdsManager manager;

	AdsManagerLoadedEvent(AdsManager manager) {
		this.manager = manager;
	}

	public AdsManager getAdsManager() {
		return manager;
	}
}
