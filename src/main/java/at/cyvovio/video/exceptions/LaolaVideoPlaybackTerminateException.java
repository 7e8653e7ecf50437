/*
 * Checked exception for ending playback. Its four constructors pass the message and cause straight
 * to Exception, so either one may be absent.
 */
package at.cyvovio.video.exceptions;

public class LaolaVideoPlaybackTerminateException extends Exception {
	public LaolaVideoPlaybackTerminateException() {
	}

	public LaolaVideoPlaybackTerminateException(String detailMessage) {
		super(detailMessage);
	}

	public LaolaVideoPlaybackTerminateException(Throwable throwable) {
		super(throwable);
	}

	public LaolaVideoPlaybackTerminateException(String detailMessage,
			Throwable throwable) {
		super(detailMessage, throwable);
	}

}
