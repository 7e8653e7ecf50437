/*
 * Deletes the premium session with a POST that carries no form parameters. The boolean result is
 * reported through onSessionDeleted. A non-empty error field is sent to onError instead.
 */
package at.solmebex.api.downloadtasks;

import android.content.Context;

import at.cyvovio.data.dataio.connection.LaolaHttpHelper;
import at.solmebex.api.callbacks.L1ClubOnPremiumSessionDeletedListener;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.json.JSONObject;

public class L1ClubDeletePremiumSessionDownloadTask extends L1ClubApiResponseDownloadTask {

	public L1ClubDeletePremiumSessionDownloadTask(Context ctx, L1ClubOnPremiumSessionDeletedListener list) {
		super(ctx, list);
	}

	@Override
	protected String sendRequestAndReturnResponse(Context ctx, String apiUrl) throws IOException {
		// make http call
		HttpResponse response = LaolaHttpHelper.getInstance(ctx).sendHttpPost(apiUrl, null, null);
		String responseContent = LaolaHttpHelper.getInstance(ctx).getStringFromResponse(response);
		return responseContent;
	}

	/**
	 * The success flag defaults to false when result is missing, and false is still delivered
	 * through onSessionDeleted rather than onError.
	 */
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
			boolean success = result.optBoolean("result", false);

			if (getApiResponseListener() != null) {
				((L1ClubOnPremiumSessionDeletedListener) getApiResponseListener()).onSessionDeleted(success);
			}
		}
	}
}
