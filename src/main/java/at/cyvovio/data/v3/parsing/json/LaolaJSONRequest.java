/*
 * Volley request that decodes the response body as text and turns it into a JSONArray or
 * JSONObject, which Volley then delivers to the success listener as a plain Object. Callers can
 * replace the request's params and headers and choose the charset used to decode the body.
 * Decoding or JSON errors become a ParseError delivered to the error listener.
 */
package at.cyvovio.data.v3.parsing.json;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LaolaJSONRequest extends JsonRequest<Object> {

	String encoding = null;
	Map<String, String> params = null;
	Map<String, String> headers = null;

	/**
	 * 
	 * @param method
	 * @param url
	 * @param requestBody
	 * @param listener
	 * @param errorListener
	 * @param encoding
	 */
	public LaolaJSONRequest(int method, String url, String requestBody, Response.Listener<Object> listener,
			Response.ErrorListener errorListener, String encoding) {
		super(method, url, requestBody, listener, errorListener);
		this.encoding = encoding;
	}

	public void setParams(Map<String, String> params) {
		this.params = params;
	}

	public void setExtraHeaders(Map<String, String> headers) {
		this.headers = headers;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// A non-null map replaces the base headers entirely rather than adding to them.
		return headers == null ? super.getHeaders() : headers;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return (params != null) ? params : super.getParams();
	};

	/**
	 * extracts String from NetworkResponse, in string form based on given encoding, and delivers response with it.
	 */
	@Override
	protected Response<Object> parseNetworkResponse(NetworkResponse response) {
		Response<Object> result = null;
		try {
			String jsonString = null;
			// With no encoding given, the body is decoded with the platform default charset.
			if(this.encoding != null) {
				jsonString = new String(response.data, this.encoding);
			}
			else {
				jsonString = new String(response.data);
			}
			// Json String parsen	
			Object obj = jsonString.startsWith("[") ? (JSONArray)new JSONArray(jsonString) : new JSONObject(jsonString);	

			// By here obj is a JSONArray when the text starts with [, for example [1,2], and a
			// JSONObject otherwise; text with whitespace before the [ takes the JSONObject branch
			// and ends as a ParseError.
			result = Response.success(obj,
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			result = Response.error(new ParseError(e));
		} catch (JSONException e) {
			result = Response.error(new ParseError(e));
		}
		return result;
	}

	@Override
	public String toString() {
		return super.toString();
	}

}
