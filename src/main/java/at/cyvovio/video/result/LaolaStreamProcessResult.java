/*
 * Base result shared by every stream type. It carries the primary and backup media URLs, a
 * captured exception, the play time, and the livestream and user-control flags that the video
 * controllers read.
 */
package at.cyvovio.video.result;

import at.cyvovio.video.config.LaolaVideoConfiguration.PlayTime;

public class LaolaStreamProcessResult {
	private boolean isLivestream = false;
	private Exception exception;
	private String media_url;
	/**
	 * The main controller copies this into the media URL after the first playback error, but only
	 * when it is neither null nor empty.
	 */
	private String media_url_backup;
	private PlayTime playTime = PlayTime.PLAY_PRE;
	/**
	 * While false, the main controller ignores play, pause and seek requests and treats a touch
	 * release as an ad click.
	 */
	private boolean canControl = false;

	public Exception getException() {
		return exception;
	}

	public void setException(Exception exception) {
		this.exception = exception;
	}

	public String getMediaUrl() {
		return media_url;
	}

	public void setMediaUrl(String media_url) {
		this.media_url = media_url;
	}

	public String getMediaUrlBackup() {
		return media_url_backup;
	}

	public void setMediaUrlBackup(String media_url_backup) {
		this.media_url_backup = media_url_backup;
	}

	public PlayTime getPlayTime() {
		return playTime;
	}

	public void setPlayTime(PlayTime playTime) {
		this.playTime = playTime;
	}

	public boolean canControl() {
		return canControl;
	}

	public void setCanControl(boolean canControl) {
		this.canControl = canControl;
	}

	public boolean isLivestream() {
		return isLivestream;
	}

	public void setIsLivestream(boolean livestream) {
		this.isLivestream = livestream;
	}
}
