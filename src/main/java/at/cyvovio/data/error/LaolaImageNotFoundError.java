package at.cyvovio.data.error;

import at.cyvovio.error.LaolaError;

/**
 * Passes the type and both messages unchanged to LaolaError.
 */
public class LaolaImageNotFoundError extends LaolaError {
	private static final long serialVersionUID = -6757758410297237894L;

	public LaolaImageNotFoundError(int type, String errorMessage, String userMessage) {
		super(type, errorMessage, userMessage);
	}
}
