package at.cyvovio.data.v3.configuration;

/**
 * Listener used to notify owner that data has been finished parsing
 * 
 */
public interface ILaolaParsingFinishedListener {
	/**
	 * Called once per registration when interval is 0. With interval > 0 it can be called again,
	 * always with the parsingOrder given at registration.
	 */
	void parsingFinished(String url, int parsingOrder);
	void parsingStarted(String url, int parsingOrder);
	void parsingError(Exception e, String url, int parsingOrder);
}
