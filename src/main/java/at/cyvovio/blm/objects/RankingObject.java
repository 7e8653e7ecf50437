/*
 * Holds one row of ranking values as a mutable bean with the default no-argument constructor: six
 * text fields, three float fields and one int field, each read and written only through its own
 * getter and setter. No setter checks or converts its argument, so values are stored exactly as
 * passed. Any field never set keeps the Java default of null, 0.0f or 0.
 */
package at.cyvovio.blm.objects;

public class RankingObject {

	private String history_ges_rank;
	private String history_ges_rank_alt;
	private String team_name;
	private String team_wertung;
	private String history_punkte;
	private String history_rank;
	/**
	 * These three float fields start at 0.0f, so an unset value cannot be told apart from a stored
	 * zero.
	 */
	private float punkte_max;
	private float punkte_min;
	private float punkte_avg;
	/**
	 * Plain int, so an unset value also reads as 0.
	 */
	private int team_erstellt;

	public String getHistory_ges_rank() {
		return history_ges_rank;
	}

	public void setHistory_ges_rank(String history_ges_rank) {
		this.history_ges_rank = history_ges_rank;
	}
	
	public String getHistory_ges_rank_alt() {
		return history_ges_rank_alt;
	}

	public void setHistory_ges_rank_alt(String history_ges_rank_alt) {
		this.history_ges_rank_alt = history_ges_rank_alt;
	}

	public String getTeam_name() {
		return team_name;
	}

	public void setTeam_name(String team_name) {
		this.team_name = team_name;
	}

	public String getTeam_wertung() {
		return team_wertung;
	}

	public void setTeam_wertung(String team_wertung) {
		this.team_wertung = team_wertung;
	}

	public String getHistory_punkte() {
		return history_punkte;
	}

	public void setHistory_punkte(String history_punkte) {
		this.history_punkte = history_punkte;
	}
	
	public String getHistory_rank() {
		return history_rank;
	}

	public void setHistory_rank(String history_rank) {
		this.history_rank = history_rank;
	}

	public float getPunkte_max() {
		return punkte_max;
	}

	public void setPunkte_max(float punkte_max) {
		this.punkte_max = punkte_max;
	}

	public float getPunkte_min() {
		return punkte_min;
	}

	public void setPunkte_min(float punkte_min) {
		this.punkte_min = punkte_min;
	}

	public float getPunkte_avg() {
		return punkte_avg;
	}

	public void setPunkte_avg(float punkte_avg) {
		this.punkte_avg = punkte_avg;
	}

	public int getTeam_erstellt() {
		return team_erstellt;
	}

	public void setTeam_erstellt(int team_erstellt) {
		this.team_erstellt = team_erstellt;
	}
}
