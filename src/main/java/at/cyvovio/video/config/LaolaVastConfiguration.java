/*
 * Holds a base URL, a tablet flag and a bitrate on the shared video configuration.
 */
package at.cyvovio.video.config;

import android.content.Context;

public class LaolaVastConfiguration extends LaolaVideoConfiguration {
	private String baseUrl = null;
	private boolean isTablet = false;
	private int bitrate = -1;
	public static final int STANDARD_BITRATE_PHONE = 424;
	public static final int STANDARD_BITRATE_TABLET = 608;
	
	public LaolaVastConfiguration(Context ctx) {
		super(ctx);
	}
	
	public String getBaseUrl() {
		return baseUrl;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}
	
	public boolean isTablet() {
		return isTablet;
	}

	public void setTablet(boolean isTablet) {
		this.isTablet = isTablet;
	}
	
	public int getBitrate() {
		// Any negative bitrate, including the default -1, falls back by device: 608 when isTablet
		// is set, 424 otherwise. A stored 0 is returned as 0.
		return (bitrate < 0) ? (isTablet ? LaolaVastConfiguration.STANDARD_BITRATE_TABLET : LaolaVastConfiguration.STANDARD_BITRATE_PHONE) : bitrate;
	}
	
	public void setBitrate(int bitrate) {
		this.bitrate = bitrate;
	}
}
