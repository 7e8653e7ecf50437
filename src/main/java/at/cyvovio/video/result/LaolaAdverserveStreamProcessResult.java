/*
 * Carries one ad stream's result. On top of the inherited media URLs and flags, it holds a link
 * URL, two count URLs, start and show times, and a repeat flag, all set and read through plain
 * accessors.
 */
package at.cyvovio.video.result;

public class LaolaAdverserveStreamProcessResult extends LaolaStreamProcessResult {

	private String link_url;
	private String count_url;
	private String count2_url;
	/**
	 * Both times start at -1 and stay there until their setters run, and repeat starts false.
	 */
	private long start_time = -1;
	private long show_time = -1;
	private boolean repeat = false;

	public String getLink_url() {
		return link_url;
	}

	public void setLink_url(final String link_url) {
		this.link_url = link_url;
	}

	public String getCount_url() {
		return count_url;
	}

	public void setCount_url(final String count_url) {
		this.count_url = count_url;
	}

	public String getCount2_url() {
		return count2_url;
	}

	public void setCount2_url(final String count2_url) {
		this.count2_url = count2_url;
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

}
