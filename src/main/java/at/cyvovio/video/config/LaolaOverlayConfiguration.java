/*
 * Mutable overlay ad settings (start time, show time, repeat flag and layout id) stored on the
 * shared video configuration.
 */
package at.cyvovio.video.config;

import android.content.Context;

public class LaolaOverlayConfiguration extends LaolaVideoConfiguration {
	/**
	 * start_time, show_time and ad_layout_id begin at -1 and repeat at false; the getters return
	 * these until the setters run.
	 */
	private long start_time = -1;
	private long show_time = -1;
	private boolean repeat = false;
	private int ad_layout_id = -1;

	public LaolaOverlayConfiguration(Context ctx) {
		super(ctx);
	}
	
	public long getStartTime() {
		return start_time;
	}

	public void setStartTime(long start_time) {
		this.start_time = start_time;
	}
	
	public long getShowTime() {
		return show_time;
	}

	public void setShowTime(long show_time) {
		this.show_time = show_time;
	}
	
	public boolean isRepeat() {
		return repeat;
	}

	public void setRepeat(boolean repeat) {
		this.repeat = repeat;
	}
	
	public int getAdLayoutId() {
		return ad_layout_id;
	}

	public void setAdLayoutId(int ad_layout_id) {
		this.ad_layout_id = ad_layout_id;
	}
}
