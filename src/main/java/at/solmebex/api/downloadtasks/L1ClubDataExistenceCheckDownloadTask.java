/*
 * Checks by GET whether some data already exists and maps the answer to availability. A true
 * result means the data exists, so the listener hears isNotAvailable with the type given at
 * construction. A false or missing result gives isAvailable. The error field is not read here.
 */
package at.solmebex.api.downloadtasks;

import android.content.Context;

import at.cyvovio.data.dataio.connection.LaolaHttpHelper;
import at.solmebex.api.callbacks.L1ClubOnDataExistenceCheckedListener;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.json.JSONObject;

public class L1ClubDataExistenceCheckDownloadTask extends L1ClubApiResponseDownloadTask {

	/**
	 * Echoed back unchanged in isNotAvailable so the caller can tell which check failed.
	 */
	private String type;

	public L1ClubDataExistenceCheckDownloadTask(Context ctx, String type, L1ClubOnDataExistenceCheckedListener list) {
		super(ctx, list);
		this.type = type;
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
		// optBoolean defaults to false, so a reply without result counts as available. For
		// example, {"result":true} leads to isNotAvailable(type).
		boolean exists = result.optBoolean("result");
		if (exists) {
			((L1ClubOnDataExistenceCheckedListener) getApiResponseListener()).isNotAvailable(type);

		} else {
			((L1ClubOnDataExistenceCheckedListener) getApiResponseListener()).isAvailable();
		}
	}
}
