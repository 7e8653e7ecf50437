/*
 * Fetches a single string by GET and hands it to onPayloadReceived. A non-empty error field is
 * sent to onError instead. When result is missing, getString throws and only a stack trace is
 * printed.
 */
package at.solmebex.api.downloadtasks;

import android.content.Context;

import at.cyvovio.data.dataio.connection.LaolaHttpHelper;
import at.solmebex.api.callbacks.L1ClubOnPayloadReceivedListener;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

public class L1ClubGetPayloadDownloadTask extends L1ClubApiResponseDownloadTask {

	public L1ClubGetPayloadDownloadTask(Context ctx, L1ClubOnPayloadReceivedListener list) {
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
				// getString requires the key to exist, unlike the opt calls used elsewhere.
				String token = result.getString("result");

				if (getApiResponseListener() != null) {
					((L1ClubOnPayloadReceivedListener) getApiResponseListener()).onPayloadReceived(token);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
