/*
 * Checked exception that builds its message from all three arguments: (2, "x", "y") gives
 * "Restricted: Status: 2: x Comment:y".
 */
package at.cyvovio.video.exceptions;

public class LaolaStreamVideoBlockedException extends Exception {
	public LaolaStreamVideoBlockedException(int status, String statusText, String comment) {
		super("Restricted: Status: " + status + ": " + statusText + " Comment:" + comment);
	}
}
