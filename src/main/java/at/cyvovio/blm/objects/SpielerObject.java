/*
 * Carries one record's values as a mutable bean: three text fields, eight int fields, another text
 * field and a boolean, each reached through its own getter and setter with no checks or
 * conversion. The class defines no constructor, so the default one leaves Strings null, ints 0 and
 * the boolean false until a setter runs. As a result, callers cannot tell an unset int from a
 * stored 0.
 */
package at.cyvovio.blm.objects;

public class SpielerObject {

	private String kickername;
	private String note;
	/**
	 * Kept as a String rather than a number, so whatever text is stored comes back unchanged and
	 * no arithmetic or formatting happens here.
	 */
	private String marktwert;
	private int kicker_id;
	private int positionen_id;
	private int verein;
	private int formation;
	private int aufstellung_maxvert;
	private int aufstellung_maxmittel;
	private int aufstellung_maxsturm;
	private int kicker_zustand;
	private String overlay;
	/**
	 * The boolean accessors use the get prefix rather than is, so code that looks them up by name
	 * must ask for getSession_message.
	 */
	private boolean session_message;

	public void setKickername(String kickername) {
		this.kickername = kickername;
	}

	public String getKickername() {
		return this.kickername;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getNote() {
		return this.note;
	}

	public void setMarktwert(String marktwert) {
		this.marktwert = marktwert;
	}

	public String getMarktwert() {
		return this.marktwert;
	}

	public int getKicker_id() {
		return kicker_id;
	}

	public void setKicker_id(int kicker_id) {
		this.kicker_id = kicker_id;
	}

	public int getPositionen_id() {
		return positionen_id;
	}

	public void setPositionen_id(int positionen_id) {
		this.positionen_id = positionen_id;
	}

	public int getVerein() {
		return verein;
	}

	public void setVerein(int verein) {
		this.verein = verein;
	}

	public int getFormation() {
		return formation;
	}

	public void setFormation(int formation) {
		this.formation = formation;
	}

	public int getAufstellung_maxvert() {
		return aufstellung_maxvert;
	}

	public void setAufstellung_maxvert(int aufstellung_maxvert) {
		this.aufstellung_maxvert = aufstellung_maxvert;
	}

	public int getAufstellung_maxmittel() {
		return aufstellung_maxmittel;
	}

	public void setAufstellung_maxmittel(int aufstellung_maxmittel) {
		this.aufstellung_maxmittel = aufstellung_maxmittel;
	}

	public int getAufstellung_maxsturm() {
		return aufstellung_maxsturm;
	}

	public void setAufstellung_maxsturm(int aufstellung_maxsturm) {
		this.aufstellung_maxsturm = aufstellung_maxsturm;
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

	public void setSession_message(boolean session_message) {
		this.session_message = session_message;
	}

	public boolean getSession_message() {
		return session_message;
	}
}
