/*
 * Checked exception with the same message format: (2, "x", "y") gives "Restricted: Status: 2: x
 * Comment:y".
 */
package at.cyvovio.video.exceptions;

public class LaolaStreamVideoErrorException extends Exception {
	public LaolaStreamVideoErrorException(int status, String statusText, String comment) {
		super("Restricted: Status: " + status + ": " + statusText + " Comment:" + comment);
	}
}
