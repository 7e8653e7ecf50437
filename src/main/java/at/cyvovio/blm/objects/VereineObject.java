package at.cyvovio.blm.objects;

/**
 * One club of the league: its id, full name and short name, as vereine.php sends them.
 */
public class VereineObject {

	private String verein_id;
	private String verein_name;
	private String verein_kurzname;

	public void setVerein_id(String verein_id) {
		this.verein_id = verein_id;
	}

	public String getVerein_id() {
		return verein_id;
	}

	public void setVerein_name(String verein_name) {
		this.verein_name = verein_name;
	}

	public String getVerein_name() {
		return verein_name;
	}

	public void setVerein_kurzname(String verein_kurzname) {
		this.verein_kurzname = verein_kurzname;
	}

	public String getVerein_kurzname() {
		return verein_kurzname;
	}
}
