/*
 * Carries a login's error message and phone session through plain setters and getters; user_id has
 * no accessor in this class.
 */
package at.cyvovio.blm.objects;

public class LoginObject {

	private int     user_id;
	private String  error_message;
    private String  phone_session;
	
	public void setError_message(String e) {
		this.error_message = e;
	}
	
	public String getError_message() {
		return this.error_message;
	}

	public void setPhone_session(String p) {
		this.phone_session = p;
	}
	
	public String getPhone_session() {
		return this.phone_session;
	}	
}
