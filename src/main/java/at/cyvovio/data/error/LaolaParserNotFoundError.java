package at.cyvovio.data.error;

import at.cyvovio.error.LaolaError;

/**
 * Passes the id and both messages unchanged to LaolaError.
 */
public class LaolaParserNotFoundError extends LaolaError {

	public LaolaParserNotFoundError(int id, String errorMessage, String userMessage) {
		super(id, errorMessage, userMessage);
	}
}
