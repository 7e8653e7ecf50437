/*
 * Volley error callback bound to one URL that prints the error and forwards it, with that URL, to
 * onJSONParsingError, so fetch failures and parse failures reach the listener through one path.
 */
package at.cyvovio.data.v3.parsing.json;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class LaolaJSONErrorListener implements Response.ErrorListener {
	
	// local fields
	String url = null;
	ILaolaJSONParseListener listener = null;

	/**
	 * class constructor
	 * @param url
	 * @param listener
	 */
	public LaolaJSONErrorListener(String url, ILaolaJSONParseListener listener) {
		super();
		this.url = url;
		this.listener = listener;
	}

	@Override
	public void onErrorResponse(VolleyError e) {
		e.printStackTrace();
		this.listener.onJSONParsingError(e, url);
	}
}
