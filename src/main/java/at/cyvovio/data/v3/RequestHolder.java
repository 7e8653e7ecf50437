/*
 * Base holder that pairs a Volley request with one of the processor's TYPE constants. The
 * processor stores every XML, JSON and string holder in maps typed by this class.
 */
package at.cyvovio.data.v3;

import com.android.volley.Request;

public class RequestHolder {
	public int type = 0;
	public Request<?> request;

	public RequestHolder(int type, Request<?> request) {
		super();
		this.type = type;
		this.request = request;
	}
}
