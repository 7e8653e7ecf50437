/* Stand-in for the Google IMA SDK: an ad error with its type and message. */
package com.google.ads.interactivemedia.v3.api;

import java.util.ArrayList;
import java.util.List;

public class AdErrorEvent {

	public interface AdErrorListener {
		void onAdError(AdErrorEvent event);
	}

	public static class AdError {
		private final String type;
		private final String message;

		AdError(String type, String message) {
			this.type = type;
			this.message = message;
		}

		/**
		 * A plain string here; the IMA SDK's AdError returns an AdErrorType enum value.
		 */
		public String getErrorType() {
			return type;
		}

		public String getMessage() {
			return message;
		}
	}

	private final AdError error;

	AdErrorEvent(AdError error) {
		this.error = error;
	}

	public AdError getError() {
		return error;
	}

	static void fire(List<AdErrorListener> listeners, String type, String message) {
		AdErrorEvent event = new AdErrorEvent(new AdError(type, message));
		for (AdErrorListener l : new ArrayList<>(listeners)) l.onAdError(event);
	}
}
