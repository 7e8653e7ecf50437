/* Stand-in for the Google IMA SDK: binds the player and the view for the ad UI. */
package com.google.ads.interactivemedia.v3.api;

import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

public class AdDisplayContainer {

	VideoAdPlayer player;
	ViewGroup adContainer;

	public void setPlayer(VideoAdPlayer player) {
		this.player = player;
	}

	public void setAdContainer(ViewGroup container) {
		this.adContainer = container;
	}
}
