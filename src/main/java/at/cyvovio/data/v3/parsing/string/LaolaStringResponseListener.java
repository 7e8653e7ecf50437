/*
 * Volley success callback bound to one URL that forwards the fetched text and that URL to a
 * string-fetching listener.
 */
package at.cyvovio.data.v3.parsing.string;

import com.android.volley.Response;

public class LaolaStringResponseListener implements Response.Listener<String> {
	
	private String url = null;
	private ILaolaStringFetchingListener listener = null;

	/**
	 * class constructor
	 * @param url
	 * @param listener
	 */
	public LaolaStringResponseListener(String url, ILaolaStringFetchingListener listener) {
		this.url = url;
		this.listener = listener;
	}

	@Override
	public void onResponse(String res) {
		// A null listener or URL means the response is silently ignored.
		if(this.listener != null && this.url != null) {
		    this.listener.onStringFetchingFinished(this.url, res);
		}
	}

}
