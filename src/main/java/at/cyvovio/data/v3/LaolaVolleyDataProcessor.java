/*
 * Collects XML, JSON and plain-string HTTP requests and sends them through one Volley
 * RequestQueue. The add methods only build a request and its listeners, wrap them in a holder
 * tagged with a TYPE constant, and park the holder in requestmap under its URL. processQueue later
 * sends every parked request and moves its holder to resultmap. The XML and JSON response
 * listeners receive resultmap, so results can be looked up there by URL. Adding a URL that is
 * already pending replaces the earlier holder.
 */
package at.cyvovio.data.v3;

import android.content.Context;

import at.cyvovio.data.v3.parsing.json.LaolaJSONErrorListener;
import at.cyvovio.data.v3.parsing.json.LaolaJSONParserEventHandler;
import at.cyvovio.data.v3.parsing.json.LaolaJSONRequest;
import at.cyvovio.data.v3.parsing.json.LaolaJSONRequestHolder;
import at.cyvovio.data.v3.parsing.json.LaolaJSONResponseListener;
import at.cyvovio.data.v3.parsing.string.ILaolaStringFetchingListener;
import at.cyvovio.data.v3.parsing.string.LaolaStringErrorListener;
import at.cyvovio.data.v3.parsing.string.LaolaStringRequest;
import at.cyvovio.data.v3.parsing.string.LaolaStringRequestHolder;
import at.cyvovio.data.v3.parsing.string.LaolaStringResponseListener;
import at.cyvovio.data.v3.parsing.xml.ILaolaXMLParseListener;
import at.cyvovio.data.v3.parsing.xml.LaolaXMLErrorListener;
import at.cyvovio.data.v3.parsing.xml.LaolaXMLParserEventHandler;
import at.cyvovio.data.v3.parsing.xml.LaolaXMLRequest;
import at.cyvovio.data.v3.parsing.xml.LaolaXMLRequestHolder;
import at.cyvovio.data.v3.parsing.xml.LaolaXMLStringResponseListener;
import at.cyvovio.settings.LaolaSharedSettings;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class LaolaVolleyDataProcessor {
	/**
	 * Type tags stored in each RequestHolder so that code reading resultmap can tell the payload
	 * kinds apart.
	 */
	public final static int TYPE_XML = 1;
	public final static int TYPE_JSON = 2;
	public final static int TYPE_STRING = 3;
	
	private RequestQueue queue = null;
	private Context ctx = null;
	
	/**
	 * Pending requests keyed by URL. They are not sent until processQueue runs.
	 */
	private HashMap<String, RequestHolder> requestmap;
	/**
	 * Requests that have been sent, keyed the same way. Response listeners get this map, and
	 * clearQueue empties it.
	 */
	private HashMap<String, RequestHolder> resultmap;
	
	public LaolaVolleyDataProcessor(Context ctx) {
		// Volley.newRequestQueue creates and starts a queue of its own, so each processor has its
		// own workers and its own disk cache.
		queue = Volley.newRequestQueue(ctx);
		requestmap = new HashMap<String, RequestHolder>();
		resultmap = new HashMap<String, RequestHolder>();
		
		this.ctx = ctx;
	}
	
	public void clearVolleyCache() {
		if(queue != null) {
			queue.getCache().clear();
		}
	}
	
	/**
	 * With fullExpire set to true the entry is kept but treated as fully expired, so the next
	 * request for the URL fetches from the network again.
	 */
	public void invalidateCacheEntry(String url) {
		if(queue != null) {
			queue.getCache().invalidate(url, true);
		}
	}
	
	/**
	 * Unlike invalidateCacheEntry, this removes the entry completely.
	 */
	public void clearCacheEntry(String url) {
		if(queue != null) {
			queue.getCache().remove(url);
		}
	}
	
	public void addXMLRequest(String url, LaolaXMLParserEventHandler handler,
			ILaolaXMLParseListener listener, String encoding, int timeout) {
		
		addXMLRequest(url, null, handler, listener, encoding, timeout);
	}
	
	public void addXMLRequest(String url, LaolaXMLParserEventHandler handler,
			ILaolaXMLParseListener listener, String encoding) {
		
		addXMLRequest(url, handler, listener, encoding, 0);
	}
	
	public void addXMLRequest(String url, LaolaXMLParserEventHandler handler,
			ILaolaXMLParseListener listener) {
		
		addXMLRequest(url, handler, listener, "UTF-8");
	}
	
	/**
	 * The shorter overloads end here with null headers, UTF-8 encoding and a timeout of 0. A
	 * timeout of 0 or less keeps Volley's default retry policy. A positive one, for example 5000,
	 * gives every attempt 5000 ms, because the backoff multiplier of 1.0 keeps the timeout from
	 * growing between retries.
	 */
	public void addXMLRequest(String url, Map<String, String> headers, LaolaXMLParserEventHandler handler,
			ILaolaXMLParseListener listener, String encoding, int timeout) {
		LaolaXMLRequest request = new LaolaXMLRequest(url, new LaolaXMLStringResponseListener(url, listener, resultmap), 
				new LaolaXMLErrorListener(handler, listener), encoding);
		
		if(timeout > 0) {
			request.setRetryPolicy(new DefaultRetryPolicy(timeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
		}
		
		request.setExtraHeaders(headers);
		
		LaolaXMLRequestHolder req = new LaolaXMLRequestHolder(TYPE_XML, request, handler);
		requestmap.put(url, req);
	}
	
	/**
	 * The URL is read from the stored settings. When it is missing or empty, nothing is queued and
	 * the listener is never called. Unlike addXMLRequest, this path sets no extra headers.
	 */
	public void addXMLRequestFromSettings(String configStoreId, String settingskey, LaolaXMLParserEventHandler handler,
			ILaolaXMLParseListener listener, String encoding, int timeout) {
		String url = LaolaSharedSettings.getConfigValue(ctx, configStoreId, settingskey);
		
		if(url == null || url.equals("")) {
			return;
		}
		
		LaolaXMLRequest request = new LaolaXMLRequest(url, new LaolaXMLStringResponseListener(url, listener, resultmap), 
				new LaolaXMLErrorListener(handler, listener), encoding);
		
		if(timeout > 0) {
			request.setRetryPolicy(new DefaultRetryPolicy(timeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
		}
		
		LaolaXMLRequestHolder req = new LaolaXMLRequestHolder(TYPE_XML, request, handler);
		requestmap.put(url, req);
	}
	
	public void addXMLRequestFromSettings(String configStoreId, String settingskey, LaolaXMLParserEventHandler handler,
			ILaolaXMLParseListener listener, String encoding) {
		addXMLRequestFromSettings(configStoreId, settingskey, handler, listener, encoding, 0);
	}
	
	/**
	 * String requests keep no handler; the holder stores only the type and the request.
	 */
	public void addStringRequest(String url, Map<String, String> headers, ILaolaStringFetchingListener listener, String encoding, int timeout) {
		LaolaStringRequest request = new LaolaStringRequest(url, new LaolaStringResponseListener(url, listener), new LaolaStringErrorListener(url, listener), encoding);
		
		if(timeout > 0) {
			request.setRetryPolicy(new DefaultRetryPolicy(timeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
		}
		request.setExtraHeaders(headers);
		LaolaStringRequestHolder req = new LaolaStringRequestHolder(TYPE_STRING, request);
		requestmap.put(url, req);
	}
	
	public void addStringRequest(String url, ILaolaStringFetchingListener listener, String encoding, int timeout) {
		addStringRequest(url, null, listener, encoding, timeout);
	}

	public void addStringRequest(String url, ILaolaStringFetchingListener listener, String encoding) {
		addStringRequest(url, listener, encoding, 0);
	}
	
	public void addStringRequest(String url, ILaolaStringFetchingListener listener) {
		addStringRequest(url, listener, "UTF-8");
	}
	
	public void addStringRequestFromSettings(String configStoreId, String settingskey, ILaolaStringFetchingListener listener, String encoding, int timeout) {
		String url = LaolaSharedSettings.getConfigValue(ctx, configStoreId, settingskey);
		
		if(url == null || url.equals("")) {
			return;
		}
		
		LaolaStringRequest request = new LaolaStringRequest(url, new LaolaStringResponseListener(url, listener), new LaolaStringErrorListener(url, listener), encoding);
		
		if(timeout > 0) {
			request.setRetryPolicy(new DefaultRetryPolicy(timeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
		}
		
		LaolaStringRequestHolder req = new LaolaStringRequestHolder(TYPE_STRING, request);
		requestmap.put(url, req);
	}
	
	public void addStringRequestFromSettings(String configStoreId, String settingskey, ILaolaStringFetchingListener listener, String encoding) {
		addStringRequestFromSettings(configStoreId, settingskey, listener, encoding, 0);
	}
	
	/**
	 * The URL comes from the handler. The request is always a GET with a null request body, and
	 * errors go to the handler's own listener.
	 */
	public void addJsonObjectRequest(LaolaJSONParserEventHandler handler, Map<String, String> headers, String encoding, int timeout) {
		LaolaJSONRequest request = new LaolaJSONRequest(Request.Method.GET, handler.getUrl(), null, new LaolaJSONResponseListener(handler.getUrl(), resultmap), 
				new LaolaJSONErrorListener(handler.getUrl(), handler.getListener()), encoding);
		
		if(timeout > 0) {
			request.setRetryPolicy(new DefaultRetryPolicy(timeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
		}
		
		request.setExtraHeaders(headers);
		
		LaolaJSONRequestHolder req = new LaolaJSONRequestHolder(TYPE_JSON, request, handler);
		requestmap.put(handler.getUrl(), req);
	}
	
	public void addJsonObjectRequest(LaolaJSONParserEventHandler handler, String encoding, int timeout) {
		addJsonObjectRequest(handler, null, encoding, timeout);
	}
	
	public void addJsonObjectRequest(LaolaJSONParserEventHandler handler, String encoding) {
		addJsonObjectRequest(handler, encoding, 0);
	}
	
	public void addJsonObjectRequest(LaolaJSONParserEventHandler handler) {
		addJsonObjectRequest(handler, "UTF-8");
	}
	
	/**
	 * The parameter order here is timeout before encoding, the reverse of the other overloads.
	 */
	public void addJsonObjectRequestFromSettings(String configStoreId, String settingskey, LaolaJSONParserEventHandler handler, int timeout, String encoding) {
		String url = LaolaSharedSettings.getConfigValue(ctx, configStoreId, settingskey);
		
		if(url == null || url.equals("")) {
			return;
		}
		
		LaolaJSONRequest request = new LaolaJSONRequest(Request.Method.GET, url, null, new LaolaJSONResponseListener(url, resultmap), 
				new LaolaJSONErrorListener(url, handler.getListener()), encoding);
		
		if(timeout > 0) {
			request.setRetryPolicy(new DefaultRetryPolicy(timeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
		}
		// TODO: extra headers?
		LaolaJSONRequestHolder req = new LaolaJSONRequestHolder(TYPE_JSON, request, handler);
		requestmap.put(url, req);
	}
	
	public void addJsonObjectRequestFromSettings(String configStoreId, String settingskey, LaolaJSONParserEventHandler handler) {
		addJsonObjectRequestFromSettings(configStoreId, settingskey, handler, 0, "UTF-8");
	}
	
	/**
	 * Cancels every request in this Volley queue, since the filter accepts all of them, and
	 * forgets every sent holder. Holders still waiting in requestmap are left alone and go out on
	 * the next processQueue.
	 */
	public void clearQueue() {
		resultmap.clear();
		queue.cancelAll(new RequestQueue.RequestFilter() {
			
			@Override
			public boolean apply(Request<?> request) {
				return true; // removes all requests
			}
		});
	}
	
	public void processQueue() {
		// The keys are copied first because entries are removed from requestmap inside the loop,
		// and removing while iterating the live key set would throw
		// ConcurrentModificationException.
		Collection<String> keys = new ArrayList<String>(requestmap.keySet());
		
		for(String key : keys) {
			RequestHolder hold = requestmap.get(key);
			queue.add(hold.request);
			resultmap.put(key, hold);
			requestmap.remove(key);
		}
	}
}
