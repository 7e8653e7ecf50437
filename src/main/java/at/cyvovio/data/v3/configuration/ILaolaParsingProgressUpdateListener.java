package at.cyvovio.data.v3.configuration;

/**
 * Interface for callbacks regarding amount of datasets in a parsing process and the amount of already parsed datasets 
 *
 */
public interface ILaolaParsingProgressUpdateListener {
	/**
	 * How often this is called is set by the informInterval passed when the request is added.
	 */
	void onParsingProgressUpdate(int total, int finished);
}
