/* Stand-in for the Google IMA SDK: an ad request (tag URL and display container). */
package com.google.ads.interactivemedia.v3.api;

public class AdsRequest {

	String adTagUrl;
	AdDisplayContainer container;

	public void setAdTagUrl(String url) {
		this.adTagUrl = url;
	}

	public void setAdDisplayContainer(AdDisplayContainer container) {
		this.container = container;
	}
}
