/*
 * Registers a new club account by posting nine form fields taken from the constructor, then maps
 * the JSON reply to the listener. All values are kept as strings, so the format of birthdate, sex,
 * country, language and the newsletter flag is left to the caller. A non-empty error field goes to
 * onError. Otherwise a true result calls onSuccessfulRegistration, and anything else reports the
 * no_success string.
 */
package at.solmebex.api.downloadtasks;

import android.content.Context;

import at.cyvovio.data.dataio.connection.LaolaHttpHelper;
import at.solmebex.R;
import at.solmebex.api.callbacks.L1ClubOnRegistrationListener;
import at.solmebex.consts.L1ClubConsts;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class L1ClubRegisterDownloadTask extends L1ClubApiResponseDownloadTask
        implements L1ClubConsts.LOGIN_API.POST_PARAMS {
    private String email;
    private String psw;
    private String username;
    private String sex;
    private String birthdate;
    private String language;
    private String country;
    /**
     * The confirmation password is sent as "cp" beside "p"; this task does not compare the two.
     */
    private String psw2;
    private String subscribeNewsletter;

    /**
     * The argument order (email, password, confirmation, username, …) differs from the order of
     * the posted fields, so callers must match parameters by position in this signature, not by
     * the request layout.
     */
    public L1ClubRegisterDownloadTask(Context ctx, L1ClubOnRegistrationListener list, String email, String psd, String psd2, String username, String sex, String birthdate, String language, String country, String subscribeNewsletter) {
        super(ctx, list);
        this.email = email;
        this.psw = psd;
        this.username = username;
        this.sex = sex;
        this.birthdate = birthdate;
        this.language = language;
        this.country = country;
        this.psw2 = psd2;
        this.subscribeNewsletter = subscribeNewsletter;
    }


    @Override
    protected String sendRequestAndReturnResponse(Context ctx, String apiUrl) throws IOException {
        // Field keys and their sources: e email, un username, bi birthdate, co country, se sex, la
        // language, p and cp the two passwords, snl the newsletter flag.
        ArrayList<NameValuePair> post = new ArrayList<NameValuePair>();
        post.add(new BasicNameValuePair("e", this.email));
        post.add(new BasicNameValuePair("un", this.username));
        post.add(new BasicNameValuePair("bi", this.birthdate));
        post.add(new BasicNameValuePair("co", this.country));
        post.add(new BasicNameValuePair("se", this.sex));
        post.add(new BasicNameValuePair("la", this.language));
        post.add(new BasicNameValuePair("p", this.psw));
        post.add(new BasicNameValuePair("cp", this.psw2));
        post.add(new BasicNameValuePair("snl", this.subscribeNewsletter));
        HttpResponse response = LaolaHttpHelper.getInstance(ctx).sendHttpPost(apiUrl, post, null);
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
            // Only a JSON true or "true" counts; a missing key falls back to false and reports
            // no_success.
            boolean isRegistered = result.optBoolean("result", false);
            if (isRegistered) {
                if (getApiResponseListener() != null)
                    ((L1ClubOnRegistrationListener) (getApiResponseListener())).onSuccessfulRegistration();
            } else {
                if (getApiResponseListener() != null)
                    getApiResponseListener().onError(new String[]{getContext().getResources()
                            .getString(R.string.no_success)});
            }
        }
    }

}
