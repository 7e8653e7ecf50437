/*
 * Abstract checked exception carrying a severity (CRITICAL, INFORMAL or IGNORABLE) plus separate
 * technical and user-facing texts; the only constructor overwrites all three field defaults.
 */
package at.cyvovio.error;

public abstract class LaolaError extends Exception {
	public static final int CRITICAL	= 0;
	public static final int INFORMAL	= 1;
	public static final int IGNORABLE	= 2;
	
	protected int		Type				= CRITICAL;
	protected String	TechnicalMessage	= "Technical Error";
	protected String	UserMessage			= "Es ist ein Fehler aufgetreten";
	
	public LaolaError(int type, String technicalMessage, String userMessage) {
		Type             = type;
		TechnicalMessage = technicalMessage;
		UserMessage      = userMessage;
	}

	protected int getType() {
		return Type;
	}

	protected void setType(int type) {
		Type = type;
	}

	protected String getTechnicalMessage() {
		return TechnicalMessage;
	}

	protected void setTechnicalMessage(String technicalMessage) {
		TechnicalMessage = technicalMessage;
	}

	protected String getUserMessage() {
		return UserMessage;
	}

	protected void setUserMessage(String userMessage) {
		UserMessage = userMessage;
	}
	
	@Override
	public String getMessage() {
		// The constructor sets no message on Exception, so super.getMessage() is null here; a
		// technical message of "Timeout" gives "Timeout android: null".
		return getTechnicalMessage()+ " android: " +super.getMessage();
	}

	private static final long serialVersionUID = 515175469730533190L;
}
