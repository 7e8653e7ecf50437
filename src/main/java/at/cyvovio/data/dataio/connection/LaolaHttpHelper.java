/*
 * Sends HTTP GET, HEAD and POST requests through the Apache HttpClient and turns the responses
 * into strings, JSON objects, header dates, timestamps or raw streams. A single instance, built
 * from the first Context passed to getInstance, creates a fresh client for each call from
 * getDefaultHttpClient or getTolerantDefaultHttpClient, and every such client carries the shared
 * user agent. The GET and POST senders attach the one static cookie store through setCookieStore
 * and a retry handler from obtainRetryHandler. Most senders catch their exceptions and return
 * null, "-" or -1 instead.
 */
package at.cyvovio.data.dataio.connection;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.webkit.URLUtil;

import at.cyvovio.util.LaolaDateParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONException;
import org.json.JSONObject;

public class LaolaHttpHelper 
{
	private static LaolaHttpHelper instance = null;
	/**
	 * Created on first use by getCookieStore and then reused, so all requests sent with
	 * setCookieStore share one set of cookies.
	 */
	private static LaolaCookieStore cookiestore = null;
	
	/**
	 * Only the Context from the first call is kept; later callers get the same instance, whatever
	 * Context they pass.
	 */
	public static LaolaHttpHelper getInstance(Context ctx)
	{
		if (instance == null)
		{
			instance = new LaolaHttpHelper(ctx);
		}
		
		return instance;
	}

	private Context ctx = null;
	
	private LaolaHttpHelper(Context ctx)
	{
		this.ctx = ctx;
		build_USER_AGENT(ctx);
	}

	/**
	 * Filled once, when the first instance is constructed, and then read by getDefaultHttpClient,
	 * so every client made here sends the same value.
	 */
	private static String USER_AGENT = null;
	/**
	 * Produces app name, version, "rv:" plus version code, then device model, API level and locale
	 * in parentheses; for app "App", version 1.2, code 5, API 30 and locale en_US it gives "App
	 * 1.2 rv:5 (MODEL;Android API Lvl 30;en_US)".
	 */
	private final String build_USER_AGENT(Context ctx) 
	{
		if (USER_AGENT == null)
		{
			PackageInfo pinfo = null;
			try {
				pinfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e1) {
				e1.printStackTrace();
			}
			String _version = "";
			String _build = "";
			// When the package lookup fails, the version and build parts are left out of the
			// string.
			if (pinfo != null)
			{
				_version = pinfo.versionName + " ";
				_build = "rv:" + pinfo.versionCode + " ";
			}
			String app_name = ctx.getPackageName() + " ";
			
			// getIdentifier returns 0 when no "app_name" string resource exists, and in that case
			// the package name stays as the app name.
			int name_id = ctx.getResources().getIdentifier("app_name", "string", ctx.getPackageName());
			if (name_id > 0)
			{
				app_name = ctx.getString(name_id) + " ";
			}
			
			String _dev = "";
			String _device = android.os.Build.MODEL;
			String _os = "Android API Lvl " + android.os.Build.VERSION.SDK_INT; // 10, 11, ...
			String _locale = Locale.getDefault().toString();
			USER_AGENT = app_name + _dev + _version + _build + "(" + _device + ";" + _os + ";" + _locale + ")";
		}
		return USER_AGENT;
	}
	
	private static void setUserAgent(HttpClient client, String custom_ua) 
	{
		HttpParams httpParameters = client.getParams();
		httpParameters.setParameter(org.apache.http.params.CoreProtocolPNames.USER_AGENT, custom_ua);
	}
	
	private HttpClient getDefaultHttpClient()
	{
		return getDefaultHttpClient(0);
	}
	
	/**
	 * A timeout of 0 or less gives a client with the library's default parameters; this method
	 * sets only the connection timeout, and callers that want a read timeout set the socket
	 * timeout on the returned client's params.
	 */
	private HttpClient getDefaultHttpClient(int timeoutMillis)
	{
		DefaultHttpClient client = null;
		
		HttpParams httpParameters = new BasicHttpParams();
		
		if (timeoutMillis > 0)
		{
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutMillis);
			client = new DefaultHttpClient(httpParameters);
		}
		else
		{
			client = new DefaultHttpClient();
		}
		
