package at.cyvovio.data.error;

import at.cyvovio.error.LaolaError;

/**
 * Passes the type and both messages unchanged to LaolaError.
 */
public class LaolaDataError extends LaolaError {

	public LaolaDataError(int type, String errorMessage, String userMessage) {
		super(type, errorMessage, userMessage);
	}
}
