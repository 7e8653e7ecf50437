/*
 * Sends changed profile fields and password values as a form POST and reports whether the edit was
 * accepted. Only fields that are not null are sent, each under a short key, so the caller can
 * update a subset. A true result calls onSuccessfulEdited. A false or missing result gives the
 * no_success message, and a non-empty error field gives the API's own error entries.
 */
package at.solmebex.api.downloadtasks;

import android.content.Context;

import at.cyvovio.data.dataio.connection.LaolaHttpHelper;
import at.solmebex.R;
import at.solmebex.api.callbacks.L1ClubOnEditUserdataListener;
import at.solmebex.consts.L1ClubConsts;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class L1ClubEditUserdataDownloadTask extends L1ClubApiResponseDownloadTask implements L1ClubConsts.LOGIN_API.POST_PARAMS {

	private String givenname;
	private String surname;
	private String oldpassword;
	private String password;
	private String password2;
	private String sex;
	private String country;
	private String language;
	private String birthdate;

	/**
	 * The parameter order differs from the field order: birthdate comes before language and
	 * country. Passing null for a value leaves it out of the request.
	 */
	public L1ClubEditUserdataDownloadTask(Context ctx, String givenname, String surname, String oldpassword, String password, String password2, String sex,
			String birthdate, String language, String country, L1ClubOnEditUserdataListener list) {
		super(ctx, list);
		this.oldpassword = oldpassword;
		this.password = password;
		this.password2 = password2;
		this.sex = sex;
		this.birthdate = birthdate;
		this.language = language;
		this.country = country;
		this.givenname = givenname;
		this.surname = surname;
	}

	@Override
	protected String sendRequestAndReturnResponse(Context ctx, String apiUrl) throws IOException {
		// make http call
		ArrayList<NameValuePair> post = new ArrayList<NameValuePair>();
		// Only null is skipped, so an empty string is still sent under its key.
		if (givenname != null) {
			post.add(new BasicNameValuePair("gn", givenname));
		}

		if (surname != null) {
			post.add(new BasicNameValuePair("sn", surname));
		}

		if (oldpassword != null) {
			post.add(new BasicNameValuePair("op", oldpassword));
		}

		if (birthdate != null) {
			post.add(new BasicNameValuePair("bi", birthdate));
		}

		if (country != null) {
			post.add(new BasicNameValuePair("co", country));
		}

		if (sex != null) {
			post.add(new BasicNameValuePair("se", sex));
		}

		if (language != null) {
			post.add(new BasicNameValuePair("la", language));
		}

		// The new password goes under p and its repeat under cp; the old password was already
		// added under op.
		if (password != null) {
			post.add(new BasicNameValuePair("p", password));
		}

		if (password2 != null) {
			post.add(new BasicNameValuePair("cp", password2));
		}

		HttpResponse response = LaolaHttpHelper.getInstance(ctx).sendHttpPost(apiUrl, post, null);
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
			boolean editedSuccessfull = result.optBoolean("result", false);

			// optBoolean defaults to false, so a reply with neither error nor result is reported
			// as a failure.
			if (editedSuccessfull) {
				if (getApiResponseListener() != null) {
					((L1ClubOnEditUserdataListener) getApiResponseListener()).onSuccessfulEdited();
				}

			} else {
				if (getApiResponseListener() != null) {
					getApiResponseListener().onError(new String[] { getContext().getResources().getString(R.string.no_success) });
				}
			}
		}
	}
}
