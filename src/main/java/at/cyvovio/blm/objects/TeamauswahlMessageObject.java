/*
 * Holds one String through a setter and getter; it is null until set.
 */
package at.cyvovio.blm.objects;

public class TeamauswahlMessageObject {

	private String message;

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
