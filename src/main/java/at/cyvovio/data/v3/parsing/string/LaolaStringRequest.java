/*
 * Volley string request that decodes the response body with a caller-chosen charset and lets
 * callers replace its params and headers. The decoded text goes to the success listener; an
 * unknown charset name yields a ParseError for the error listener instead.
 */
package at.cyvovio.data.v3.parsing.string;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class LaolaStringRequest extends StringRequest {
	
	String encoding = null;
	Map<String, String> params = null;
	Map<String, String> headers = null;

	/**
	 * 
	 * @param method
	 * @param url
	 * @param listener
	 * @param errorListener
	 * @param encoding
	 */
	public LaolaStringRequest(int method, String url,
			Response.Listener<String> listener, Response.ErrorListener errorListener, String encoding) {
		super(method, url, listener, errorListener);
		this.encoding = encoding;
	}

	public LaolaStringRequest(String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener, String encoding) {
		super(url, listener, errorListener);
		this.encoding = encoding;
	}
	
	public void setParams(Map<String, String> params) {
		this.params = params;
	}
	
	@Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // A non-null map set through setParams is used as is, replacing the base params.
        return (this.params != null) ? this.params : super.getParams();
    };
    
    public void setExtraHeaders(Map<String, String> headers) {
    	this.headers = headers;
    }
    
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Extra headers replace the base headers entirely rather than being merged with them.
        return this.headers == null ? super.getHeaders() : this.headers;
    }
	
    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
    	Response<String> result = null;
        String str = null;
        try {
        	// An encoding name such as UTF-8 is passed to String; an unsupported name throws
        	// UnsupportedEncodingException, caught below.
        	if(this.encoding != null) {
        		str = new String(response.data, this.encoding);
        	}
        	else {
        		// Without an encoding the platform default charset is used.
        		str = new String(response.data);
        	}

            result = Response.success(str, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        }
        
        return result;
    }
}