		setUserAgent(client, USER_AGENT);
		
		return client;
	}

	private HttpClient getTolerantDefaultHttpClient()
	{
		return getTolerantDefaultHttpClient(0);
	}

	/**
	 * Builds a second client on a new connection manager and reuses the first client's params, so
	 * the user agent and connection timeout carry over.
	 */
	private HttpClient getTolerantDefaultHttpClient(int timeoutMillis) 
	{
		X509HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
		HttpClient client = getDefaultHttpClient(timeoutMillis);
		SchemeRegistry registry = new SchemeRegistry();

		SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
		socketFactory.setHostnameVerifier(hostnameVerifier);
		// The new registry holds only the https scheme on port 443.
		registry.register(new Scheme("https", socketFactory, 443));

		SingleClientConnManager mgr = new SingleClientConnManager(client.getParams(), registry);
		DefaultHttpClient httpClient = new DefaultHttpClient(mgr, client.getParams());
		
		return httpClient;
	}
	
	private static CookieStore getCookieStore(Context ctx)
	{
		if (cookiestore == null)
		{
			cookiestore = new LaolaCookieStore(ctx);
		}
		
		return cookiestore;		
	}
	
	/**
	 * Sends a HEAD request and returns the Last-Modified header, else the Date header, else a
	 * random number as a string; "-" means a non-200 status or any failure.
	 */
	public String getHttpHeaderDate(String url, int timeout)
	{
		// "-" is returned for any non-200 status and for every exception, which the outer catch
		// swallows.
		String ret = "-";
		
		try
		{
			HttpClient httpclient = getDefaultHttpClient(timeout);
			if (timeout > 0)
			{
				HttpConnectionParams.setSoTimeout(httpclient.getParams(), timeout);
			}
		    
			String guessedUrl;
			try
			{
				// Both a throwing guessUrl and a null result become an IOException, so they reach
				// the outer catch and the method returns "-".
				guessedUrl = URLUtil.guessUrl(url);
			}
			catch (Exception e)
			{
				throw new IOException();
			}
			
			if (guessedUrl == null)
			{
				throw new IOException();
			}
			else
			{
				HttpHead httpget = new HttpHead(guessedUrl);
				// The cast works because getDefaultHttpClient builds a DefaultHttpClient.
				HttpRequestRetryHandler myRetryHandler = obtainRetryHandler();
				((AbstractHttpClient) httpclient).setHttpRequestRetryHandler(myRetryHandler);

		        // Execute HTTP Head Request
		        HttpResponse response = httpclient.execute(httpget);
		        
		        if (response != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
		        {
		        	String lastModified = null;
		        	
		        	Header head = response.getFirstHeader("Last-Modified");
		        	if (head != null)
		        	{
		        		lastModified = head.getValue();
		        	}
		        	
		        	if (lastModified == null)
		        	{
		        		head = response.getFirstHeader("Date");
		        		if (head != null)
		        		{
		        			lastModified = head.getValue();
		        		}
		        	}
		        	
		        	if (lastModified == null)
		        	{
		        		// Reached only for a 200 response with neither header, so two such calls
		        		// will almost never return equal strings.
		        		lastModified = "" + Math.random() * Integer.MAX_VALUE;
		        	}
		        	
		        	if (lastModified != null)
		        	{
		        		ret = lastModified;
		        	}
		        }
			}
		}
		catch (Exception e)
		{
			
		}
			
		return ret;
	}
	
	/**
	 * Returns milliseconds or seconds as LaolaDateParser produces them, and -1 for a failed
	 * request, a non-200 status, a missing Last-Modified header or a date that will not parse.
	 */
	public long getLastModifiedTimestamp(String url, int timeout)
	{
		long timestamp = -1;
		
		HttpClient client = getDefaultHttpClient(timeout);
		if (timeout > 0)
		{
			HttpConnectionParams.setSoTimeout(client.getParams(), timeout);
		}
		
		// Unlike the other senders, the url goes through unchanged, without guessUrl, and no
		// cookie store or retry handler is attached.
		HttpHead method = new HttpHead(url);
				
		HttpResponse response;
		try {
			response = client.execute(method);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return timestamp;
		} catch (IOException e) {
			e.printStackTrace();
			return timestamp;
		}
		
		if (response != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
        {
			String lm = null;
			Header head = response.getFirstHeader("Last-Modified");
			
			if (head != null)
        	{
				lm = head.getValue();
        	}
			
			if (lm != null)
			{
				try {
					// Last-Modified is parsed as an RFC 1123 date with the US locale, since the
					// day and month names are English.
					timestamp = at.cyvovio.util.LaolaDateParser.getInstance().generateTimestamp(lm, LaolaDateParser.LaolaInputDateFormat.PATTERN_RFC1123, Locale.US);
				}
				catch (Exception ex)
				{
					// -1
				}
			}
        }
		
		return timestamp;
	}
	
	public JSONObject getJSONfromHttpGet(String url, Header[] extraheaders) throws ClientProtocolException, IOException, JSONException
	{
		return getJSONfromHttpGet(url, extraheaders, "iso-8859-1");
	}
	
	/**
	 * Builds on sendHttpGet, which returns null when the request fails, and getJSONFromResponse
	 * turns that null into a null result with a log entry.
	 */
	public JSONObject getJSONfromHttpGet(String url, Header[] extraheaders, String encoding) throws ClientProtocolException, IOException, JSONException
	{
		HttpResponse response = sendHttpGet(url, extraheaders);
		
		return getJSONFromResponse(response, encoding);
	}
	
	/**
	 * Returns null for a null response; read errors are passed to the caller, and the stream is
	 * closed whether or not reading succeeds.
	 */
	public String getStringFromResponse(HttpResponse response) throws IOException
	{
		String ret = null;
		StringBuilder sb = null;
		
		if (response != null)
		{
			HttpEntity entity = response.getEntity();
			InputStream is = entity.getContent();
	        // The body is always decoded as ISO-8859-1 here, whatever charset the response
	        // declares.
	        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);

	        // read string
			sb = new StringBuilder();
			String line = null;

			try
			{
				// read whole string
				while ((line = reader.readLine()) != null) 
				{
				    // readLine drops each line ending, and appending "\n" turns CRLF into LF and
				    // leaves a trailing newline after the last line.
				    sb.append(line + "\n");
				}
			}
			finally
			{
				// close stream
				is.close();
			}
			
			ret = sb.toString();
		}
		else
		{
			Log.e("LaolaHttpClient.java","get StringfromResponse: response is NULL");
		}
		
		return ret;
	}
	
	public Header[] getHeadersFromResponse(HttpResponse response)
	{
		return response.getAllHeaders();
	}
	
	/**
	 * Returns null when the response is null, the body cannot be read or the text is not a JSON
	 * object; these failures are logged, not thrown.
	 */
	public JSONObject getJSONFromResponse(HttpResponse response, String encoding)
	{
		JSONObject json = null;
		
		if (response != null)
		{
			InputStream is = null;
			try
			{
			    HttpEntity entity = response.getEntity();
			    is = entity.getContent();
			    
			    BufferedReader reader = new BufferedReader(new InputStreamReader(is, encoding), 8);				        
			    StringBuilder sb = new StringBuilder();

			    String line = null;
			    while ((line = reader.readLine()) != null) 
			    {
			        sb.append(line + "\n");
			    }
			    is.close();
			    String result = sb.toString();
			    // The whole body must be one JSON object; a top-level array fails here and gives
			    // null.
			    json = new JSONObject(result);
			    Log.v("LaolaHttpClient.java", "json= " + json.toString());
			}
			catch(JSONException e)
			{
			    Log.e("LaolaHttpClient.java", e.getClass().toString() + ": " + e.getMessage());
			}
			catch (IllegalStateException e)
			{
				Log.e("LaolaHttpClient.java", e.getClass().toString() + ": " + e.getMessage());
			}
			catch (IOException e)
			{
				Log.e("LaolaHttpClient.java", e.getClass().toString() + ": " + e.getMessage());
			}
			finally
			{
				// Also runs after a successful read, where the stream is already closed, so the
				// second close is wrapped and its exception ignored.
				if (is != null)
				{
					try
					{
						is.close();
					}
					catch (IOException e)
					{
					}
				}
			}
		}
		else
		{
			Log.e("LaolaHttpClient.java","get JSONfromResponse: response is NULL");
		}
		
		return json;
	}
	
	public JSONObject getJSONFromResponse(HttpResponse response)
	{
		return getJSONFromResponse(response,"iso-8859-1");		
	}


	public HttpResponse sendHttpRequestWithPostJsonBody(String url, JSONObject postbody, Header[] extraheaders)
	{
		return sendHttpRequestWithPostJsonBody(url, postbody, extraheaders, false);
	}
	
	/**
	 * Returns null on any failure, and also when postbody is null, because no request is sent
	 * then.
	 */
	public HttpResponse sendHttpRequestWithPostJsonBody(String url, JSONObject postbody, Header[] extraheaders, boolean useTolerantHttpClient)
	{
		HttpResponse response = null;
		
		HttpClient httpclient = null;
		if (useTolerantHttpClient)
		{
			httpclient = getTolerantDefaultHttpClient();
		}
		else
		{
			httpclient = getDefaultHttpClient();
		}

		try {
			// If guessUrl throws, the url is used as passed in.
			url = URLUtil.guessUrl(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		HttpPost httppost = new HttpPost(url);
		
		if (extraheaders != null)
		{
			httppost.setHeaders(extraheaders);
		}
		
		HttpRequestRetryHandler myRetryHandler = obtainRetryHandler();
		((AbstractHttpClient) httpclient).setHttpRequestRetryHandler(myRetryHandler);

		if (postbody != null)
		{
			try
			{
				String postbodyString = postbody.toString();
		        httppost.setEntity(new StringEntity(postbodyString, "UTF-8"));
		        // These setHeader calls run after setHeaders, so they replace any Content-type or
		        // Accept that came in extraheaders.
		        httppost.setHeader("Content-type", "application/json");
		        httppost.setHeader("Accept", "application/json");
		        
				// The shared cookie store is bound to this request, so cookies from earlier
				// requests are sent and cookies the server sets are kept.
				response = httpclient.execute(httppost, setCookieStore(ctx));
			} 
			catch (UnsupportedEncodingException e) 
			{
				e.printStackTrace();
			}
			catch (ClientProtocolException e) 
			{
				e.printStackTrace();
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
		}
		
		return response;
	}
		
	
	public HttpResponse sendHttpPost(String url, List<NameValuePair> postvalues, Header[] extraheaders, boolean useTolerantClient)
	{
		return sendHttpPost(url, postvalues, extraheaders, useTolerantClient, 0);
	}

	public HttpResponse sendHttpPost(String url, List<NameValuePair> postvalues, Header[] extraheaders)
	{
		return sendHttpPost(url, postvalues, extraheaders, false);
	}
	
	public HttpResponse sendHttpPost(String url, List<NameValuePair> postvalues, Header[] extraheaders, int timeOutMillis)	
	{
		return sendHttpPost(url, postvalues, extraheaders, false, timeOutMillis);
	}
	
	/**
	 * Unlike the JSON variant, this sends the request even when postvalues is null, with no body.
	 */
	public HttpResponse sendHttpPost(String url, List<NameValuePair> postvalues, Header[] extraheaders, boolean useTolerantClient, int timeOutMillis)	
	{
		HttpResponse response = null;
		
		HttpClient httpclient = null;
		if (useTolerantClient)
		{
			httpclient = getTolerantDefaultHttpClient(timeOutMillis);
		}
		else
		{
			httpclient = getDefaultHttpClient(timeOutMillis);
		}
		
		try {
			url = URLUtil.guessUrl(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		HttpPost httppost = new HttpPost(url);
		
		if (extraheaders != null)
		{
			httppost.setHeaders(extraheaders);
		}
		
		HttpRequestRetryHandler myRetryHandler = obtainRetryHandler();
		((AbstractHttpClient) httpclient).setHttpRequestRetryHandler(myRetryHandler);
		
		try {
			if (postvalues != null)
			{
				// Form values are URL-encoded as UTF-8, as in "a=1&b=x+y" for the pairs a=1 and
				// b="x y".
				httppost.setEntity(new UrlEncodedFormEntity(postvalues, "UTF-8"));
			}
			response = httpclient.execute(httppost, setCookieStore(ctx));
		} 
		catch (ClientProtocolException e) 
		{
			Log.e("LaolaHttpClient.java", "sendHttpPost: "+e.getMessage());
			e.printStackTrace();
		} 
		catch (IOException e) 
		{
			Log.e("LaolaHttpClient.java", "sendHttpPost: "+e.getMessage());
			e.printStackTrace();
		}
		
		return response;
	}
	
	public JSONObject getJSONfromHttpPost(String url, List<NameValuePair> postvalues, Header[] extraheaders)
	{
		return getJSONfromHttpPost(url, postvalues, extraheaders, "iso-8859-1");
	}
	
	public JSONObject getJSONfromHttpPost(String url, List<NameValuePair> postvalues, Header[] extraheaders, String encoding)
	{
		HttpResponse response = sendHttpPost(url, postvalues, extraheaders);
		
		return getJSONFromResponse(response,encoding);
	}

	public HttpResponse sendHttpGet(String url, Header[] headers)
	{
		return sendHttpGet(url, headers, false, false);
	}
	
	public HttpResponse sendHttpGet(String url, Header[] headers, boolean suppressExceptions)
	{
		return sendHttpGet(url, headers, suppressExceptions, false);
	}
	
	/**
	 * suppressExceptions only stops the logging; a failed request returns null either way.
	 */
	public HttpResponse sendHttpGet(String url, Header[] headers, boolean suppressExceptions, boolean useTolerantHttpClient)
	{
		HttpResponse response = null;
		
		Log.d("LaolaHttpClient.java","sendHttpGet: " + url);
		
		HttpClient httpclient = null; 
		if (useTolerantHttpClient)
		{
			httpclient = getTolerantDefaultHttpClient();
		}
		else
		{
			httpclient = getDefaultHttpClient();
		}

		try {
			url = URLUtil.guessUrl(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	    
		HttpGet httpget = new HttpGet(url);
		// Headers are set only for a non-empty array, and setHeaders replaces those on the
		// request.
		if (headers != null && headers.length > 0)
		{
			httpget.setHeaders(headers);
		}
		
		HttpRequestRetryHandler myRetryHandler = obtainRetryHandler();
		((AbstractHttpClient) httpclient).setHttpRequestRetryHandler(myRetryHandler);

		try {
			response = httpclient.execute(httpget, setCookieStore(ctx));
		} 
		catch (ClientProtocolException e) 
		{
			if (!suppressExceptions)
			{
				Log.e("LaolaHttpClient.java", "sendHttpGet: "+e.getMessage());
				e.printStackTrace();
			}
		} 
		catch (IOException e) 
		{
			if (!suppressExceptions)
			{
				Log.e("LaolaHttpClient.java", "sendHttpGet: "+e.getMessage());
				e.printStackTrace();
			}
		}
		
		return response;
	}
	
	/**
	 * Builds a new context on each call, but every context points at the same static cookie store.
	 */
	private HttpContext setCookieStore(Context ctx)
	{
		CookieStore cookieStore = getCookieStore(ctx);

	    // Create local HTTP context
	    HttpContext localContext = new BasicHttpContext();
	    
	    // Bind custom cookie store to the local context
	    localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);

	    return localContext;
	}
	
	/**
	 * A new handler is built for each call; it keeps no state and decides from the exception, the
	 * try count and the request type.
	 */
	private HttpRequestRetryHandler obtainRetryHandler()
	{
		HttpRequestRetryHandler myRetryHandler = new HttpRequestRetryHandler() 
		{
		    public boolean retryRequest(IOException exception, int executionCount, HttpContext context) 
		    {
		        // executionCount counts attempts so far, so a request gets one retry at most:
		        // after the first failure the count is 1 and a retry may follow, and after the
		        // second it is 2 and the handler stops.
		        if (executionCount >= 2) 
		        {
		            // Do not retry if over max retry count
		            return false;
		        }
		        
		        if (exception instanceof InterruptedIOException) 
		        {
		            // Timeout
		            return false;
		        }
		        if (exception instanceof UnknownHostException) 
		        {
		            // Unknown host
		            return false;
		        }
		        // Timeouts, unknown hosts, refused connections and SSL errors are never retried,
		        // because another attempt would meet the same failure.
		        if (exception instanceof ConnectException) 
		        {
		            // Connection refused
		            return false;
		        }
		        if (exception instanceof SSLException) 
		        {
		            // SSL handshake exception
		            return false;
		        }

		        HttpRequest request = (HttpRequest) context.getAttribute(ExecutionContext.HTTP_REQUEST);
		        // Requests with a body, such as POST, count as not idempotent and are not retried,
		        // so a form or JSON body is not sent twice.
		        boolean idempotent = !(request instanceof HttpEntityEnclosingRequest);
		        
		        if (idempotent) 
		        {
		            // Retry if the request is considered idempotent
		            return true;
		        }
		        
		        return false;
		    }
		};
		
		return myRetryHandler;
	}
	
	/**
	 * Synchronized, so only one download runs at a time per instance; the caller gets the open
	 * stream and must close it.
	 */
	public synchronized LaolaHttpContainer getInputStreamFromUrl(String url, int timeout) throws ClientProtocolException, IOException
	{
		HttpGet httpGet = new HttpGet(url.trim());
		httpGet.addHeader("Accept-Encoding", "gzip");
		
		HttpParams httpParameters = new BasicHttpParams();
		int timeoutConnection = timeout;
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		int timeoutSocket = timeout;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		
		// With a timeout of 0 or less the client keeps its default timeouts; otherwise the same
		// value is used for connecting and for reading.
		HttpClient client = getDefaultHttpClient();
		// apply the requested timeouts to the client that executes the request
		if (timeout > 0)
		{
			HttpConnectionParams.setConnectionTimeout(client.getParams(), timeoutConnection);
			HttpConnectionParams.setSoTimeout(client.getParams(), timeoutSocket);
		}
		
		HttpResponse response = client.execute(httpGet);
		InputStream content = response.getEntity().getContent();
		Header contentEncoding = response.getFirstHeader("Content-Encoding");
		// The server may ignore the gzip request, so the stream is unpacked only when it reports
		// gzip encoding.
		if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) 
		{
			content = new GZIPInputStream(content);
		}
		// The length is the entity's content length, negative when unknown, and counts the
		// compressed bytes when the body is gzipped.
		return new LaolaHttpContainer(response.getEntity().getContentLength(), content, response);
	}
	
	/**
	 * Holds a stream with its length and, from getInputStreamFromUrl, the response it came from.
	 */
	public static class LaolaHttpContainer 
	{
		private final long length;
		private final InputStream stream;
		/**
		 * Not final, because setResponse can change it later; the two-argument constructor leaves
		 * it null.
		 */
		private HttpResponse response; 

		public LaolaHttpContainer(long length, InputStream stream) 
		{
			this.length = length;
			this.stream = stream;
		}

		public LaolaHttpContainer(long length, InputStream stream, HttpResponse response) 
		{
			this.length = length;
			this.stream = stream;
			this.response = response;
		}

		public long getLength() 
		{
			return length;
		}

		public void setResponse(HttpResponse response)
		{
			this.response = response;
		}
		
		public HttpResponse getResponse()
		{
			return response;
		}
		
		public InputStream getStream() 
		{
			return stream;
		}
	}

	
}
