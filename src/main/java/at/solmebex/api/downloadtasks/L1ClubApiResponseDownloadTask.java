/*
 * Runs one API request off the main thread and turns the reply into listener callbacks. The
 * request URL passed to execute is stored and handed to the subclass's
 * sendRequestAndReturnResponse, and the returned body reaches onPostExecute on the main thread. A
 * body that parses as a JSON object goes to the subclass's parseJSONResponseAndDoCallback. Any
 * other body is checked for a waiting-room page, and a null body becomes the generic no_success
 * error. Subclasses reach the listener and context through the protected getters and use
 * iterateErrorArray to turn the error field into strings.
 */
package at.solmebex.api.downloadtasks;

import android.content.Context;
import android.os.AsyncTask;

import at.solmebex.R;
import at.solmebex.api.callbacks.L1ClubOnApiResponseListener;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class L1ClubApiResponseDownloadTask extends AsyncTask<String, Integer, String> {

	/**
	 * Used both for the HTTP call and for looking up the no_success message.
	 */
	private Context ctx;
	/**
	 * Kept as the base type; each subclass casts it back to its own listener interface before
	 * calling its success method.
	 */
	private L1ClubOnApiResponseListener list;
	/**
	 * Set in doInBackground and read again in onPostExecute, so a waiting-room redirect can report
	 * which request was sent.
	 */
	private String url;

	public L1ClubApiResponseDownloadTask(Context ctx, L1ClubOnApiResponseListener list) {
		this.ctx = ctx;
		this.list = list;
	}

	/**
	 * Only the first argument is used. No argument, no context or an IOException all return null,
	 * which onPostExecute turns into the no_success error.
	 */
	@Override
	protected final String doInBackground(String... to) {
		if (to != null && to.length > 0) {
			if (ctx != null) {

				setApiRequestUrl(to[0]);
				try {
					return sendRequestAndReturnResponse(ctx, getApiRequestUrl());
					
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * Implementations make the blocking HTTP call on the background thread and return the response
	 * body as text.
	 */
	protected abstract String sendRequestAndReturnResponse(Context ctx, String apiUrl) throws IOException;
	
	/**
	 * Final like doInBackground, so subclasses change only the request and parsing steps, not this
	 * dispatch.
	 */
	@Override
	protected final void onPostExecute(String result) {
		if (result != null) {

			try {
				JSONObject json = new JSONObject(result);
				parseJSONResponseAndDoCallback(json);
				
			} catch (JSONException e) {
				// A body that is not a JSON object, such as an HTML page, ends up here and never
				// reaches the subclass parser.
				checkIfErrorOrWaitingroomAndDoCallback(e, result);
			}

		} else {
			if (list != null) {
				list.onError(new String[] { ctx.getResources().getString(R.string.no_success) });
			}
		}
		super.onPostExecute(result);
	}

	/**
	 * Receives only bodies that parsed as a JSON object; implementations read its fields and
	 * choose the listener callback.
	 */
	protected abstract void parseJSONResponseAndDoCallback(JSONObject result);
	
	private void setApiRequestUrl(String url) {
		this.url = url;
	}

	private String getApiRequestUrl() {
		return url;
	}
	
	protected L1ClubOnApiResponseListener getApiResponseListener()
	{
		return list;
	}
	
	protected Context getContext()
	{
		return ctx;
	}

	/**
	 * If the text contains "waitingroom" anywhere, the listener gets onRedirectedToWaitingroom
	 * with the stored request URL; otherwise it gets the no_success message.
	 */
	protected void checkIfErrorOrWaitingroomAndDoCallback(Exception e, String resultcontent) {
		if (checkIfResponseLeadsToWaitingroom(resultcontent)) {
			if (list != null) {
				list.onRedirectedToWaitingroom(url);
			}
		} else {
			if (list != null) {
				list.onError(new String[] { ctx.getResources().getString(R.string.no_success) });
			}
		}
	}

	/**
	 * Parses the text as a JSON array, so ["a","b"] becomes {"a","b"}. Text that is not an array,
	 * such as a plain message, yields an empty array.
	 */
	protected String[] iterateErrorArray(String arr) {
		String[] error = new String[0];
		try {
			JSONArray arra = new JSONArray(arr);
			error = iterateErrorArray(arra);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return error;
	}

	/**
	 * Each element is converted with toString, so a number 5 becomes "5"; an element that cannot
	 * be read leaves its slot null.
	 */
	private String[] iterateErrorArray(JSONArray arr) {
		String[] error = new String[arr.length()];
		if (arr != null && arr.length() > 0) {
			for (int i = 0; i < arr.length(); i++) {
				try {
					error[i] = arr.get(i).toString();

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			return error;

		} else {
			return error;
		}
	}

	/**
	 * A plain case-sensitive substring test on the whole body.
	 */
	private boolean checkIfResponseLeadsToWaitingroom(String responseString) {
		return responseString.contains("waitingroom");
	}
	
	

}
