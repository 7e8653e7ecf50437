package at.cyvovio.data.error;

import at.cyvovio.error.LaolaError;

/**
 * Passes the type and both messages unchanged to LaolaError.
 */
public class LaolaParserNotFoundError extends LaolaError {

	public LaolaParserNotFoundError(int type, String errorMessage, String userMessage) {
		super(type, errorMessage, userMessage);
	}
}
