/*
 * Asks the API by GET whether the user has premium. On success it reports the premium flag and
 * user id from the result object. When the error field is non-empty, the listener gets onError
 * with the error entries instead.
 */
package at.solmebex.api.downloadtasks;

import android.content.Context;

import at.cyvovio.data.dataio.connection.LaolaHttpHelper;
import at.solmebex.api.callbacks.L1ClubOnCheckForPremiumListener;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

public class L1ClubCheckForPremiumDownloadTask extends L1ClubApiResponseDownloadTask {

	public L1ClubCheckForPremiumDownloadTask(Context ctx, L1ClubOnCheckForPremiumListener list) {
		super(ctx, list);
	}

	@Override
	protected String sendRequestAndReturnResponse(Context ctx, String apiUrl) throws IOException {
		// make http call
		HttpResponse response = LaolaHttpHelper.getInstance(ctx).sendHttpGet(apiUrl, null);
		// The body text is what the base class parses in onPostExecute.
		String responseContent = LaolaHttpHelper.getInstance(ctx).getStringFromResponse(response);
		return responseContent;
	}

	@Override
	protected void parseJSONResponseAndDoCallback(JSONObject result) {
		// optString gives "" for a missing key, so a reply without an error field takes the
		// success branch. An array value comes back as its JSON text, which iterateErrorArray then
		// splits into entries.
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

				// A missing userid becomes 0 and a missing premium becomes false, so {"result":{}}
				// reports (false, 0).
				int id = resultjson.optInt("userid", 0);
				boolean premium = resultjson.optBoolean("premium", false);

				if (getApiResponseListener() != null) {
					((L1ClubOnCheckForPremiumListener) getApiResponseListener()).onCheckForPremium(premium, id);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
