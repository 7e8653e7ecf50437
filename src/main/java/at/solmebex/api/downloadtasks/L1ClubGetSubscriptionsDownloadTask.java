/*
 * Fetches the user's subscriptions by GET and reports them as eight parallel arrays. Each array
 * has one slot per element of the result array. A non-empty error field is sent to onError
 * instead.
 */
package at.solmebex.api.downloadtasks;

import android.content.Context;

import at.cyvovio.data.dataio.connection.LaolaHttpHelper;
import at.solmebex.api.callbacks.L1ClubOnGetSubscriptionsListener;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class L1ClubGetSubscriptionsDownloadTask extends L1ClubApiResponseDownloadTask {

	public L1ClubGetSubscriptionsDownloadTask(Context ctx, L1ClubOnGetSubscriptionsListener list) {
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
				JSONArray resultarr = result.getJSONArray("result");
				// The size of result sets every array's length. An empty result array gives
				// zero-length arrays and the callback still fires.
				int size = resultarr.length();

				String[] uniqueid = new String[size];
				String[] transaktion = new String[size];
				String[] subscription = new String[size];
				String[] expiration = new String[size];
				Boolean[] voucher = new Boolean[size];
				String[] amount = new String[size];
				String[] beginning = new String[size];
				String[] paytype = new String[size];

				// Slot i of every array comes from element i of result, so the arrays always line
				// up.
				for (int i = 0; i < resultarr.length(); i++) {
					JSONObject resultjson = (JSONObject) resultarr.get(i);
					// The userid key fills uniqueid, and below, currency fills paytype. Missing
					// string keys become null.
					uniqueid[i] = resultjson.optString("userid", null);
					transaktion[i] = resultjson.optString("transaction", null);
					subscription[i] = resultjson.optString("subscription", null);
					expiration[i] = resultjson.optString("expiration", null);
					// A missing voucher becomes false rather than null, even though the array type
					// allows null.
					voucher[i] = resultjson.optBoolean("voucher", false);
					amount[i] = resultjson.optString("amount", null);
					beginning[i] = resultjson.optString("beginning", null);
					paytype[i] = resultjson.optString("currency", null);
				}

				if (getApiResponseListener() != null) {
					((L1ClubOnGetSubscriptionsListener) getApiResponseListener()).onSubscriptionDetailsReceived(uniqueid, transaktion, subscription,
							voucher, expiration, amount, beginning, paytype);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
