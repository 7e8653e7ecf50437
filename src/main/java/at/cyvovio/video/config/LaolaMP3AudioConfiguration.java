/*
 * Holds one MP3 URL for audio on top of the shared video configuration; the URL is null until set.
 */
package at.cyvovio.video.config;

import android.content.Context;

public class LaolaMP3AudioConfiguration extends LaolaVideoConfiguration {
	private String mp3url = null;

	public LaolaMP3AudioConfiguration(Context ctx) {
		super(ctx);
	}
	
	public String getMp3url() {
		return mp3url;
	}

	public void setMp3url(String mp3url) {
		this.mp3url = mp3url;
	}
}
