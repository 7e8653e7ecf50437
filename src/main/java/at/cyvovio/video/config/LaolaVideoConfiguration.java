package at.cyvovio.video.config;

import android.content.Context;

/**
 * Shared base for all configurations. New instances start as TYPE_PRIME and PLAY_MAIN, with
 * control disabled.
 */
public abstract class LaolaVideoConfiguration {
	private AdStateType stateType = AdStateType.TYPE_PRIME;
	private PlayTime playTime = PlayTime.PLAY_MAIN;
	private boolean canControl = false;
	/**
	 * The Context is held for the lifetime of the configuration and can be replaced through
	 * setCtx.
	 */
	private Context ctx;
	
	public static enum AdStateType {
		TYPE_PRIME,
		TYPE_FALLBACK
	}
	
	public static enum PlayTime {
		PLAY_PRE,		// Ad Commercial will be played before the video.
		PLAY_MAIN,		// Main video will be played.
		PLAY_MID,		// Ad Commercial will be played mixed with the VOD/Live Video.
		PLAY_POST		// Ad Commercial will be played after the main video has finished to play.
	}
	
	public LaolaVideoConfiguration(Context ctx) {
		this.ctx = ctx;
	}

	public Context getCtx() {
		return ctx;
	}

	public void setCtx(Context ctx) {
		this.ctx = ctx;
	}

	public AdStateType getStateType() {
		return stateType;
	}

	public void setStateType(AdStateType stateType) {
		this.stateType = stateType;
	}
	
	public PlayTime getPlayTime() {
		return playTime;
	}

	public void setPlayTime(PlayTime playTime) {
		this.playTime = playTime;
	}

	/**
	 * False by default until setCanControl(true) is called.
	 */
	public boolean canControl() {
		return canControl;
	}

	public void setCanControl(boolean canControl) {
		this.canControl = canControl;
	}
}
