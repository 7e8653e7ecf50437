/*
 * Holds a message text and a boolean session flag, set and read through plain accessors without
 * any checks.
 */
package at.cyvovio.blm.objects;

public class AufstellungSpeichernObject {

	private boolean session_message;
	private String message;
	
	public void setMessage(String m) {
		this.message = m;
	}
	
	public String getMessage() {
		return this.message;
	}
	
	public void setSession_message(boolean s) {
		this.session_message = s;
	}
	
	public boolean getSession_message() {
		return this.session_message;
	}
}
