/*
 * Checked exception that carries only a detail message, handed to Exception.
 */
package at.solmebex.utils;

public class L1ClubException extends Exception {

	private static final long serialVersionUID = 1L;

	public L1ClubException(String detailMessage) {
		super(detailMessage);
		
	}

}
