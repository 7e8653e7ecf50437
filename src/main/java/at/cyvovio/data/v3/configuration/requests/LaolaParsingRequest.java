package at.cyvovio.data.v3.configuration.requests;

import android.os.Bundle;

import at.cyvovio.data.v3.configuration.LaolaParsingConfiguration;

import java.util.ArrayList;
import java.util.Map;

/**
 * LaolaParsingRequest: Helper wrapping a request and the configurations that should be executed.
 */
public abstract class LaolaParsingRequest {

	/**
	 * Specifies the parser configurations that are executed when the request is processed.
	 */
	private ArrayList<LaolaParsingConfiguration> configs = null;

	/**
	 * The target url of the request.
	 */
	private String url = null;

	/**
	 * The encoding type of the request response.
	 */
	private String encoding = null;

	/**
	 * Boolean field used by the <code>LaolaConfigurationManager</code> to determine if a request should be processed.
	 */
	private boolean alreadyParsed = false;

	/**
	 * The polling interval the requests should be processed (in seconds).
	 */
	private int interval = 0;

	/**
	 * The inform interval to update progress listeners about parsing progress (in milliseconds). Used in URLObserver
	 * implementations.
	 * 
	 * @see at.cyvovio.data.v3.configuration.polling.LaolaURLObserver
	 */
	private int informInterval = 0;

	/**
	 * Timeout for request.
	 */
	private int timeout = 0;

	/**
	 * Extra information attached to the request (Mainly used in data OnlineTasks).
	 */
	private Bundle extras = null;

	/**
	 * Map of values to be added to the header of a request.
	 */
	private Map<String, String> headers = null;

	/**
	 * Creates a new parsing request with the target url, the polling interval, an encoding, an inform interval for
	 * progress updates with a <code>ILaolaParsingMethodStateListeners</code>, a timeout for cancelling the request and
	 * extra information.
	 * 
	 * @param url
	 *            The target url used to request data.
	 * @param interval
	 *            The polling interval in seconds for recurring requests.
	 * @param encoding
	 *            The encoding type of the request response.
	 * @param informInterval
	 *            The inform interval in milliseconds to update progress listeners about parsing progress.
	 * @param timeout
	 *            Time to timeout the connection (in seconds).
	 * @param headers
	 *            Map to be added to the request header.
	 * @param extras
	 *            Extra information attached to the request (Mainly used in data OnlineTasks).
	 */
	public LaolaParsingRequest(String url, int interval, String encoding, int informInterval, int timeout,
			Map<String, String> headers, Bundle extras) {
		// Every request starts with an empty, non-null configuration list, so observers can
		// iterate it even before any addConfig call.
		this.configs = new ArrayList<LaolaParsingConfiguration>();
		this.url = url;
		this.interval = interval;
		this.encoding = encoding;
		this.informInterval = informInterval;
		this.timeout = timeout;
		// A new request always starts unparsed. Observers also reset this flag to false each time
		// they enqueue it.
		this.alreadyParsed = false;
		// The map and bundle are stored as given, so changes made by the caller afterwards are
		// seen through the getters.
		this.headers = headers;
		this.extras = extras;
	}

	/**
	 * Creates a new parsing request with the target url, the polling interval, an encoding, an inform interval for
	 * progress updates with a <code>ILaolaParsingMethodStateListeners</code>, a timeout for cancelling the request and
	 * extra information.
	 * 
	 * @param url
	 *            The target url used to request data.
	 * @param interval
	 *            The polling interval in seconds for recurring requests.
	 * @param encoding
	 *            The encoding type of the request response.
	 * @param informInterval
	 *            The inform interval in milliseconds to update progress listeners about parsing progress.
	 * @param timeout
	 *            Time to timeout the connection (in seconds).
	 * @param extras
	 *            Extra information attached to the request (Mainly used in data OnlineTasks).
	 */
	public LaolaParsingRequest(String url, int interval, String encoding, int informInterval, int timeout, Bundle extras) {
		this(url, interval, encoding, informInterval, timeout, null, extras);
	}

