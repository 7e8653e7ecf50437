/*
 * Holds an overlay ad's result: the inherited media fields plus start and show times, a repeat
 * flag, and the layout resource id that the overlay controller inflates.
 */
package at.cyvovio.video.result;

public class LaolaOverlayStreamProcessResult extends LaolaStreamProcessResult {
	private long start_time = -1;
	private long show_time = -1;
	private boolean repeat = false;
	/**
	 * Stays -1 until set, and the overlay controller passes it straight to layout inflation.
	 */
	private int ad_layout_id = -1;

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

	public void setAdLayoutId(int layout_id) {
		this.ad_layout_id = layout_id;
	}

}
