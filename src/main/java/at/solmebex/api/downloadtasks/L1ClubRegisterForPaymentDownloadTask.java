/*
 * Registers an account through the same nine form fields as plain registration, but expects the
 * reply to carry the new account's data rather than a flag. The result object's id, username,
 * status and premium values are passed to onSuccessfulRegistration. A non-empty error goes to
 * onError, and a result that is missing or is not an object ends in the no_success error after a
 * printed stack trace.
 */
package at.solmebex.api.downloadtasks;

import android.content.Context;

import at.cyvovio.data.dataio.connection.LaolaHttpHelper;
import at.solmebex.R;
import at.solmebex.api.callbacks.L1ClubOnRegistrationForPaymentListener;
import at.solmebex.consts.L1ClubConsts;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class L1ClubRegisterForPaymentDownloadTask extends L1ClubApiResponseDownloadTask
        implements L1ClubConsts.LOGIN_API.POST_PARAMS{
    private String email;
    private String psw;
    private String username;
    private String sex;
    private String birthdate;
    private String language;
    private String country;
    private String psw2;
    private String subscribeNewsletter;

    /**
     * The constructor positions match the plain registration task, so both take the same arguments
     * apart from the listener type.
     */
    public L1ClubRegisterForPaymentDownloadTask(Context ctx, L1ClubOnRegistrationForPaymentListener list, String email, String psd, String psd2, String username, String sex, String birthdate, String language, String country, String subscribeNewsletter) {
        super(ctx, list);
        this.email = email;
        psw = psd;
        this.username = username;
        this.sex = sex;
        this.birthdate = birthdate;
        this.language = language;
        this.country = country;
        psw2 = psd2;
        this.subscribeNewsletter = subscribeNewsletter;
    }


    @Override
    protected String sendRequestAndReturnResponse(Context ctx, String apiUrl) throws IOException {
        // Same keys and order as the plain registration request; the two tasks differ only in how
        // the reply is read.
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
            try {
                // If result is missing or is not an object, the no_success error is reported.
                JSONObject resultjson = result.getJSONObject("result");
                // Missing fields default to 0, "" and false; language is not read here, unlike in
                // the login reply.
                int id = resultjson.optInt("id", 0);
                String username = resultjson.optString("username", "");
                String status = resultjson.optString("status", "");
                boolean premium = resultjson.optBoolean("premium", false);

                if (getApiResponseListener() != null) {
                    ((L1ClubOnRegistrationForPaymentListener) (getApiResponseListener()))
                            .onSuccessfulRegistration(id, username, status, premium);
                }
            } catch (JSONException e) {
                // The stack trace goes to standard error only; the listener gets the generic text,
                // not the exception.
                e.printStackTrace();
                if (getApiResponseListener() != null)
                    getApiResponseListener().onError(new String[]{getContext().getResources().getString(R.string.no_success)});
            }


        }

    }

}
