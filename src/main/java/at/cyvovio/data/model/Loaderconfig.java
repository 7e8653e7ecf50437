/*
 * Plain holder for one loader row, filled field by field through its setters. Only id, identifier,
 * lastHeaderDate and state can be read back.
 */
package at.cyvovio.data.model;

/**
 * One row of the loaderconfig table (see LoaderconfigTable), as DataService reads it.
 */
public class Loaderconfig {

	private long id;
	private String identifier;
	private String loading_identifier;
	private String uri;
	/**
	 * Kept as the raw header text rather than a parsed time.
	 */
	private String lastHeaderDate;
	private long lastUpdated;
	private long created;
	private int state;
	private long duration;
	private int type;

	public long getId() { return id; }
	public void setId(long id) { this.id = id; }
	public String getIdentifier() { return identifier; }
	public void setIdentifier(String identifier) { this.identifier = identifier; }
	/**
	 * loading_identifier, uri, lastUpdated, created, duration and type have setters but no
	 * getters, so nothing reads them back through this class.
	 */
	public void setLoading_identifier(String loading_identifier) { this.loading_identifier = loading_identifier; }
	public void setUri(String uri) { this.uri = uri; }
	public String getLastHeaderDate() { return lastHeaderDate; }
	public void setLastHeaderDate(String lastHeaderDate) { this.lastHeaderDate = lastHeaderDate; }
	public void setLastUpdated(long lastUpdated) { this.lastUpdated = lastUpdated; }
	public void setCreated(long created) { this.created = created; }
	public int getState() { return state; }
	public void setState(int state) { this.state = state; }
	public void setDuration(long duration) { this.duration = duration; }
	public void setType(int type) { this.type = type; }
}
