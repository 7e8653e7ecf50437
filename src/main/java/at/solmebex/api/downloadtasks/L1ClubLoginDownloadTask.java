/*
 * Logs a user into the club API by posting email and password as form fields "e" and "p", with an
 * Accept-Language header chosen from the device locale. The reply body is parsed as a JSON object.
 * A non-empty error field goes to onError; otherwise the nested result object supplies id,
 * username, status, language and premium for onSuccessfulLogin. Each listener call is skipped when
 * no listener is set.
 */
package at.solmebex.api.downloadtasks;

import android.content.Context;

import at.cyvovio.data.dataio.connection.LaolaHttpHelper;
import at.solmebex.R;
import at.solmebex.api.callbacks.L1ClubOnLoginListener;
import at.solmebex.consts.L1ClubConsts;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class L1ClubLoginDownloadTask extends L1ClubApiResponseDownloadTask
    implements L1ClubConsts.LOGIN_API.POST_PARAMS {
    private String email = null;
    private String password = null;

    /**
     * The credentials are stored as given and read only when the request is built; the listener
     * goes to the base class.
     */
    public L1ClubLoginDownloadTask(Context ctx, L1ClubOnLoginListener list, String email, String psw) {
        super(ctx, list);
        this.email = email;
        this.password = psw;
    }

    @Override
    protected String sendRequestAndReturnResponse(Context ctx, String apiUrl) throws IOException {
        ArrayList<NameValuePair> post = new ArrayList<NameValuePair>();
        post.add(new BasicNameValuePair("e", email));
        post.add(new BasicNameValuePair("p", password));

        // Fall back to English outside the German-speaking countries
        Locale loc = Locale.getDefault();
        // The check compares the country code, not the language. For a de_AT locale it is "AT",
        // which passes and is sent as is; en_US, or a locale with no country (""), becomes "en".
        String lang = loc.getCountry();
        if(!lang.equalsIgnoreCase("de") && !lang.equalsIgnoreCase("at") &&
                !lang.equalsIgnoreCase("ch") && !lang.equalsIgnoreCase("li"))
            lang = "en";

        // The array has a single element because sendHttpPost takes its headers as an array.
        Header[] heads = new Header[1];
        Header head = new BasicHeader("Accept-Language", lang);
        heads[0] = head;

        // The POST carries the form list and the one-header array, and the body is read back and
        // returned as text.
        HttpResponse response = LaolaHttpHelper.getInstance(ctx).sendHttpPost(apiUrl, post, heads);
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
                // This throws if result is missing or is not an object; the listener then gets
                // the no_success error.
                JSONObject resultjson = result.getJSONObject("result");
                // Each missing field gets a default (0, "", false), so a result object with only
                // some keys still counts as a successful login.
                int id = resultjson.optInt("id", 0);
                String username = resultjson.optString("username", "");
                String status = resultjson.optString("status", "");
                String language = resultjson.optString("language", "");
                boolean premium = resultjson.optBoolean("premium", false);

                if (getApiResponseListener() != null)
                    ((L1ClubOnLoginListener) getApiResponseListener()).onSuccessfulLogin(id, username, status, language, premium);
            } catch (JSONException e) {
                // The stack trace is only printed; the listener gets the generic no_success text
                // rather than the parse message.
                e.printStackTrace();
                if (getApiResponseListener() != null)
                    getApiResponseListener().onError(new String[]{getContext().getResources().getString(R.string.no_success)});
            }
        }
    }
}
