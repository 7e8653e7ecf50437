/*
 * Creates a premium session with a POST that carries no form parameters. The result object's id,
 * message, premium and premium-session values are passed to onSessionCreated. A non-empty error
 * field goes to onError instead.
 */
package at.solmebex.api.downloadtasks;

import android.content.Context;

import at.cyvovio.data.dataio.connection.LaolaHttpHelper;
import at.solmebex.api.callbacks.L1ClubOnPremiumSessionCreatedListener;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

public class L1ClubCreatePremiumSessionDownloadTask extends L1ClubApiResponseDownloadTask {

	public L1ClubCreatePremiumSessionDownloadTask(Context ctx, L1ClubOnPremiumSessionCreatedListener list) {
		super(ctx, list);
	}

	@Override
	protected String sendRequestAndReturnResponse(Context ctx, String apiUrl) throws IOException {
		// make http call
		HttpResponse response = LaolaHttpHelper.getInstance(ctx).sendHttpPost(apiUrl, null, null);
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
				// Missing keys fall back to 0, null, false and false, so an empty result object
				// still produces a callback.
				int id = resultjson.optInt("id", 0);
				// The message value is passed in the callback's second position.
				String message = resultjson.optString("message", null);
				boolean premium = resultjson.optBoolean("premium", false);
				// The key is hyphenated, unlike the other keys in this reply.
				boolean session = resultjson.optBoolean("premium-session", false);

				if (getApiResponseListener() != null) {
					((L1ClubOnPremiumSessionCreatedListener) getApiResponseListener()).onSessionCreated(id, message, premium, session);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
