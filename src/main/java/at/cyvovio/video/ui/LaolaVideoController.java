/*
 * Abstract base for a player controller: it holds the streaming manager given at construction and
 * declares start, pause, resume, stop, state and show or hide operations for subclasses to
 * implement.
 */
package at.cyvovio.video.ui;

import at.cyvovio.video.result.LaolaStreamProcessResult;

public abstract class LaolaVideoController {
	private LaolaStreamingVideoManager manager;

	public LaolaVideoController(LaolaStreamingVideoManager inmanager) {
		manager = inmanager;
	}

	protected LaolaStreamingVideoManager getManager() {
		return manager;
	}

	protected void setManager(LaolaStreamingVideoManager manager) {
		this.manager = manager;
	}

	public abstract void videoStart(LaolaStreamProcessResult res);

	public abstract void videoPause();

	public abstract void videoResume();

	public abstract void videoStop();

	public abstract boolean isPlaying();

	public abstract void showYourself();

	public abstract void hideYourself();

}
