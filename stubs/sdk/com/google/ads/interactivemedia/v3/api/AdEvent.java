/* Stand-in for the Google IMA SDK: an ad event of the types the project handles. */
package com.google.ads.interactivemedia.v3.api;

public class AdEvent {

	public enum AdEventType {
		LOADED, CLICKED, RESUMED, ALL_ADS_COMPLETED
	}

	public interface AdEventListener {
		void onAdEvent(AdEvent event);
	}

	private final AdEventType type;

	AdEvent(AdEventType type) {
		this.type = type;
	}

	public AdEventType getType() {
		return type;
	}
}
