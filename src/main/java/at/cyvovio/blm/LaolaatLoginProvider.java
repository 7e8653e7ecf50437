/*
 * Wraps a remote login service in five static calls (login, logout, session check, user id and
 * user name lookup). Each call appends its operation and URL-encoded arguments to the login URL
 * from FeedProvider and starts its own AsyncTask with that URL. Every task fetches and parses the
 * JSON reply on a background thread through getJSONfromURL. Then, in onPostExecute on the main
 * thread, it turns selected response fields into a status code for the caller's listener. An
 * exception during the fetch sets the task's haserror flag, which onPostExecute reports as
 * STATUS_CONNECTION_ERROR. The calls return at once, and results arrive only through the
 * listeners.
 */
package at.cyvovio.blm;

import at.cyvovio.util.Log;
import android.os.AsyncTask;

import at.cyvovio.blm.persistenz.FeedProvider;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class LaolaatLoginProvider {
	
	
	/**
	 * Shared connection-error code passed to every listener type, including the String-based user
	 * name callback as "403". The login task also reports it when an expected JSON field is
	 * missing.
	 */
	public static final int STATUS_CONNECTION_ERROR = 403;
	
	/**
	 * Sends operation o=login with the email and password, stay=stayloggedin and the app
	 * identifier as la; the session, if any, reaches the caller through onLogin. A new task is
	 * created per call because an AsyncTask instance can only be executed once.
	 */
	public static final void login(final String email, final String pwd, OnLoginListener listener) {
		
		Log.d("LaolaatLoginProvider.java", "login: ");
		OnLoginListener list = listener;
		String url = FeedProvider.getInstance().GET_LOGIN_URL();
		url += "?o=login";
		url += "&e=" + URLEncoder.encode(email);
		url += "&p=" + URLEncoder.encode(pwd);
		url += "&stay=stayloggedin";
		url += "&la=" + FeedProvider.getInstance().GET_LOGIN_APP_IDENTIFIER();
		
		
		new JsonLoginDownloadTask(list).execute(url);
		
	}
	
	
	/**
	 * Requests o=logout for the given session and email; JsonLogoutDownloadTask judges the reply
	 * by its status and loggedout fields.
	 */
	public static final void logout(final String session, final String email, OnLogoutListener listener) {
		
		OnLogoutListener list = listener;
		
		String url = FeedProvider.getInstance().GET_LOGIN_URL();
		url += "?o=logout";
		url += "&s=" + URLEncoder.encode(session);
		url += "&e=" + URLEncoder.encode(email);

		new JsonLogoutDownloadTask(list).execute(url);
	}
	
	/**
	 * Checks an existing session by sending o=login with the session in place of a password; the
	 * reply's status and loggedin fields decide the result.
	 */
	public static final void isloggedIn(final String session, final String email, OnIsLoggedInListener listener) {
		
		OnIsLoggedInListener list = listener;
		
		String url = FeedProvider.getInstance().GET_LOGIN_URL();
		url += "?o=login";
		url += "&s=" + URLEncoder.encode(session);
		url += "&e=" + URLEncoder.encode(email);
		url += "&stay=stayloggedin";
		
		new JsonIsLoggedinDownloadTask(list).execute(url);
	}
	
	
	/**
	 * Requests o=getuserid for the session; the numeric id or an error code reaches the listener
	 * as an int.
	 */
	public static final void getuserid(final String session, final String email, OnGetUserIdListener listener) {
		
		OnGetUserIdListener list = listener;
		
		String url = FeedProvider.getInstance().GET_LOGIN_URL();
		url += "?o=getuserid";
		url += "&s=" + URLEncoder.encode(session);
		url += "&e=" + URLEncoder.encode(email);
		
		new JsonGetUserIdDownloadTask(list).execute(url);
	}
	
	
	
	/**
	 * Requests o=getusername for the session; the name or an error code reaches the listener as a
	 * String.
	 */
	public static final void getusername(final String session, final String email, OnGetUserNameListener listener) {
		
		OnGetUserNameListener list = listener;
		
		String url = FeedProvider.getInstance().GET_LOGIN_URL();
		url += "?o=getusername";
		url += "&s=" + URLEncoder.encode(session);
		url += "&e=" + URLEncoder.encode(email);
		
		
		new JsonGetUserNameDownloadTask(list).execute(url);
		
	}
	
	
	
	/**
	 * Codes 0 to 2 are defined here, while the connection error code 403 is the outer constant
	 * STATUS_CONNECTION_ERROR.
	 */
	public static interface OnLoginListener {
		
		
		static final int STATUS_LOGGED_IN = 0;
		static final int STATUS_WRONG_LOGIN = 1;
		static final int STATUS_ACTIVATION_REQUIRED = 2; 
		
		
		/**
		 * could return:<br>
		 * <table>
		 * <tr> <td> 0 </td> <td> logged in</td></tr>
		 * <tr> <td> 1 </td> <td> wrong login credits</td></tr>
		 * <tr> <td> 2 </td> <td> activation required</td></tr>
		 * <tr> <td> 403 </td> <td> connection error</td></tr>
		 * </table>
		 * if status is 0 session contains login session, otherwise null
		 * @param status
		 * @param session
		 */
		public void onLogin(int status, String session);
	}
	
	
	
	/**
	 * Error codes travel through the same String parameter as the name, in decimal form, so a
	 * caller receives "-1000" or "403" instead of a user name.
	 */
	public static interface OnGetUserNameListener {
		
		public static final int STATUS_USER_NAME_ERROR = -1000; 
		
		/**
		 * could return:<br>
		 * <table>
		 * <tr> <td> -1000 </td> <td> user name could not be retrieved</td></tr>
		 * <tr> <td> 403 </td> <td> connection error</td></tr>
		 * </table>
		 * @param userName
		 */
		public void onGetUserName(String userName);
	}
	
	
	
	/**
	 * Error codes arrive in the same int as a real user id, so callers tell them apart only by the
	 * values -1000 and 403.
	 */
	public static interface OnGetUserIdListener {
		
		public static final int STATUS_USER_ID_ERROR = -1000; 
		
		/**
		 * could return:<br>
		 * <table>
		 * <tr> <td> -1000 </td> <td> user ID could not be retrieved</td></tr>
		 * <tr> <td> 403 </td> <td> connection error</td></tr>
		 * </table>
		 * @param userId
		 */
		public void onGetUserId(int userId);
	}
	
	
	/**
	 * Used by isloggedIn; the connection error code again comes from STATUS_CONNECTION_ERROR.
	 */
	public static interface OnIsLoggedInListener {
		
		static final int STATUS_LOGGED_IN = 0;
		static final int STATUS_NOT_LOGGED_IN = 1;
		
		/**
		 * could return:<br>
		 * <table>
		 * <tr> <td> 0 </td> <td> logged in</td></tr>
		 * <tr> <td> 1 </td> <td> is not logged in</td></tr>
		 * <tr> <td> 403 </td> <td> connection error</td></tr>
		 * </table>
		 * @param status
		 */
		public void onIsLoggedIn(int status);
	}
	
	
	public static interface OnLogoutListener {
		
		static final int STATUS_LOGGED_OUT = 0;
		static final int STATUS_WRONG_LOGOUT = 1;
		
		/**
		 * could return:<br>
		 * <table>
		 * <tr> <td> 0 </td> <td> logged out</td></tr>
		 * <tr> <td> 1 </td> <td> wrong logut credits</td></tr>
		 * <tr> <td> 403 </td> <td> connection error</td></tr>
		 * </table>
		 * @param status
		 */
		public void onLogout(int status);
	}
	
	/**
	 * Fetches the login reply for one URL and maps it to an OnLoginListener status; the listener
	 * is called on the main thread from onPostExecute.
	 */
	public static class JsonLoginDownloadTask extends AsyncTask<String, Integer, JSONObject> {

		private OnLoginListener list = null;
		/**
		 * Set in doInBackground when the fetch throws and read in onPostExecute, which AsyncTask
		 * runs after doInBackground completes. A null result with this flag set therefore means a
		 * connection, read or parse failure.
		 */
		private boolean haserror = false;
		
		public JsonLoginDownloadTask(OnLoginListener list) {
			super();
			this.list = list;
		}

		protected JSONObject doInBackground(String... inParams) {
			Log.d("LaolaatLoginProvider.java", "doInBackground: ");
			//check incoming String
			if(inParams != null && inParams.length > 0) {
				String url = inParams[0];
				
				try {
					// Any failure in the request, stream reading or JSON parsing lands in the
					// catch below, so the task returns null.
					return getJSONfromURL(url);
				} catch (Exception e) {
					haserror = true;
					e.printStackTrace();
				}	
			}
				
			return null;
		}

		protected void onPostExecute(JSONObject inResult) {
			if(inResult != null){
				try {
					// The three fields are joined into one string before matching. For example,
					// status "1", session "0" and userstatus "0" give "100" (wrong login), while
					// userstatus "-1" gives "10-1" (activation required). A missing field throws
					// JSONException and leads to the connection error branch.
					String res = inResult.getString("status");
					
					String session = inResult.getString("session");
					
					res = res + session;
					res = res + inResult.getString("userstatus");
					
					Log.d("LaolaatLoginProvider.java", "onPostExecute: "+res);
					Log.v("userstatus log", inResult.getString("userstatus"));
					if(res.equals("100")) {
						Log.d("LaolaatLoginProvider.java", "onPostExecute: wrong username, password");
						list.onLogin(OnLoginListener.STATUS_WRONG_LOGIN, null);
					} else if (res.equals("10-1")) {
						Log.d("LaolaatLoginProvider.java", "onPostExecute: activation required");
						list.onLogin(OnLoginListener.STATUS_ACTIVATION_REQUIRED, null);
					} else if (inResult.getString("status").equals("1")) {
						Log.d("LaolaatLoginProvider.java", "onPostExecute: allowed");
						list.onLogin(OnLoginListener.STATUS_LOGGED_IN, session);
					} else {
						// Any other status, such as "0", is reported as wrong credentials.
						list.onLogin(OnLoginListener.STATUS_WRONG_LOGIN, null);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					list.onLogin(LaolaatLoginProvider.STATUS_CONNECTION_ERROR, null);
				}
			} else  if (haserror){
				list.onLogin(LaolaatLoginProvider.STATUS_CONNECTION_ERROR, null);
			}
			
			super.onPostExecute(inResult);

		}
	}
	
	
	/**
	 * Maps a logout reply to an OnLogoutListener status, using the same fetch and error flag
	 * pattern as the login task.
	 */
	public static class JsonLogoutDownloadTask extends AsyncTask<String, Integer, JSONObject> {

		private OnLogoutListener list = null;
		private boolean haserror = false;
		
		public JsonLogoutDownloadTask(OnLogoutListener list) {
			super();
			this.list = list;
		}

		protected JSONObject doInBackground(String... inParams) {
			
			//check incoming String
			if(inParams != null && inParams.length > 0) {
				String url = inParams[0];
				
				try {
					return getJSONfromURL(url);
				} catch (Exception e) {
					haserror = true;
					e.printStackTrace();
				}	
			}
				
			return null;
		}

		protected void onPostExecute(JSONObject inResult) {
			if(inResult != null){
				try {
					String res = inResult.getString("status");
					
					// Only status "1" plus loggedout "1", giving "11", counts as logged out; every
					// other combination, for example "10", is reported as STATUS_WRONG_LOGOUT.
					res = res + inResult.getString("loggedout");
					
					Log.d("LaolaatLoginProvider.java", "onPostExecute: "+res);
					if(res.equals("11")) {
						list.onLogout(OnLogoutListener.STATUS_LOGGED_OUT);
					} else {
						list.onLogout(OnLogoutListener.STATUS_WRONG_LOGOUT);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else  if (haserror){
				list.onLogout(LaolaatLoginProvider.STATUS_CONNECTION_ERROR);
			}
			
			super.onPostExecute(inResult);

		}
	}
	
	
/**
 * Judges whether a stored session is still valid and reports through OnIsLoggedInListener.
 */
public static class JsonIsLoggedinDownloadTask extends AsyncTask<String, Integer, JSONObject> {

		
		private OnIsLoggedInListener list = null;
		private boolean haserror = false;
		
		public JsonIsLoggedinDownloadTask(OnIsLoggedInListener list) {
			super();
			this.list = list;
		}

		protected JSONObject doInBackground(String... inParams) {
			
			//check incoming String
			if(inParams != null && inParams.length > 0) {
				String url = inParams[0];
				
				try {
					return getJSONfromURL(url);
				} catch (Exception e) {
					haserror = true;
					e.printStackTrace();
				}	
			}
				
			return null;
		}

		protected void onPostExecute(JSONObject inResult) {
			Log.d("LaolaatLoginProvider.java", "onPostExecute: ");
			
			if(inResult != null){
				try {
					String res = inResult.getString("status");
					
					// Status "1" plus loggedin "1" makes "11", the only combination reported as
					// logged in; "10" and anything else, such as "01", map to
					// STATUS_NOT_LOGGED_IN.
					res = res + inResult.getString("loggedin");
					
				if(res.equals("10")) {
					Log.d("LaolaatLoginProvider.java", "onPostExecute: wrong username, password");
					list.onIsLoggedIn(OnIsLoggedInListener.STATUS_NOT_LOGGED_IN);
				} else if (res.equals("11")) {
					Log.d("LaolaatLoginProvider.java", "onPostExecute: activation required");
					list.onIsLoggedIn(OnIsLoggedInListener.STATUS_LOGGED_IN);
				} else {
					list.onIsLoggedIn(OnIsLoggedInListener.STATUS_NOT_LOGGED_IN);
				}
				
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else  if (haserror){
				list.onIsLoggedIn(LaolaatLoginProvider.STATUS_CONNECTION_ERROR);
			}
			
			super.onPostExecute(inResult);

		}
	}


/**
 * Retrieves the numeric user id for a session.
 */
public static class JsonGetUserIdDownloadTask extends AsyncTask<String, Integer, JSONObject> {

	private OnGetUserIdListener list = null;
	private boolean haserror = false;
	
	public JsonGetUserIdDownloadTask(OnGetUserIdListener list) {
			super();
			this.list = list;
		}

	protected JSONObject doInBackground(String... inParams) {
			
			//check incoming String
			if(inParams != null && inParams.length > 0) {
				String url = inParams[0];
				
				try {
					return getJSONfromURL(url);
				} catch (Exception e) {
					haserror = true;
					e.printStackTrace();
				}	
			}
				
			return null;
		}

		protected void onPostExecute(JSONObject inResult) {
			Log.d("LaolaatLoginProvider.java", "onPostExecute: ");
			Log.v("inResult", String.valueOf(inResult));
			
			if(inResult != null){
				try {
					
					String status = inResult.getString("status");
					String userid =  inResult.getString("userid");
					// Success needs status "1" and a userid other than "0". For example,
					// {"status":"1","userid":"42"} yields 42, while userid "0" or any other status
					// yields STATUS_USER_ID_ERROR. The field is read as a string and converted
					// with Integer.parseInt.
					if(status.equals("1") && !userid.equals("0")) {
						int userId = Integer.parseInt(userid);
						list.onGetUserId(userId);
					} else {
						list.onGetUserId(OnGetUserIdListener.STATUS_USER_ID_ERROR);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else  if (haserror){
				list.onGetUserId(LaolaatLoginProvider.STATUS_CONNECTION_ERROR);
			}
			super.onPostExecute(inResult);

		}
	}

/**
 * Retrieves the user name for a session.
 */
public static class JsonGetUserNameDownloadTask extends AsyncTask<String, Integer, JSONObject> {

	private OnGetUserNameListener list = null;
	private boolean haserror = false;
	
	public JsonGetUserNameDownloadTask(OnGetUserNameListener list) {
			super();
			this.list = list;
		}

	protected JSONObject doInBackground(String... inParams) {
			
			//check incoming String
			if(inParams != null && inParams.length > 0) {
				String url = inParams[0];
				
				try {
					return getJSONfromURL(url);
				} catch (Exception e) {
					haserror = true;
					e.printStackTrace();
				}
			}
				
			return null;
		}

		protected void onPostExecute(JSONObject inResult) {
			Log.d("LaolaatLoginProvider.java", "onPostExecute: ");
			Log.v("inResult", String.valueOf(inResult));

			if(inResult != null){
				try {
					
					String status = inResult.getString("status");
					String username =  inResult.getString("username");
					// Success needs status "1" and a username other than "0". Failures are
					// converted to text so they fit the String callback, so -1000 becomes "-1000".
					if(status.equals("1") && !username.equals("0") ) {
						String userName;
						userName = username;
						list.onGetUserName(userName);
					} else {
						list.onGetUserName(Integer.toString(OnGetUserNameListener.STATUS_USER_NAME_ERROR));
					}
				
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else  if (haserror){
				list.onGetUserName(Integer.toString(LaolaatLoginProvider.STATUS_CONNECTION_ERROR));
			}
			super.onPostExecute(inResult);

		}
	}

	/**
	 * Posts to the full URL, with all arguments already in its query string and no request body.
	 * It reads the whole reply as ISO-8859-1 text and parses it as one JSON object. Exceptions are
	 * not caught here; they propagate to the calling task's doInBackground, which records them in
	 * haserror.
	 */
	public static JSONObject getJSONfromURL(String url) throws ClientProtocolException, IOException, JSONException{
		
		Log.d("LaolaatLoginProvider.java", "getJSONfromURL: start lookup");
		          
        HttpParams httpParameters = new BasicHttpParams();           
        // The value from FeedProvider is applied only as the connection timeout, which
        // HttpConnectionParams takes in milliseconds.
        int timeoutConnection = FeedProvider.getInstance().GET_LOGIN_API_RESPONSE_TIMEOUT(); 
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        
        HttpClient httpclient = new DefaultHttpClient(httpParameters);
        
        HttpPost httppost = new HttpPost(url);    
        
       
        //Save response
        HttpResponse response = httpclient.execute(httppost);
        HttpEntity entity = response.getEntity();
        InputStream is = entity.getContent();
        
        Log.d("LaolaatLoginProvider.java", "getJSONfromURL: received content");
        
        
        //READ STREAM TO STRING
        StringBuilder sb = new StringBuilder();
        try {
            // The reader uses an 8-character buffer, and each line gets a trailing newline, which
            // the JSON parser skips as whitespace.
            BufferedReader reader = new BufferedReader(new InputStreamReader(is,"iso-8859-1"),8);
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } finally {
            // Closing in finally releases the stream even if reading fails partway.
            is.close();
        }
        String result = sb.toString();
        
        // Throws JSONException if the text is not a JSON object, for example when the reply is an
        // HTML error page.
        JSONObject jArray = new JSONObject(result);
        
        
		return jArray;
	}
}
