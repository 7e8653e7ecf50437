/*
 * Checked exception with no status number: ("x", "y") gives "Restricted: Status: x Comment:y".
 */
package at.cyvovio.video.exceptions;

public class LaolaStreamVideoRestrictedException extends Exception {
	public LaolaStreamVideoRestrictedException(String statusText, String comment) {
		super("Restricted: Status: " + statusText + " Comment:" + comment);
	}
}
