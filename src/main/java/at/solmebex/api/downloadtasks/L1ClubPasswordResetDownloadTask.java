/*
 * Requests a password reset by posting to the API URL with no form fields and no headers, then
 * maps the JSON reply to the listener. A non-empty error field goes to onError, a true result to
 * onSuccessfulReset, and any other result to the no_success error.
 */
package at.solmebex.api.downloadtasks;

import android.content.Context;

import at.cyvovio.data.dataio.connection.LaolaHttpHelper;
import at.solmebex.R;
import at.solmebex.api.callbacks.L1ClubOnPasswordResetListener;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.json.JSONObject;

public class L1ClubPasswordResetDownloadTask extends L1ClubApiResponseDownloadTask {

    public L1ClubPasswordResetDownloadTask(Context ctx, L1ClubOnPasswordResetListener list) {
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
        String error = result.optString("error");
        if (error != null && !error.equals("")) {
            if (getApiResponseListener() != null)
                getApiResponseListener().onError(iterateErrorArray(error));
        } else {
            // A missing or non-boolean result reads as false, so a reply that carries only an
            // empty error still ends in the no_success branch.
            boolean success = result.optBoolean("result");
            if (success) {
                ((L1ClubOnPasswordResetListener) (getApiResponseListener())).onSuccessfulReset();
            } else {
                getApiResponseListener().onError(new String[]{getContext().getResources().getString(R.string.no_success)});
            }
        }
    }
}
