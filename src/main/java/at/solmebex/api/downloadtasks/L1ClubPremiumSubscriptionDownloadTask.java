/*
 * Sends purchase data and its signature to the club API as form fields "pd" and "ds" and reports
 * whether the server accepted the premium subscription. Unlike the other tasks, a false result
 * does not become an error: once the error field is empty, onPremiumSubscribed is called with the
 * result flag either way. Only a non-empty error field reaches onError.
 */
package at.solmebex.api.downloadtasks;

import android.content.Context;

import at.cyvovio.data.dataio.connection.LaolaHttpHelper;
import at.solmebex.api.callbacks.L1ClubOnSubscribePremiumListener;
import at.solmebex.consts.L1ClubConsts;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class L1ClubPremiumSubscriptionDownloadTask extends L1ClubApiResponseDownloadTask
        implements L1ClubConsts.LOGIN_API.POST_PARAMS {


    /**
     * Both strings are stored as given by the constructor and posted unchanged; this task neither
     * checks nor decodes them.
     */
    private String purchaseData;
    private String dataSignature;

    public L1ClubPremiumSubscriptionDownloadTask(Context ctx, String purchaseData, String dataSignature,
                                                 L1ClubOnSubscribePremiumListener list) {
        super(ctx, list);

        this.purchaseData = purchaseData;
        this.dataSignature = dataSignature;
    }


    @Override
    protected String sendRequestAndReturnResponse(Context ctx, String apiUrl) throws IOException {
        // The capacity of 2 matches the two fields added next, posted in the order pd then ds.
        List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);
        nameValuePair.add(new BasicNameValuePair("pd", purchaseData));
        nameValuePair.add(new BasicNameValuePair("ds", dataSignature));
        HttpResponse response = LaolaHttpHelper.getInstance(ctx).sendHttpPost(apiUrl, nameValuePair, null);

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
            // A missing result key, or any value other than true or "true", gives false, which the
            // listener still receives as a normal outcome.
            boolean success = result.optBoolean("result");

            if (getApiResponseListener() != null)
                ((L1ClubOnSubscribePremiumListener) (getApiResponseListener())).
                        onPremiumSubscribed(success);
        }
    }
}
