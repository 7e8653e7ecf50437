/*
 * Request holder for a string fetch, adding nothing to RequestHolder beyond passing type and
 * request through.
 */
package at.cyvovio.data.v3.parsing.string;

import at.cyvovio.data.v3.RequestHolder;

import com.android.volley.Request;

public class LaolaStringRequestHolder extends RequestHolder {

	/**
	 * class constructor
	 * @param type
	 * @param request
	 */
	public LaolaStringRequestHolder(int type, Request<?> request) {
		super(type, request);
	}

}
