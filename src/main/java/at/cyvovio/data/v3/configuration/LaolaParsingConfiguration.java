/*
 * Holds one caller's settings for a url: the listener told of start, finish and errors, its
 * parsing order, an optional progress listener and whether the url is polled. The manager adds one
 * to the url's request and, after a finish or error, keeps only those marked frequent.
 */
package at.cyvovio.data.v3.configuration;

/**
 * used as a value in the queue map to map parsing configuration per url
 *
 */

public class LaolaParsingConfiguration {
	private ILaolaParsingFinishedListener finishListener = null;
	private int parsingOrder = 0;
	private ILaolaParsingProgressUpdateListener progListener = null;
	/**
	 * true if the url is observed with a frequency for new data
	 */
	private boolean parseFrequently = false;
	
	/**
	 * The manager passes interval > 0 as parseFrequently, so a one-off caller is removed after its
	 * first finish or error callback.
	 */
	public LaolaParsingConfiguration(ILaolaParsingProgressUpdateListener progListener, int parsingOrder, ILaolaParsingFinishedListener finishListener, boolean parseFrequently) {
		this.progListener = progListener;
		this.parsingOrder = parsingOrder;
		this.finishListener = finishListener;
		this.parseFrequently = parseFrequently;
	}
	public LaolaParsingConfiguration(int parsingOrder, ILaolaParsingFinishedListener finishListener, boolean parseFrequently) {
		this(null, parsingOrder, finishListener, parseFrequently);
	}
	/**
	 * Defaults to no progress listener and not frequent.
	 */
	public LaolaParsingConfiguration(int parsingOrder, ILaolaParsingFinishedListener finishListener) {
		this(null, parsingOrder, finishListener, false);
	}
	public LaolaParsingConfiguration(ILaolaParsingFinishedListener finishListener) {
		this(null, 0, finishListener, false);
	}
	public ILaolaParsingFinishedListener getFinishListener() {
		return finishListener;
	}
	public int getParsingOrder() {
		return parsingOrder;
	}
	public ILaolaParsingProgressUpdateListener getProgListener() {
		return progListener;
	}
	/**
	 * Setting false makes the next finish or error drop this configuration.
	 */
	public void setParseFrequently(boolean parseFrequently) {
		this.parseFrequently = parseFrequently;
	}
	public boolean parseFrequently() {
		return parseFrequently;
	}
}
