package at.cyvovio.data.v3.parsing.json;

import at.cyvovio.data.v3.RequestHolder;

import com.android.volley.Request;

/**
 * Pairs a queued JSON request with the handler that parses its response.
 */
public class LaolaJSONRequestHolder extends RequestHolder {

	// local fields
	public LaolaJSONParserEventHandler handler = null;

	/**
	 * class constructor
	 * @param type
	 * @param request
	 * @param handler
	 */
	public LaolaJSONRequestHolder(int type, Request<?> request, LaolaJSONParserEventHandler handler) {
		super(type, request);
		this.handler = handler;
	}

}
