/*
 * Holds one MP4 stream URL on top of the shared video configuration; getMp4Url returns null until
 * setMp4Url is called.
 */
package at.cyvovio.video.config;

import android.content.Context;

public class LaolaMP4StreamConfiguration extends LaolaVideoConfiguration {
	private String mp4_url = null;

	public LaolaMP4StreamConfiguration(Context ctx) {
		super(ctx);
	}
	
	public String getMp4Url() {
		return mp4_url;
	}

	public void setMp4Url(String mp4_url) {
		this.mp4_url = mp4_url;
	}
}
