/* Stand-in for the Google IMA SDK: the player interface an app hands to the SDK. */
package com.google.ads.interactivemedia.v3.api.player;

public interface VideoAdPlayer {

	void playAd();

	void stopAd();

	void loadAd(String url);

	void pauseAd();

	void resumeAd();

	void addCallback(VideoAdPlayerCallback callback);

	void removeCallback(VideoAdPlayerCallback callback);

	VideoProgressUpdate getProgress();

	interface VideoAdPlayerCallback {
		void onPlay();

		void onPause();

		void onResume();

		void onEnded();

		void onError();

		void onVolumeChanged(int volume);
	}
}
