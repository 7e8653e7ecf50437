/*
 * Volley error callback bound to one URL that prints the error and passes it, with that URL, to a
 * string-fetching listener's onStringFetchingError.
 */
package at.cyvovio.data.v3.parsing.string;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class LaolaStringErrorListener implements Response.ErrorListener {
	
	// local fields
	String url = null;
	ILaolaStringFetchingListener listener = null;
	
	/**
	 * class constructor
	 * @param url
	 * @param listener
	 */
	public LaolaStringErrorListener(String url, ILaolaStringFetchingListener listener) {
		this.url = url;
		this.listener = listener;
	}

	@Override
	public void onErrorResponse(VolleyError e) {
		e.printStackTrace();
		this.listener.onStringFetchingError(e, this.url);
	}

}
