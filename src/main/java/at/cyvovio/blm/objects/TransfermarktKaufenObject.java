/*
 * Mutable bean carrying two ints, six Strings, another int and a boolean for one record, each
 * through a getter and setter pair. The setters store and the getters return values with no
 * validation, copying or conversion. Nothing is set in a constructor, so a field never written
 * reads as 0, null or false. The int setters take only ints, so numeric text has to be converted
 * before it can be stored there.
 */
package at.cyvovio.blm.objects;

public class TransfermarktKaufenObject {

	private int kicker_id;
	private int verein;
	private String kickername;
	/**
	 * marktwert and note stay Strings, so their text format is whatever the caller supplied.
	 */
	private String marktwert;
	private String overlay;
	private String positionen_bez;
	private String note;
	private String annahmeschluss;
	private int kicker_zustand;
	private boolean session_message;

	public int getVerein() {
		return verein;
	}

	public void setVerein(int verein) {
		this.verein = verein;
	}

	public int getKicker_id() {
		return kicker_id;
	}

	public void setKicker_id(int kicker_id) {
		this.kicker_id = kicker_id;
	}

	public String getKickername() {
		return kickername;
	}

	public void setKickername(String kickername) {
		this.kickername = kickername;
	}

	public String getMarktwert() {
		return marktwert;
	}

	public void setMarktwert(String marktwert) {
		this.marktwert = marktwert;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getPositionen_bez() {
		return positionen_bez;
	}

	public void setPositionen_bez(String positionen_bez) {
		this.positionen_bez = positionen_bez;
	}

	public int getKicker_zustand() {
		return kicker_zustand;
	}

	public void setKicker_zustand(int kicker_zustand) {
		this.kicker_zustand = kicker_zustand;
	}

	public String getOverlay() {
		return overlay;
	}

	public void setOverlay(String overlay) {
		this.overlay = overlay;
	}

	public String getAnnahmeschluss() {
		return annahmeschluss;
	}

	public void setAnnahmeschluss(String annahmeschluss) {
		this.annahmeschluss = annahmeschluss;
	}

	public void setSession_message(boolean session_message) {
		this.session_message = session_message;
	}

	public boolean getSession_message() {
		return session_message;
	}
}
