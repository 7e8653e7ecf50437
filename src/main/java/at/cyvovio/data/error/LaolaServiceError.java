package at.cyvovio.data.error;

import at.cyvovio.error.LaolaError;

/**
 * Passes the type and both messages unchanged to LaolaError.
 */
public class LaolaServiceError extends LaolaError {
	private static final long serialVersionUID = 5405996374724947257L;

	public LaolaServiceError(int type, String errorMessage, String userMessage) {
		super(type, errorMessage, userMessage);
	}
}
