/*
 * Asks the club API whether the current session is logged in by sending a GET with no form fields
 * or extra headers and reading a JSON reply. sendRequestAndReturnResponse returns the raw body
 * text, and parseJSONResponseAndDoCallback turns the parsed object into one listener call:
 * onIsLoggedIn or onError.
 */
package at.solmebex.api.downloadtasks;

import android.content.Context;

import at.cyvovio.data.dataio.connection.LaolaHttpHelper;
import at.solmebex.R;
import at.solmebex.api.callbacks.L1ClubOnIsLoggedInListener;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.json.JSONObject;

public class L1ClubIsLoggedInDownloadTask extends L1ClubApiResponseDownloadTask {

    public L1ClubIsLoggedInDownloadTask(Context ctx, L1ClubOnIsLoggedInListener list) {
        super(ctx, list);
    }

    @Override
    protected String sendRequestAndReturnResponse(Context ctx, String apiUrl) throws IOException {
        HttpResponse response = LaolaHttpHelper.getInstance(ctx).sendHttpGet(apiUrl, null);
        String responseContent = LaolaHttpHelper.getInstance(ctx).getStringFromResponse(response);
        return responseContent;
    }

    @Override
    protected void parseJSONResponseAndDoCallback(JSONObject result) {
        // optString gives "" when the key is absent, so a reply without an error key falls through
        // to the result check.
        String error = result.optString("error");
        if (error != null && !error.equals("")) {
            if (getApiResponseListener() != null)
                getApiResponseListener().onError(iterateErrorArray(error));
        } else {
            // optBoolean is true only for a JSON true or the string "true"; a missing key or any
            // other value counts as not logged in and reports the no_success text.
            boolean success = result.optBoolean("result");
            if (success) {
                if (getApiResponseListener() != null)
                    ((L1ClubOnIsLoggedInListener)
                            (getApiResponseListener())).onIsLoggedIn();
            } else {
                if (getApiResponseListener() != null)
                    getApiResponseListener().onError(new String[]{getContext().getResources().getString(R.string.no_success)});
            }
        }
    }


}
