package at.cyvovio.data.v3.configuration.requests;

import android.os.Bundle;

import java.util.Map;

/**
 * Request to be put in a queue in the LaolaConfigurationManager.
 */
public class LaolaStringParsingRequest extends LaolaParsingRequest {

	/**
	 * Creates a new LaolaStringParsingRequest as a request to use in the LaolaParserHelper. To make a request it needs
	 * the url of the request, a parsing interval to specify how often the request will be made, the encoding in which
	 * the data will be parsed and an inform interval which is set to short intervals for progress updates during
	 * polling with <code>LaolaProgressListeners</code> or long intervals to continuously process events from streams (0
	 * to disable inform process).
	 * 
	 * @see at.cyvovio.data.v3.configuration.LaolaParsingConfiguration
	 * 
	 * @param url
	 *            String containing the url that contains the requested data.
	 * @param interval
	 *            Integer with the interval in seconds to use between requests.
	 * @param encoding
	 *            The encoding the data comes in (utf-8, etc.).
	 * @param informInterval
	 *            Inform interval used by URLObserver for updates about parsing progress.
	 * @param timeout
	 *            Time in seconds before a request will be cancelled.
	 * @param headers
	 *            Map of values to be added to the header of a request.
	 * @param extras
	 *            Extra information attached to the request (Mainly used in data OnlineTasks).
	 */
	public LaolaStringParsingRequest(String url, int interval, String encoding, int informInterval, int timeout,
			Map<String, String> headers, Bundle extras) {
		// String requests carry no parser handler, only the shared request settings.
		super(url, interval, encoding, informInterval, timeout, headers, extras);
	}

	/**
	 * Creates a new LaolaStringParsingRequest as a request to use in the LaolaParserHelper. To make a request it needs
	 * the url of the request, a parsing interval to specify how often the request will be made, the encoding in which
	 * the data will be parsed and an inform interval which is set to short intervals for progress updates during
	 * polling with <code>LaolaProgressListeners</code> or long intervals to continuously process events from streams (0
	 * to disable inform process).
	 * 
	 * @see at.cyvovio.data.v3.configuration.LaolaParsingConfiguration
	 * 
	 * @param url
	 *            String containing the url that contains the requested data.
	 * @param interval
	 *            Integer with the interval in seconds to use between requests.
	 * @param encoding
	 *            The encoding the data comes in (utf-8, etc.).
	 * @param informInterval
	 *            Inform interval used by URLObserver for updates about parsing progress.
	 * @param timeout
	 *            Time in seconds before a request will be cancelled.
	 * @param extras
	 *            Extra information attached to the request (Mainly used in data OnlineTasks).
	 */
	public LaolaStringParsingRequest(String url, int interval, String encoding, int informInterval, int timeout,
			Bundle extras) {
		// Same as the full constructor with headers null.
		this(url, interval, encoding, informInterval, timeout, null, extras);
	}

	/**
	 * Creates a new LaolaStringParsingRequest as a request to use in the LaolaParserHelper. To make a request it needs
	 * the url of the request, a parsing interval to specify how often the request will be made, the encoding in which
	 * the data will be parsed and an inform interval which is set to short intervals for progress updates during
	 * polling with <code>LaolaProgressListeners</code> or long intervals to continuously process events from streams (0
	 * to disable inform process).
	 * 
	 * @see at.cyvovio.data.v3.configuration.LaolaParsingConfiguration
	 * 
	 * @param url
	 *            String containing the url that contains the requested data.
	 * @param interval
	 *            Integer with the interval in seconds to use between requests.
	 * @param encoding
	 *            The encoding the data comes in (utf-8, etc.).
	 * @param informInterval
	 *            Inform interval used by URLObserver for updates about parsing progress.
	 * @param timeout
	 *            Time in seconds before a request will be cancelled.
	 */
	public LaolaStringParsingRequest(String url, int interval, String encoding, int informInterval, int timeout) {
		// Same as the full constructor with headers and extras null.
		this(url, interval, encoding, informInterval, timeout, null, null);
	}

}
