/*
 * Loads the user's profile by GET and reports its fields through onUserdataReceived. A non-empty
 * error field is sent to onError instead.
 */
package at.solmebex.api.downloadtasks;

import android.content.Context;

import at.cyvovio.data.dataio.connection.LaolaHttpHelper;
import at.solmebex.R;
import at.solmebex.api.callbacks.L1ClubOnGetUserdataListener;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

public class L1ClubGetUserdataDownloadTask extends L1ClubApiResponseDownloadTask {

	public L1ClubGetUserdataDownloadTask(Context ctx, L1ClubOnGetUserdataListener list) {
		super(ctx, list);
	}

	@Override
	protected String sendRequestAndReturnResponse(Context ctx, String apiUrl) throws IOException {
		// make http call
		HttpResponse response = LaolaHttpHelper.getInstance(ctx).sendHttpGet(apiUrl, null);
		String responseContent = LaolaHttpHelper.getInstance(ctx).getStringFromResponse(response);
		return responseContent;
	}

	@Override
	protected void parseJSONResponseAndDoCallback(JSONObject result) {
		String error = result.optString("error");
		if (error != null && !error.equals("")) {
			// api error
			if (getApiResponseListener() != null) {
				getApiResponseListener().onError(iterateErrorArray(error));
			}

		} else {
			// api ok
			try {
				// result
				JSONObject resultjson = result.getJSONObject("result");

				// A missing id becomes 0 and a missing premium becomes false. A missing text field
				// becomes "", because both the plain optString and the fallback form yield an
				// empty string.
				int id = resultjson.optInt("id", 0);
				String username = resultjson.optString("username", "");
				String givenname = resultjson.optString("givenname");
				String surename = resultjson.optString("surname");
				String sex = resultjson.optString("sex", "");
				String country = resultjson.optString("country", "");
				String language = resultjson.optString("language", "");
				// The birthday key is read but delivered as the birthdate parameter.
				String birthdate = resultjson.optString("birthday", "");
				boolean premium = resultjson.optBoolean("premium", false);

				if (getApiResponseListener() != null) {
					((L1ClubOnGetUserdataListener) getApiResponseListener())
							.onUserdataReceived(id, username, givenname, surename, sex, country, language, birthdate, premium);
				}

			} catch (JSONException e) {
				// Without a result object the listener gets the no_success error.
				e.printStackTrace();
				if (getApiResponseListener() != null) {
					getApiResponseListener().onError(new String[] { getContext().getResources().getString(R.string.no_success) });
				}
			}
		}
	}
}
