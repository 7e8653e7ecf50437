/*
 * Logs the user out by posting to the API URL with no form fields and no headers, then turns the
 * JSON reply into one listener call. A non-empty error field goes to onError. Otherwise a true
 * result gives onSuccessLogout, and anything else gives the no_success error.
 */
package at.solmebex.api.downloadtasks;

import android.content.Context;

import at.cyvovio.data.dataio.connection.LaolaHttpHelper;
import at.solmebex.R;
import at.solmebex.api.callbacks.L1ClubOnLogoutListener;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.json.JSONObject;

public class L1ClubLogoutDownloadTask extends L1ClubApiResponseDownloadTask {

    public L1ClubLogoutDownloadTask(Context ctx, L1ClubOnLogoutListener list) {
        super(ctx, list);
    }

    @Override
    protected String sendRequestAndReturnResponse(Context ctx, String apiUrl) throws IOException {
        HttpResponse response = LaolaHttpHelper.getInstance(ctx).sendHttpPost(apiUrl, null, null);
        String responseContent = LaolaHttpHelper.getInstance(ctx).getStringFromResponse(response);
        return responseContent;
    }

    @Override
    protected void parseJSONResponseAndDoCallback(JSONObject result) {
        // A missing error key reads as "", which takes the else branch.
        String error = result.optString("error");
        if (error != null && !error.equals("")) {
            if (getApiResponseListener() != null)
                getApiResponseListener().onError(iterateErrorArray(error));
        } else {
            // The explicit false default is also optBoolean's own default, so a reply without a
            // result key is treated as a failed logout.
            boolean isLoggedout = result.optBoolean("result", false);
            if (isLoggedout) {
                if (getApiResponseListener() != null)
                    ((L1ClubOnLogoutListener)
                            (getApiResponseListener())).onSuccessLogout();
            } else {
                if (getApiResponseListener() != null)
                    getApiResponseListener().onError(new String[]{getContext().getResources().getString(R.string.no_success)});
            }
        }
    }


}
