/*
 * Stand-in for the Google IMA SDK (served by no registry here; an ad service is not rebuilt): it
 * plays the ad tag URL itself as the ad's media, through the VideoAdPlayer it is given.
 */
package com.google.ads.interactivemedia.v3.api;

import android.content.Context;

public class ImaSdkFactory {

	private static final ImaSdkFactory INSTANCE = new ImaSdkFactory();

	public static ImaSdkFactory getInstance() {
		return INSTANCE;
	}

	public AdsLoader createAdsLoader(Context context, ImaSdkSettings settings) {
		return new AdsLoader();
	}

	public ImaSdkSettings createImaSdkSettings() {
		return new ImaSdkSettings();
	}

	public AdDisplayContainer createAdDisplayContainer() {
		return new AdDisplayContainer();
	}

	public AdsRequest createAdsRequest() {
		return new AdsRequest();
	}
}