	/**
	 * Adds the configuration to the list of configurations used to parse the request retrieved from the url.
	 * 
	 * @param config
	 *            Parsing configuration to be added to the request.
	 */
	public void addConfig(LaolaParsingConfiguration config) {
		// Duplicates are kept. A configuration added after an observer was built is not in that
		// observer's progress list.
		this.configs.add(config);
	}

	/**
	 * Returns the target url of the request.
	 * 
	 * @return The target url string.
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * Returns the encoding type of the parsed request.
	 * 
	 * @return The encoding type string.
	 */
	public String getEncoding() {
		return encoding;
	}

	/**
	 * Sets the encoding type of the parsed request.
	 * 
	 * @param encoding
	 *            Set to specify another encoding type.
	 */
	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	/**
	 * Returns the attached parsing configurations.
	 * 
	 * @return The list of attached parsing configurations.
	 */
	public ArrayList<LaolaParsingConfiguration> getConfigs() {
		return configs;
	}

	/**
	 * Setter for the parsed field.
	 * 
	 * @param parsed
	 *            Sets the parsed value new.
	 */
	public void setParsed(boolean parsed) {
		// Observers set this to false just before enqueuing the request on each polling tick.
		this.alreadyParsed = parsed;
	}

	/**
	 * Getter for the already parsed boolean field.
	 * 
	 * @return Already parsed boolean field.
	 */
	public boolean isParsed() {
		return this.alreadyParsed;
	}

	/**
	 * Returns the polling interval (in seconds) of the request.
	 * 
	 * @return The polling interval (in seconds) of the request.
	 */
	public int getInterval() {
		return interval;
	}

	/**
	 * Sets the polling interval (in seconds) of the request.
	 * 
	 * @param interval
	 *            New polling interval (in seconds) of the request.
	 */
	public void setInterval(int interval) {
		// The value is in seconds. Observers multiply it by 1000 once at construction, so a change
		// here after that has no effect on them.
		this.interval = interval;
	}

	/**
	 * Returns the inform interval (in milliseconds) of the request.
	 * 
	 * @return The inform interval (in milliseconds) of the request.
	 */
	public int getInformInterval() {
		return informInterval;
	}

	/**
	 * Sets the inform interval (in milliseconds) of the request.
	 * 
	 * @param informInterval
	 *            New inform interval (in milliseconds) of the request.
	 */
	public void setInformInterval(int informInterval) {
		// The value is in milliseconds, and 0 or below disables progress updates in observers. It
		// is copied at construction, so later changes do not reach existing observers.
		this.informInterval = informInterval;
	}

	/**
	 * Sets the list of configurations for the request.
	 * 
	 * @param configs
	 *            List of configurations to specify parse methods.
	 */
	public void setConfigs(ArrayList<LaolaParsingConfiguration> configs) {
		// The value must not be null when an observer is created, since the observer's constructor
		// iterates it.
		this.configs = configs;
	}

	/**
	 * Returns the timeout for a connection before it gets cancelled.
	 * 
	 * @return The timeout for a connection before it gets cancelled.
	 */
	public int getTimeout() {
		return timeout;
	}

	/**
	 * Sets the timeout for a connection before it gets cancelled.
	 * 
	 * @param timeout
	 *            Integer with the timeout in seconds for a connection before a request gets cancelled.
	 */
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	/**
	 * Returns extra data attached to the request.
	 * 
	 * @return Extra data attached to the request.
	 */
	public Bundle getExtras() {
		return extras;
	}

	/**
	 * Sets extra data attached to the request.
	 * 
	 * @param extras
	 *            Bundle containing extra information for the request.
	 */
	public void setExtras(Bundle extras) {
		this.extras = extras;
	}

	/**
	 * Gets the Map to be added to the request header.
	 * 
	 * @return Map to be added to the request header.
	 */
	public Map<String, String> getHeaders() {
		return headers;
	}

	/**
	 * Sets a Map to be added to the request header.
	 * 
	 * @param headers
	 *            Map to be added to the request header.
	 */
	public void setHeaders(Map<String, String> headers) {
		this.headers = headers;
	}
}
