/*
 * Mutable bean with three String fields, a boolean and an int, each stored and returned unchanged
 * by its setter and getter. The defaults are null, false and 0 until a setter runs.
 */
package at.cyvovio.blm.objects;

public class TeamdetailsObject {

	/**
	 * Both kapital and annahmeschluss are text, so no parsing or range check applies to them here.
	 */
	private String kapital;
	private String annahmeschluss;
	private String overlay;
	private boolean session_message;
	private int transfers;

	public int getTransfers() {
		return this.transfers;
	}
	
	public void setTransfers(int transfers) {
		this.transfers = transfers;
	}
	
	public String getKapital() {
		return this.kapital;
	}

	public void setKapital(String kapital) {
		this.kapital = kapital;
	}

	public String getAnnahmeschluss() {
		return this.annahmeschluss;
	}

	public void setAnnahmeschluss(String annahmeschluss) {
		this.annahmeschluss = annahmeschluss;
	}

	public String getOverlay() {
		return this.overlay;
	}

	public void setOverlay(String overlay) {
		this.overlay = overlay;
	}

	public void setSession_message(boolean session_message) {
		this.session_message = session_message;
	}

	public boolean getSession_message() {
		return this.session_message;
	}
}
