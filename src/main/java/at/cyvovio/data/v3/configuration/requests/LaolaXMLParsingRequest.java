package at.cyvovio.data.v3.configuration.requests;

import android.os.Bundle;

import at.cyvovio.data.v3.parsing.xml.LaolaXMLParserEventHandler;

import java.util.Map;

/**
 * Request to be put in a queue in the LaolaConfigurationManager.
 */
public class LaolaXMLParsingRequest extends LaolaParsingRequest {

	/**
	 * (Pre-)Handler for parsing the data of the request.
	 */
	private LaolaXMLParserEventHandler handler = null;

	/**
	 * Creates a new LaolaXMLParsingRequest as a request to use in the LaolaParserHelper. To make a request it needs the
	 * url of the request, a parsing interval to specify how often the request will be made, a parsing event handler to
	 * receive and pre-parse the events fired while parsing the resource from the url, the encoding in which the data
	 * will be parsed and an inform interval which is set to short intervals for progress updates during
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
	 * @param handler
	 *            Handler that will parse the data of the request.
	 * @param headers
	 *            Map of values to be added to the header of a request.
	 * @param extras
	 *            Extra information attached to the request (Mainly used in data OnlineTasks).
	 */
	public LaolaXMLParsingRequest(LaolaXMLParserEventHandler handler, String url, int interval, String encoding,
			int informInterval, int timeout, Map<String, String> headers, Bundle extras) {
		// Headers and extras may be null; the shorter constructor passes null headers.
		super(url, interval, encoding, informInterval, timeout, headers, extras);
		this.handler = handler;
	}

	/**
	 * Creates a new LaolaXMLParsingRequest as a request to use in the LaolaParserHelper. To make a request it needs the
	 * url of the request, a parsing interval to specify how often the request will be made, a parsing event handler to
	 * receive and pre-parse the events fired while parsing the resource from the url, the encoding in which the data
	 * will be parsed and an inform interval which is set to short intervals for progress updates during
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
	 * @param handler
	 *            Handler that will parse the data of the request.
	 * @param extras
	 *            Extra information attached to the request (Mainly used in data OnlineTasks).
	 */
	public LaolaXMLParsingRequest(LaolaXMLParserEventHandler handler, String url, int interval, String encoding,
			int informInterval, int timeout, Bundle extras) {
		// Same as the full constructor with headers null.
		this(handler, url, interval, encoding, informInterval, timeout, null, extras);
	}

	/**
	 * Returns the event handler to receive and pre-parse XML data.
	 * 
	 * @return The event handler to receive and pre-parse XML data.
	 */
	public LaolaXMLParserEventHandler getHandler() {
		return handler;
	}

}
