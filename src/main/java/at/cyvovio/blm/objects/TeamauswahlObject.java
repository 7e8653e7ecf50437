/*
 * Mutable bean holding an int, a String, another int and a boolean, each with a getter and setter;
 * unset values stay 0, null or false.
 */
package at.cyvovio.blm.objects;

public class TeamauswahlObject {

	private int team_id;
	private String team_name;
	private int bundesliga_runde;
	private boolean session_message;

	/**
	 * The accessor names use TeamId and TeamName, while the fields are named team_id and
	 * team_name.
	 */
	public void setTeamId(int team_id) {
		this.team_id = team_id;
	}

	public int getTeamId() {
		return team_id;
	}

	public void setTeamName(String team_name) {
		this.team_name = team_name;
	}

	public String getTeamName() {
		return team_name;
	}

	public void setSession_message(boolean session_message) {
		this.session_message = session_message;
	}

	public boolean getSession_message() {
		return session_message;
	}

	public int getBundesliga_runde() {
		return bundesliga_runde;
	}

	public void setBundesliga_runde(int bundesliga_runde) {
		this.bundesliga_runde = bundesliga_runde;
	}
}
