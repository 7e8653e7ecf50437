package at.cyvovio.v2.data.process.exceptions;

/**
 * Thrown by a data task that cannot complete; the running DataProcess reports it as failed.
 */
public class TaskFailedException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public TaskFailedException(String message) {
		super(message);
	}
}
