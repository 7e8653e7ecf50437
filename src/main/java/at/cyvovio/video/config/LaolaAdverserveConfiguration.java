/*
 * Mutable holder for ad settings (position, base URL, app identifier, commercial string, start
 * time and repeat flag), built on the shared video configuration that carries the Context. Setters
 * only store values and can be called in any order; nothing is validated.
 */
package at.cyvovio.video.config;

import android.content.Context;

public class LaolaAdverserveConfiguration extends LaolaVideoConfiguration {
	private String adPosition;
	private String adBaseUrl;
	private String adAppIdentifier;
	private String adCommercial;
	/**
	 * Getters return -1 until setStartTime stores a value, and repeat stays false until set.
	 */
	private long start_time = -1;
	private boolean repeat = false;

	public LaolaAdverserveConfiguration(Context ctx) {
		super(ctx);
	}
	
	public String getAdPosition() {
		return adPosition;
	}

	public void setAdPosition(String adPosition) {
		this.adPosition = adPosition;
	}
	
	public String getAdBaseUrl() {
		return adBaseUrl;
	}

	public void setAdBaseUrl(String adBaseUrl) {
		this.adBaseUrl = adBaseUrl;
	}
	
	public String getAdAppIdentifier() {
		return adAppIdentifier;
	}

	public void setAdAppIdentifier(String adIdentifier) {
		this.adAppIdentifier = adIdentifier;
	}
	
	public String getAdCommercial() {
		return adCommercial;
	}

	public void setAdCommercial(String adCommercial) {
		this.adCommercial = adCommercial;
	}
	
	public long getStartTime() {
		return start_time;
	}

	public void setStartTime(long start_time) {
		this.start_time = start_time;
	}
	
	public boolean isRepeat() {
		return repeat;
	}

	public void setRepeat(boolean repeat) {
		this.repeat = repeat;
	}
}
