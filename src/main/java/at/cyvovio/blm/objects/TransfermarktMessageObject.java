package at.cyvovio.blm.objects;

/**
 * The server's answer to buying or selling a player: its message, response id and session flag.
 */
public class TransfermarktMessageObject {

	private String message;
	private int response_id;
	private boolean session_message;

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	public void setResponse_id(int response_id) {
		this.response_id = response_id;
	}

	public int getResponse_id() {
		return response_id;
	}

	public void setSession_message(boolean session_message) {
		this.session_message = session_message;
	}

	public boolean isSession_message() {
		return session_message;
	}
}
